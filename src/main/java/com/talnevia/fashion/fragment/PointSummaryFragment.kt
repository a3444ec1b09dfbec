/*
 * Fetches the point summary from the private API each time the view is created and fills two
 * places from the one result: the total text view and the expiring list. A failed fetch goes to
 * showError and leaves both untouched.
 */
package com.talnevia.fashion.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnevia.fashion.R
import com.talnevia.fashion.adapter.PointSummaryAdapter
import com.talnevia.fashion.analytics.EventLogger
import com.talnevia.fashion.analytics.formatTalneviaDollar
import com.talnevia.fashion.api.PrivatePointSummaryApi
import com.talnevia.fashion.common.CommonFragment
import com.valralor.library.util.PointsFormatter
import io.reactivex.rxkotlin.addTo

/**
 * The points balance and, by date, the points that will expire.
 */
class PointSummaryFragment : CommonFragment() {

    private val pointSummaryAdapter = PointSummaryAdapter()

    override val layout: Int
        get() = R.layout.fragment_point_summary

    override val title: Int
        get() = R.string.title_fragment_point_summary

    override fun sendScreenName() {
        EventLogger.EventFactory.setScreen(requireActivity(), this)
    }

    override fun handleOnClick(v: View?) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.rv_item).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = pointSummaryAdapter
        }
        PrivatePointSummaryApi(requireContext(), accountManager, account)
            .fetchPointSummary()
            .subscribe({
                view.findViewById<TextView>(R.id.tv_total).apply {
                    // The balance is first formatted into the currency string, then styled by the
                    // imported TextView extension. A missing item passes a null balance to the
                    // formatter.
                    text = getString(R.string.currency_value, PointsFormatter.format(it.item?.pointsBalance))
                    formatTalneviaDollar()
                }
                // A missing item or list reaches the adapter as null; the explicit type argument
                // widens the elements to Any? for the adapter.
                pointSummaryAdapter.setList(it.item?.expiring?.toMutableList<Any?>())
            }, {
                showError(it)
            }).addTo(disposables)
    }

    companion object {
        fun newInstance() = PointSummaryFragment()
    }
}
