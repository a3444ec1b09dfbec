/*
 * Parses a list of store contacts (name, building, lot, phone, email and opening hours) as
 * nullable text. Null JSON still yields a list.
 */
package com.talnevia.fashion.model

import com.talnevia.fashion.analytics.MoshiUtil

data class StoreContactItem(
        val name: String?,
        val building: String?,
        val lot: String?,
        val telephone: String?,
        val email: String?,
        val openingHours: String?
) {
    companion object {
        fun fromJson(json: String?): List<StoreContactItem> = MoshiUtil.listFromJson(json)
    }
}
