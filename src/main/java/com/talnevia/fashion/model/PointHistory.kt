/*
 * Parses two nullable PointHistoryItem lists, earned and redemption.
 */
package com.talnevia.fashion.model

import com.talnevia.fashion.analytics.MoshiUtil

/**
 * The points earned and redeemed, each newest first as the server sends them.
 */
data class PointHistory(val earned: List<PointHistoryItem>?, val redemption: List<PointHistoryItem>?) {
    companion object {
        fun fromJson(json: String): PointHistory? = MoshiUtil.fromJson(json)
    }
}
