/*
 * Parses the referral reply, whose referral object holds the share title and text, two HTML blocks
 * and a banner image URL.
 */
package com.talnevia.fashion.model

import com.talnevia.fashion.analytics.MoshiUtil

/**
 * tnc and howItWorks are HTML.
 */
data class Referral(val shareTitle: String?, val shareContent: String?, val tnc: String?, val howItWorks: String?, val bannerImage: String?)

data class ReferralResponse(val referral: Referral?) {
    companion object {
        fun fromJson(json: String): ReferralResponse? = MoshiUtil.fromJson(json)
    }
}
