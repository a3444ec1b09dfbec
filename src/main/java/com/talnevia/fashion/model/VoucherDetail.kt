/*
 * Parses one voucher and derives from its flags the description text and the state of the detail
 * screen's two buttons. Missing flags default to false, so both buttons start disabled.
 */
package com.talnevia.fashion.model

import android.os.Parcel
import android.view.View
import androidx.core.text.HtmlCompat
import com.talnevia.fashion.R
import com.talnevia.fashion.analytics.MoshiUtil
import com.valralor.library.util.KParcelable

/**
 * A voucher as the member sees it: saved and redeemed tell the member's own state, canSave and
 * canRedeem what the server allows now. Only a voucher of type "voucher" can be saved.
 */
data class VoucherDetail(
        val voucherMasterCode: String?,
        val type: String?,
        val voucherMasterHeader: String?,
        val voucherMasterTitle: String?,
        val voucherMasterDescription: String?,
        val voucherMasterDetailImageUrl: String?,
        val voucherMasterTnc: String?,
        val voucherCode: String?,
        val saved: Boolean = false,
        val redeemed: Boolean = false,
        val canSave: Boolean = false,
        val canRedeem: Boolean = false
) : KParcelable {
    /**
     * Renders the HTML in legacy mode, which separates block elements with blank lines; null stays
     * null.
     */
    val parsedDesc: CharSequence?
        get() = voucherMasterDescription?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }

    /**
     * Shows the redeemed text only when redeemed is true and canRedeem is false, so a redeemed
     * voucher the server still allows keeps the redeem now text.
     */
    val voucherRedeemNowButtonTextRes: Int?
        get() = if (redeemed && !canRedeem) R.string.voucher_redeemed else R.string.voucher_redeem_now

    /**
     * Enabled straight from canRedeem, whatever redeemed says.
     */
    val voucherRedeemNowButtonEnabled: Boolean?
        get() = canRedeem

    /**
     * The text follows saved only, while whether the button can be tapped follows canSave.
     */
    val voucherSaveThisButtonTextRes: Int?
        get() = if (saved) R.string.voucher_saved else R.string.voucher_save_this

    val voucherSaveThisButtonEnabled: Boolean?
        get() = canSave

    /**
     * Only the exact type "voucher" shows the save button. Any other type, or null, hides it
     * without keeping its space.
     */
    val voucherSaveThisVisibility: Int?
        get() = if (type == "voucher") View.VISIBLE else View.GONE

    override fun writeToParcel(dest: Parcel, flags: Int) = MoshiUtil.writeToParcel(this, dest)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = MoshiUtil.creator<VoucherDetail>()

        fun fromJson(json: String): VoucherDetail? = MoshiUtil.fromJson(json)
    }
}
