/*
 * A promotion banner, parsed in lists and passed between screens as a Parcelable through
 * MoshiUtil. Two getters turn its text bar colour strings into colour ints.
 */
package com.talnevia.fashion.model

import android.graphics.Color
import android.os.Parcel
import com.talnevia.fashion.analytics.MoshiUtil
import com.valralor.library.util.KParcelable

/**
 * A promotion banner. A promotion with a voucherMasterCode opens that voucher, tinted with the
 * text bar colours ("#RRGGBB").
 */
data class Promotion(
        val id: String?,
        val slug: String?,
        val heading: String?,
        val title: String?,
        val image: String?,
        val url: String?,
        val voucherMasterCode: String?,
        val textBarText: String?,
        val textBarTextColor: String?,
        val textBarBackgroundColor: String?
) : KParcelable {
    /**
     * Color.parseColor takes "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for
     * other text, so a bad colour only fails when this is read. Null stays null.
     */
    val textBarTextColorInt: Int?
        get() = textBarTextColor?.let { Color.parseColor(it) }

    /**
     * The same conversion, applied to the text bar background.
     */
    val textBarBackgroundColorInt: Int?
        get() = textBarBackgroundColor?.let { Color.parseColor(it) }

    override fun writeToParcel(dest: Parcel, flags: Int) = MoshiUtil.writeToParcel(this, dest)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = MoshiUtil.creator<Promotion>()

        fun fromJson(json: String?): List<Promotion> = MoshiUtil.listFromJson(json)
    }
}
