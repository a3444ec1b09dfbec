/*
 * Parses a voucher redemption code with the voucher and master codes, expiryDate and
 * validitySeconds, each nullable.
 */
package com.talnevia.fashion.model

import com.talnevia.fashion.analytics.MoshiUtil

/**
 * The code a member shows to use a voucher; it holds until expiryDate.
 */
data class VoucherRedemptionQRResponse(
        val qrCode: String?,
        val voucherCode: String?,
        val voucherMasterCode: String?,
        val expiryDate: String?,
        val validitySeconds: Int?
) {
    companion object {
        fun fromJson(json: String): VoucherRedemptionQRResponse? = MoshiUtil.fromJson(json)
    }
}
