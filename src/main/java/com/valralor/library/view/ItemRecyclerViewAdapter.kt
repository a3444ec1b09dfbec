/*
 * A base adapter: subclasses give a layout id and a bindTo that fills one inflated row, and push
 * click events into itemClicks. Callers subscribe to onClick, which is the same subject typed as
 * an Observable. Every row uses the same layout, and setList replaces the whole list and rebinds
 * every row.
 */
package com.valralor.library.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * A list of items, each bound into one [layout]; subclasses put their clicks into [itemClicks],
 * callers read them from [onClick].
 */
abstract class ItemRecyclerViewAdapter<T>(private var list: MutableList<T>) :
    RecyclerView.Adapter<ItemRecyclerViewAdapter<T>.ItemHolder>() {

    @JvmField
    protected val itemClicks: PublishSubject<OnClickHolder<T>> = PublishSubject.create()

    @JvmField
    val onClick: Observable<OnClickHolder<T>> = itemClicks

    abstract val layout: Int

    abstract fun bindTo(parent: ViewGroup, itemView: View, itemHolder: ItemHolder, item: T)

    /**
     * Shows the new list; null shows none.
     */
    fun setList(list: MutableList<T>?) {
        // The list is kept by reference, not copied, so later changes to it show only after
        // another notify call.
        this.list = list ?: ArrayList()
        notifyDataSetChanged()
    }

    /**
     * attachToRoot is false because RecyclerView attaches rows itself; the parent is stored in the
     * holder so that bindTo receives it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false), parent)

    override fun onBindViewHolder(holder: ItemHolder, position: Int) =
        bindTo(holder.parent, holder.itemView, holder, list[position])

    override fun getItemCount() = list.size

    inner class ItemHolder(view: View, val parent: ViewGroup) : RecyclerView.ViewHolder(view)

    class OnClickHolder<T>(@JvmField val view: View, @JvmField val item: T)
}
