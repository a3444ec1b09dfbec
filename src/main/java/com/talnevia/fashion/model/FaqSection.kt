/*
 * Parses FAQ sections as a list, each a category with its questions. Both types carry a mutable
 * isVisible flag that starts false and stays outside data class equality.
 */
package com.talnevia.fashion.model

import com.talnevia.fashion.analytics.MoshiUtil

/**
 * isVisible is the screen's expanded state, not part of the answer.
 */
data class FaqSection(val category: String?, val questions: List<FaqItem> = ArrayList()) {
    var isVisible: Boolean = false

    companion object {
        fun fromJson(json: String?): List<FaqSection> = MoshiUtil.listFromJson(json)
    }
}

data class FaqItem(val question: String?, val answer: String?) {
    var isVisible: Boolean = false
}
