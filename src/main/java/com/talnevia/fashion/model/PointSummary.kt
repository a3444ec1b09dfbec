/*
 * Parses the points balance with the list of expiring amounts, either of which may be null.
 */
package com.talnevia.fashion.model

import com.talnevia.fashion.analytics.MoshiUtil
import com.valralor.library.util.FormatUtil

/**
 * The points balance and the points that expire, by date.
 */
data class PointSummary(val pointsBalance: Int?, val expiring: List<PointSummaryItem>?) {
    companion object {
        fun fromJson(json: String?): PointSummary? = MoshiUtil.fromJson(json)
    }
}

data class PointSummaryItem(val expiryDate: String, val amount: Int = 0) {
    /**
     * Reformats expiryDate from the server timestamp into day, short month and year on every read.
     * amount defaults to 0.
     */
    val formattedDate
        get() = FormatUtil.formatDate(expiryDate, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "d MMM yyyy")
}
