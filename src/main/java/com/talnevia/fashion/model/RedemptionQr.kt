/*
 * Parses a points redemption code with its transaction number, point amount, remaining balance,
 * expiry and validitySeconds, each nullable.
 */
package com.talnevia.fashion.model

import com.talnevia.fashion.analytics.MoshiUtil

/**
 * The code a member shows to pay with points; it holds until expiryDate.
 */
data class RedemptionQr(
        val qrCode: String?,
        val transactionNumber: String?,
        val pointAmount: Int?,
        val pointsBalance: Int?,
        val expiryDate: String?,
        val validitySeconds: Int?
) {
    companion object {
        fun fromJson(json: String): RedemptionQr? = MoshiUtil.fromJson(json)
    }
}
