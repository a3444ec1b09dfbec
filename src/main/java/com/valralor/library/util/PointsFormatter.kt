/*
 * Formats a nullable points count through FormatUtil; 1350 becomes "1,350".
 */
package com.valralor.library.util

object PointsFormatter {
    /**
     * Points with thousands separators; null counts as 0.
     */
    fun format(points: Int?): String = FormatUtil.formatNumber(points ?: 0)
}
