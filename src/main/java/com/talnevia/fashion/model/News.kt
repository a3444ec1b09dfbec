package com.talnevia.fashion.model

import com.talnevia.fashion.analytics.MoshiUtil

/**
 * An insider article; gallery holds image URLs and video links.
 */
data class News(val id: String?, val slug: String?, val title: String?, val summary: String?, val date: String?, val gallery: List<String>?) {
    companion object {
        fun fromJson(json: String?): List<News> = MoshiUtil.listFromJson(json)
    }
}
