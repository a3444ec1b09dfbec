/*
 * Brand models parsed with MoshiUtil: Brand comes in lists, BrandDetail is one brand's detail, and
 * BrandFeatured and BrandLocation sit inside it. Brand, BrandFeatured and BrandLocation become
 * Parcelable by writing through MoshiUtil.writeToParcel and reading back through the CREATOR built
 * by MoshiUtil.creator. For each class the two calls must stay paired on the same type.
 */
package com.talnevia.fashion.model

import android.os.Parcel
import com.talnevia.fashion.analytics.MoshiUtil
import com.valralor.library.util.KParcelable

/**
 * A brand of the mall; key asks for its BrandDetail.
 */
data class Brand(val key: String?, val slug: String?, val name: String?, val mainImage: String?, val mediaUrl: String?) : KParcelable {
    /**
     * Set by the detail screen once the brand's detail is loaded.
     */
    var detail: BrandDetail? = null

    /**
     * Because detail is a body var, it is outside equals, hashCode, toString and copy, so two
     * Brands that differ only in detail compare equal.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = MoshiUtil.writeToParcel(this, dest)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = MoshiUtil.creator<Brand>()

        /**
         * Accepts null JSON and still returns a non-null List.
         */
        fun fromJson(json: String?): List<Brand> = MoshiUtil.listFromJson(json)
    }
}

data class BrandDetail(
        val name: String?,
        val description: String?,
        val detailsImage: String?,
        val features: List<BrandFeatured>?,
        val locations: List<BrandLocation>?
) {
    companion object {
        fun fromJson(json: String): BrandDetail? = MoshiUtil.fromJson(json)
    }
}

data class BrandFeatured(val name: String?, val sku: String?, val articleUrl: String?, val featureImage: String?) : KParcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = MoshiUtil.writeToParcel(this, dest)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = MoshiUtil.creator<BrandFeatured>()
    }
}

/**
 * latitude and longitude default to 0.0, so absent coordinates read as 0.0 rather than null.
 */
data class BrandLocation(
        val name: String?,
        val slug: String?,
        val address: String?,
        val phoneNumber: String?,
        val directoryMapImage: String?,
        val latitude: Double = 0.0,
        val longitude: Double = 0.0
) : KParcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = MoshiUtil.writeToParcel(this, dest)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = MoshiUtil.creator<BrandLocation>()
    }
}
