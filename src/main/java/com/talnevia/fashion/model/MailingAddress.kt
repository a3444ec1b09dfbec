/*
 * A mailing address whose ADAPTER is built from MoshiUtil's shared Moshi, so callers can convert
 * an address to and from JSON directly.
 */
package com.talnevia.fashion.model

import com.squareup.moshi.JsonAdapter
import com.talnevia.fashion.analytics.MoshiUtil

data class MailingAddress(
        val country: String?,
        val address1: String?,
        val address2: String?,
        val city: String?,
        val state: String?,
        val postcode: String?
) {
    companion object {
        val ADAPTER: JsonAdapter<MailingAddress> = MoshiUtil.moshi.adapter(MailingAddress::class.java)
    }
}
