/*
 * Lists the articles from a view model shared with the activity. A tap logs the article's URL and
 * id, then opens the article in InsiderArticleFragment. The observer is tied to the view's
 * lifecycle, so it goes away with the view while the loaded list stays in the activity-scoped view
 * model.
 */
package com.talnevia.fashion.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnevia.fashion.R
import com.talnevia.fashion.adapter.NewsAdapter
import com.talnevia.fashion.analytics.EventLogger.EventFactory
import com.talnevia.fashion.common.CommonFragment
import com.talnevia.fashion.livemodel.CMSNewsViewModel
import io.reactivex.rxkotlin.addTo

/**
 * The insider tab: the articles by title; a tap opens the article.
 */
class InsiderFragment : CommonFragment() {

    override val layout: Int
        get() = R.layout.fragment_list

    override val title: Int
        get() = R.string.insider

    override fun handleOnClick(v: View?) {}

    override fun sendScreenName() {
        EventFactory.setScreen(requireActivity(), this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = NewsAdapter()
        view.findViewById<RecyclerView>(R.id.rv_item).let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        adapter.onClick.subscribe {
            EventFactory.trackInsiderArticleView(it.item.url, it.item.id)
            // The tapped News itself goes into the article's arguments, so its title, gallery and
            // URL are the ones the list held.
            openFragment(InsiderArticleFragment.newInstance(it.item))
        }.addTo(disposables)
        val viewModel = ViewModelProviders.of(requireActivity()).get(CMSNewsViewModel::class.java)
        viewModel.liveData.observe(viewLifecycleOwner, Observer { adapter.setList(it.toMutableList()) })
        viewModel.start()
    }
}
