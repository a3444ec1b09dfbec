/*
 * Lists the member's inbox from a view model scoped to this fragment and routes each adapter click
 * by the id of the tapped view. Deletes and read marks go through the view model, and its list
 * comes back through liveData into the adapter. The view model is started last, with the member's
 * system id and the access token, after the click stream and both observers are in place.
 */
package com.talnevia.fashion.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnevia.fashion.R
import com.talnevia.fashion.adapter.InboxAdapter
import com.talnevia.fashion.analytics.EventLogger
import com.talnevia.fashion.common.CommonFragment
import com.talnevia.fashion.livemodel.NotificationViewModel
import com.talnevia.fashion.util.MUtil
import com.valralor.dialog.DialogBuilder
import io.reactivex.rxkotlin.addTo

/**
 * The member's inbox: a tapped message opens and is marked read, its delete icon removes it.
 */
class InboxFragment : CommonFragment() {

    private val adapter = InboxAdapter()

    override val layout: Int
        get() = R.layout.fragment_inbox

    override val title: Int
        get() = R.string.inbox

    override fun handleOnClick(v: View?) {
    }

    override fun sendScreenName() {
        EventLogger.EventFactory.setScreen(requireActivity(), this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.rv_item).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@InboxFragment.adapter
        }
        val viewModel = ViewModelProviders.of(this).get(NotificationViewModel::class.java)
        adapter.onClick.subscribe {
            // Only the delete icon deletes; a tap anywhere else on the row opens the message.
            if (it.view.id == R.id.iv_delete) {
                viewModel.deleteInboxMessage(it.item)
            } else {
                DialogBuilder(requireContext(), requireFragmentManager(), "com.talnevia.fashion.dialog.SHOW_INFO")
                    .setTitle(it.item.title)
                    .setMessage(it.item.body)
                    .show()
                // The message is marked read as the dialog opens, not when the dialog is closed.
                viewModel.updateReadStatus(it.item)
            }
        }.addTo(disposables)
        viewModel.liveData.observe(this) {
            // A null list is passed to the adapter unchanged.
            adapter.setList(it?.toMutableList())
        }
        viewModel.networkState.observe(this) {
            // A STOP error gets its own dialog there; any other failure goes to showError.
            MUtil.handleNetworkState(it, requireActivity(), disposables, false) {
                it.error?.let { error -> showError(error) }
            }
        }
        viewModel.start(getMember()?.memberSystemId, accessToken)
    }

    companion object {
        fun newInstance() = InboxFragment()
    }
}
