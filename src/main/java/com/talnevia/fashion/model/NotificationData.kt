/*
 * Carries a push notification's texts, deeplink, media and icon URLs and campaign ids. It is
 * Parcelable through MoshiUtil, with CREATOR exposed by @JvmField as the static field Android's
 * Parcelable reading looks up.
 */
package com.talnevia.fashion.model

import android.os.Parcel
import com.talnevia.fashion.analytics.MoshiUtil
import com.valralor.library.util.KParcelable

/**
 * A push notification as kept in the local list.
 */
data class NotificationData(
        val title: String?,
        val body: String?,
        val deeplink: String?,
        val mediaUrl: String?,
        val imageIconUrl: String?,
        val imageSmallIconUrl: String?,
        val campaignId: String?,
        val campaignActivityId: String?
) : KParcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = MoshiUtil.writeToParcel(this, dest)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = MoshiUtil.creator<NotificationData>()
    }
}
