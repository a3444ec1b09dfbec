/*
 * Parses the account info reply into fields that are all nullable, so a key the reply leaves out
 * reads as null. NextExpiry pairs a date text with a points amount, and Member rebuilds the same
 * type from stored text.
 */
package com.talnevia.fashion.model

import com.talnevia.fashion.analytics.MoshiUtil

/**
 * The member's account state, mirrored into the account's user data.
 */
data class MemberAccountInfoResponse(
        val memberSystemId: String?,
        val memberId: String?,
        val preferredName: String?,
        val pointsBalance: Int?,
        val tier: UserTier?,
        val tierProgression: Int?,
        val tierProgressionInfo: String?,
        val nextExpiry: NextExpiry?,
        val membershipValidityEndDate: String?,
        val hasPin: Boolean?,
        val emailVerified: Boolean?,
        val socialMediaLinked: Boolean?,
        val unreadPN: Int?,
        val passwordLinked: Boolean?
) {
    /**
     * The next points to expire and their date.
     */
    data class NextExpiry(val expiryDate: String?, val amount: Int?)

    companion object {
        fun fromJson(json: String): MemberAccountInfoResponse? = MoshiUtil.fromJson(json)
    }
}
