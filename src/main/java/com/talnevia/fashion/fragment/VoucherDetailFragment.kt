/*
 * Shows one voucher's detail screen: an image, heading, title and description, the terms and
 * conditions in a WebView, and save, redeem and register buttons. newInstance stores a
 * VoucherDetail and an optional Promotion in the arguments, and onViewCreated renders the screen
 * from them through update. When the save or redeem action completes, the block sends request code
 * 2 with RESULT_OK to the target fragment, then refresh fetches the voucher again and passes the
 * response to update. Later renders therefore use server data, while the argument getters keep
 * returning the original voucher. The expanded flag records whether the terms section is open.
 */
package com.talnevia.fashion.fragment

import android.app.Activity
import android.os.Bundle
import android.text.Spannable
import android.text.style.UnderlineSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton
import com.talnevia.fashion.AppResourceIds.IdResources
import com.talnevia.fashion.R
import com.talnevia.fashion.analytics.EventLogger.EventFactory
import com.talnevia.fashion.analytics.ImageLoader
import com.talnevia.fashion.api.VoucherDetailApi
import com.talnevia.fashion.common.CommonFragment
import com.talnevia.fashion.model.Promotion
import com.talnevia.fashion.model.VoucherDetail
import com.talnevia.fashion.util.MUtil
import com.valralor.library.util.AnimationUtil
import io.reactivex.rxkotlin.addTo

class VoucherDetailFragment : CommonFragment() {

    /**
     * Captured in onPrepareOptionsMenu so that onDetach can make the item visible again after this
     * screen hid it.
     */
    private var refreshMenuItem: MenuItem? = null
    /**
     * False means the terms section is collapsed; only handleOnClick changes it.
     */
    private var expanded = false

    /**
     * Read from the arguments on each access, so it returns the voucher given to newInstance,
     * never a refreshed one; null if none was stored.
     */
    private val voucherDetail: VoucherDetail?
        get() = arguments?.getParcelable("com.talnevia.fashion.key.VOUCHER")

    private val promo: Promotion?
        get() = arguments?.getParcelable("com.talnevia.fashion.key.PROMOTION")

    override val layout: Int
        get() = R.layout.fragment_voucher_detail

    override val title: Int
        get() = R.string.title_fragment_voucher_detail

    /**
     * Follows the argument voucher's header, so the title does not change after a refresh.
     */
    override val customTitle: String?
        get() = voucherDetail?.voucherMasterHeader

    override fun sendScreenName() {
        EventFactory.setScreen(requireActivity(), this)
    }

    /**
     * Takes a nullable detail: with null, the texts become null and both buttons fall back to
     * enabled. It runs from onViewCreated and after each refresh, and each run sets new click
     * listeners that capture this detail's code.
     */
    private fun update(
        view: View,
        voucherDetail: VoucherDetail?
    ) {
        ImageLoader.loadImage(
            voucherDetail?.voucherMasterDetailImageUrl, view.findViewById<AppCompatImageView>(IdResources.iv_image),
            view.findViewById<ProgressBar>(IdResources.progressbar)
        )

        view.findViewById<AppCompatTextView>(IdResources.tv_heading).text =
            voucherDetail?.voucherMasterHeader

        // Load promotion header text color
        promo?.textBarTextColorInt?.let {
            view.findViewById<AppCompatTextView>(IdResources.tv_heading).setTextColor(it)
            view.findViewById<AppCompatTextView>(IdResources.tv_title).setTextColor(it)
            view.findViewById<AppCompatTextView>(IdResources.tv_description).setTextColor(it)
        }
        view.findViewById<AppCompatTextView>(IdResources.tv_title).text =
            voucherDetail?.voucherMasterTitle

        view.findViewById<AppCompatTextView>(IdResources.tv_description).text = voucherDetail?.parsedDesc

        // The text bar keeps its layout background unless the promotion supplies a colour.
        promo?.textBarBackgroundColorInt?.let {
            view.findViewById<LinearLayout>(IdResources.ll_textbar).setBackgroundColor(it)
        }
        // A missing T&C loads the font wrapper around an empty body rather than skipping the load.
        // Handed over as it is, so a %, # or ? in the terms is shown, not read as URL encoding.
        view.findViewById<WebView>(IdResources.wv_tnc_info).loadDataWithBaseURL(
            null, MUtil.appendWebFontStyle("futurastd_book.otf", voucherDetail?.voucherMasterTnc ?: ""),
            "text/html", "utf-8", null
        )

        view.findViewById<MaterialButton>(IdResources.btn_redeem).text =
            voucherDetail?.voucherRedeemNowButtonTextRes?.let { view.context.getString(it) }
        // A missing detail or flag leaves the button enabled.
        view.findViewById<MaterialButton>(IdResources.btn_redeem).isEnabled =
            voucherDetail?.voucherRedeemNowButtonEnabled ?: true

        view.findViewById<MaterialButton>(IdResources.btn_save).text =
            voucherDetail?.voucherSaveThisButtonTextRes?.let { view.context.getString(it) }
        view.findViewById<MaterialButton>(IdResources.btn_save).isEnabled =
            voucherDetail?.voucherSaveThisButtonEnabled ?: true

        // With no detail the button stays visible.
        view.findViewById<MaterialButton>(IdResources.btn_save).visibility =
            voucherDetail?.voucherSaveThisVisibility ?: View.VISIBLE

        view.findViewById<MaterialButton>(IdResources.btn_save).setOnClickListener {
            // The block tracks the save with the current member id, notifies the target fragment,
            // and then reloads this voucher.
            saveVoucher(voucherDetail?.voucherMasterCode) {
                // Tracking
                EventFactory.trackSaveThisFromVoucherDetail(voucherDetail?.voucherMasterCode, getMember()?.memberSystemId)
                // Request code 2 with RESULT_OK and no data; the target's onActivityResult decides
                // what that triggers.
                targetFragment?.onActivityResult(2, Activity.RESULT_OK, null)
                refresh(
                    view, getMember()?.memberSystemId, voucherDetail?.voucherMasterCode
                )
            }
        }
        view.findViewById<MaterialButton>(IdResources.btn_redeem).setOnClickListener {
            redeemVoucher(voucherDetail?.voucherMasterCode, "") {
                // Tracking
                EventFactory.trackRedeemNowFromVoucherDetail(voucherDetail?.voucherMasterCode, getMember()?.memberSystemId)
                targetFragment?.onActivityResult(2, Activity.RESULT_OK, null)
                // The refresh reuses the code captured by this listener, so it fetches the same
                // voucher again.
                refresh(
                    view, getMember()?.memberSystemId, voucherDetail?.voucherMasterCode
                )
            }
        }
    }

    private fun refresh(
        view: View,
        memberSystemId: String?,
        code: String?
    ) {
        // On success, response.item is rendered through update, which also rebinds the buttons. On
        // error, reload is called. The subscription goes into disposables.
        VoucherDetailApi(requireContext())
            .getVoucherDetail(
                memberSystemId, code
            )
            .subscribe({ response ->
                update(view, response.item)
            }, {
                reload()
            })
            .addTo(disposables)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onPrepareOptionsMenu is not invoked and the refresh item would not be
        // hidden.
        setHasOptionsMenu(true)
    }

    override fun enableButtons() {
        // do nothing
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // The refresh item is shown again when the fragment detaches.
        refreshMenuItem?.isVisible = true
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Hidden while this screen has the menu.
        refreshMenuItem = menu.findItem(R.id.menu_refresh)
        refreshMenuItem?.isVisible = false
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Read once and used only to choose whether the register button is shown.
        val member = getMember()

        registerClickable(view.findViewById<AppCompatTextView>(IdResources.tv_tnc_title))

        registerClickable(view.findViewById<MaterialButton>(IdResources.btn_register))
        view.findViewById<MaterialButton>(IdResources.btn_register).apply {
            // The button text must already be a Spannable for this cast. The underline runs from 0
            // to text.length, for example 0 to 8 for an eight-character label.
            val spannable = text as Spannable
            spannable.setSpan(
                UnderlineSpan(), 0, text.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            text = spannable
        }
        // A logged-in member does not see the register button; with no member, it is visible.
        view.findViewById<MaterialButton>(IdResources.btn_register).visibility =
            if (member != null) View.GONE else View.VISIBLE
        // The first render uses the argument voucher.
        update(view, voucherDetail)
    }

    override fun handleOnClick(v: View?) {
        // A null view has no id and matches no branch.
        when (v?.id) {
            R.id.tv_tnc_title -> {
                // Expand or collapse the terms and conditions section
                view?.let {
                    // Each tap flips the state. When collapsed, the tap expands the section and
                    // shows the collapse icon; when expanded, it collapses the section and shows
                    // the expand icon. Nothing happens once the fragment's view is gone.
                    if (!expanded) {
                        AnimationUtil.expand(it.findViewById<LinearLayout>(IdResources.ll_tnc_info))
                        it.findViewById<AppCompatTextView>(IdResources.tv_tnc_title)
                            .setCompoundDrawablesWithIntrinsicBounds(
                                0, 0, R.drawable.ic_faq_collapse, 0
                            )
                        expanded = true
                    } else {
                        AnimationUtil.collapse(it.findViewById<LinearLayout>(IdResources.ll_tnc_info))
                        it.findViewById<AppCompatTextView>(IdResources.tv_tnc_title)
                            .setCompoundDrawablesWithIntrinsicBounds(
                                0, 0, R.drawable.ic_faq_expand, 0
                            )
                        expanded = false
                    }
                }
            }
            R.id.btn_register -> {
                EventFactory.trackRegisterFromVoucherDetail()
                // Records the tap and then moves to the privilege destination.
                navigate(R.id.navigation_privilege)
            }
        }
    }

    companion object {

        /**
         * JvmOverloads also gives Java callers a one-argument form, which passes a null promotion.
         */
        @JvmOverloads
        fun newInstance(voucherDetail: VoucherDetail?, promo: Promotion? = null): VoucherDetailFragment {
            return VoucherDetailFragment().apply {
                // These keys must match the ones the voucherDetail and promo getters read. Null
                // values are stored as well, and the getters then return null.
                arguments = Bundle().apply {
                    putParcelable("com.talnevia.fashion.key.VOUCHER", voucherDetail)
                    putParcelable("com.talnevia.fashion.key.PROMOTION", promo)
                }
            }
        }
    }
}
