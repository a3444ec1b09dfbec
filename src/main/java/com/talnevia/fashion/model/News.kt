/*
 * A news article, parsed in lists and passed between screens as a Parcelable through the MoshiUtil
 * writeToParcel and creator pair. fromJson accepts null JSON and still returns a list.
 */
package com.talnevia.fashion.model

import android.os.Parcel
import com.talnevia.fashion.analytics.MoshiUtil
import com.valralor.library.util.KParcelable

/**
 * An insider article at url; gallery holds image URLs and video links.
 */
data class News(val id: String?, val slug: String?, val title: String?, val summary: String?, val date: String?, val url: String?, val gallery: List<String>?) : KParcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = MoshiUtil.writeToParcel(this, dest)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = MoshiUtil.creator<News>()

        fun fromJson(json: String?): List<News> = MoshiUtil.listFromJson(json)
    }
}
