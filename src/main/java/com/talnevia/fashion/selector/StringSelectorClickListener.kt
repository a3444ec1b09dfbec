/*
 * Lets a text field pick one string from a fixed list. Each click builds a StringSelectorDialog,
 * puts the items in its arguments under the file-private ITEMS key, shows it and subscribes to its
 * onSelect subject. The dialog emits the tapped item, and the listener writes it into the clicked
 * view. Subscriptions go to the caller's CompositeDisposable.
 */
package com.talnevia.fashion.selector

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject

/**
 * On click, lists the items in a picker; the one picked is written into the clicked field (text and tag).
 */
class StringSelectorClickListener(
    private val fragmentManager: FragmentManager,
    private val items: ArrayList<String>,
    private val disposables: CompositeDisposable
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val picker = StringSelectorDialog()
        picker.arguments = Bundle().apply { putStringArrayList(ITEMS, items) }
        picker.show(fragmentManager, "com.talnevia.fashion.dialog.STRING_SELECTOR")
        // Every click adds a new subscription to disposables, each tied to its own dialog's
        // subject.
        picker.onSelect.subscribe {
            (v as? TextView)?.text = it
            // the form reads a picked value from the field's tag
            v?.tag = it
        }.addTo(disposables)
    }
}

class StringSelectorDialog : DialogFragment() {
    /**
     * A PublishSubject delivers only later emissions, which is enough because the listener
     * subscribes right after show and before any tap can happen.
     */
    val onSelect: PublishSubject<String> = PublishSubject.create()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // orEmpty gives an empty list when no items were put, so the picker opens with nothing to
        // choose.
        val items = requireArguments().getStringArrayList(ITEMS).orEmpty()
        return AlertDialog.Builder(requireContext())
            .setItems(items.toTypedArray()) { _, which -> onSelect.onNext(items[which]) }
            .create()
    }
}

/**
 * The same key is used to write the list in onClick and to read it in onCreateDialog.
 */
private const val ITEMS = "items"
