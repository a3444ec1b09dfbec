/*
 * Parses the benefits screen data: one entry per tier, each with a list of Benefit, and the CTA
 * colours and image. A Benefit can nest subBenefits of the same type, and entitled defaults to
 * false.
 */
package com.talnevia.fashion.model

import com.talnevia.fashion.analytics.MoshiUtil

/**
 * The membership benefits of each tier and the call-to-action colours of the benefits screen.
 */
data class BenefitInfo(val tiers: List<TierBenefits>?, val cta: Cta?) {

    data class TierBenefits(val tier: UserTier?, val benefits: List<Benefit>?)

    data class Cta(val contentColor: String?, val bgColor: String?, val ctaImage: String?)

    companion object {
        /**
         * The return type is nullable, so callers handle a null result.
         */
        fun fromJson(json: String): BenefitInfo? = MoshiUtil.fromJson(json)
    }
}

/**
 * description is HTML.
 */
data class Benefit(
        val description: String,
        val detail: String?,
        val icon: String?,
        val entitled: Boolean = false,
        val subBenefits: List<Benefit>?
)
