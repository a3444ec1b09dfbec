/*
 * Shows the FAQ sections from a view model scoped to this fragment. The progress bar is hidden
 * once a list arrives or once the network-state block runs. The adapter is a field, so the same
 * instance serves every view this fragment creates.
 */
package com.talnevia.fashion.fragment

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnevia.fashion.R
import com.talnevia.fashion.adapter.FaqSectionAdapter
import com.talnevia.fashion.analytics.EventLogger
import com.talnevia.fashion.common.CommonFragment
import com.talnevia.fashion.livemodel.CMSFaqViewModel
import com.talnevia.fashion.util.MUtil

/**
 * The FAQ sections; a section title opens its questions, a question opens its answer.
 */
class FaqFragment : CommonFragment() {

    private val adapter = FaqSectionAdapter()

    override val layout: Int
        get() = R.layout.fragment_faq

    override val title: Int
        get() = R.string.faqs

    override fun handleOnClick(v: View?) {
    }

    override fun sendScreenName() {
        EventLogger.EventFactory.setScreen(requireActivity(), this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.rv_item).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@FaqFragment.adapter
        }
        val viewModel = ViewModelProviders.of(this).get(CMSFaqViewModel::class.java)
        // Starting before observing loses nothing, since LiveData hands its latest value to an
        // observer when it begins observing.
        viewModel.start()
        viewModel.liveData.observe(this) {
            view.findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
            adapter.setList(it.toMutableList())
        }
        viewModel.networkState.observe(this) {
            MUtil.handleNetworkState(it, requireActivity(), disposables) {
                // Nothing shows the bar again, so whichever comes first, this block or the list,
                // leaves it hidden.
                view.findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
            }
        }
    }

    companion object {
        fun newInstance() = FaqFragment()
    }
}
