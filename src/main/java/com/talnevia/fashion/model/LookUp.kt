/*
 * Parses the lookup lists the profile form offers (dial codes, countries, races and genders)
 * together with a version number.
 */
package com.talnevia.fashion.model

import com.talnevia.fashion.analytics.MoshiUtil

/**
 * The values the profile form picks from; version tells whether the stored copy is current.
 */
data class LookUp(
        val version: Int?,
        val countryDialCodes: List<CountryDialCode>?,
        val countries: List<String>?,
        val races: List<String>?,
        val genders: List<String>?
) {
    companion object {
        fun fromJson(json: String?): LookUp? = MoshiUtil.fromJson(json)
    }
}

/**
 * toString is what the dial code field shows.
 */
data class CountryDialCode(val code: String?, val country: String?) {
    /**
     * A null part prints as "null": code "+1" with no country gives "+1 (null)".
     */
    override fun toString() = "$code ($country)"
}
