/*
 * Parses the member's three voucher lists. calculate must run after parsing, before savedToShow is
 * read, because savedToShow is null until then and is not refreshed as time passes.
 */
package com.talnevia.fashion.model

import com.talnevia.fashion.analytics.MoshiUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The member's vouchers: saved, redeemed and issued e-vouchers.
 */
data class VoucherList(val saved: List<Voucher>?, val redeemed: List<Voucher>?, val eVoucher: List<Voucher>?) {
    /**
     * The saved vouchers still in date, set by calculate().
     */
    var savedToShow: List<Voucher>? = null

    fun calculate() {
        val now = Date()
        // Keeps a voucher whose expiry is after now, or that has no expiryDate. A date that fails
        // to parse throws ParseException out of calculate, and a null saved list leaves
        // savedToShow null.
        savedToShow = saved?.filter { v -> v.expiryDate?.let { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(it)?.after(now) } ?: true }
    }

    companion object {
        fun fromJson(json: String): VoucherList? = MoshiUtil.fromJson(json)
    }
}

data class Voucher(
        val voucherSystemId: String?,
        val voucherCode: String?,
        val voucherMasterCode: String?,
        val slug: String?,
        val voucherMasterHeader: String?,
        val voucherMasterTitle: String?,
        val voucherMasterImageUrl: String?,
        val expiryDate: String?
) {
    enum class Type { SAVED, REDEEMED, EVOUCHER }
}
