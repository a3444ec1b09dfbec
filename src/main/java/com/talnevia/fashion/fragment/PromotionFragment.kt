/*
 * Lists promotions from a view model shared with the activity and logs each tap before routing it.
 * A promotion with a voucher code first loads the voucher for the member, then opens the voucher
 * detail together with the promotion. Any other promotion's URL goes to the browser, and network
 * failures from the view model are shown through showError.
 */
package com.talnevia.fashion.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnevia.fashion.R
import com.talnevia.fashion.adapter.PromotionAdapter
import com.talnevia.fashion.analytics.EventLogger.EventFactory
import com.talnevia.fashion.common.CommonFragment
import com.talnevia.fashion.livemodel.CMSPromotionViewModel
import com.talnevia.fashion.util.MUtil
import com.valralor.library.util.LibraryUtil
import io.reactivex.rxkotlin.addTo

/**
 * The promotions tab: a promotion with a voucher opens that voucher in the promotion's colours,
 * any other opens its page in the browser.
 */
class PromotionFragment : CommonFragment() {

    private val adapter = PromotionAdapter()

    override val layout: Int
        get() = R.layout.fragment_promotion

    override val title: Int
        get() = R.string.promotions

    override fun sendScreenName() {
        EventFactory.setScreen(requireActivity(), this)
    }

    override fun handleOnClick(v: View?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.rv_item).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@PromotionFragment.adapter
        }
        adapter.onClick.subscribe {
            val promo = it.item
            // Logged before the branch, so voucher taps and link taps are both counted, including
            // a link tap that has no URL.
            EventFactory.trackPromoView(promo.heading, promo.title, promo.url, promo.id, promo.voucherMasterCode)
            if (promo.voucherMasterCode != null) {
                // The detail opens only from the callback, once the voucher detail has loaded; the
                // member's system id may be null when no member is stored.
                loadVoucherDetail(getMember()?.memberSystemId, promo.voucherMasterCode) { detail ->
                    openFragment(VoucherDetailFragment.newInstance(detail, promo))
                }
            } else {
                // A promotion with neither a voucher nor a URL does nothing on tap.
                promo.url?.let { url -> LibraryUtil.openBrowser(requireActivity(), url) }
            }
        }.addTo(disposables)
        val viewModel = ViewModelProviders.of(requireActivity()).get(CMSPromotionViewModel::class.java)
        viewModel.liveData.observe(viewLifecycleOwner) { adapter.setList(it.toMutableList()) }
        viewModel.networkState.observe(viewLifecycleOwner) { state ->
            MUtil.handleNetworkState(state, requireActivity(), disposables) { state.error?.let { showError(it) } }
        }
        viewModel.start()
    }
}
