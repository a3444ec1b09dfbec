/*
 * Shares one Moshi instance for every JSON conversion of the models: single objects, lists, and
 * Parcelable transport. writeToParcel stores an object as its JSON string, and creator reads that
 * string back through fromJson. The two must be used as a pair for the same type.
 */
package com.talnevia.fashion.analytics

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.talnevia.fashion.model.UserTier

/**
 * The one Moshi instance for the models: tier names go through UserTier.Adapter, Kotlin data
 * classes through reflection.
 */
object MoshiUtil {
    /**
     * Moshi consults factories in the order added, so the UserTier adapter is tried before the
     * reflective Kotlin factory.
     */
    val moshi: Moshi = Moshi.Builder()
            .add(UserTier.Adapter())
            .add(KotlinJsonAdapterFactory())
            .build()

    /**
     * Null or empty text gives null, as nothing was stored or sent.
     */
    inline fun <reified T> fromJson(json: String?): T? =
            if (json.isNullOrEmpty()) null else moshi.adapter(T::class.java).fromJson(json)

    /**
     * Null text gives an empty list.
     */
    inline fun <reified T> listFromJson(json: String?): List<T> = json?.let {
        // Builds the runtime type List<T>; for example, T being Voucher makes an adapter for a
        // JSON array of vouchers. An empty string reaches fromJson here, unlike in fromJson above.
        moshi.adapter<List<T>>(Types.newParameterizedType(List::class.java, T::class.java)).fromJson(it)
    } ?: ArrayList()

    /**
     * Parcelable models travel in a parcel as their JSON.
     */
    fun writeToParcel(item: Any, dest: Parcel) = dest.writeString(moshi.adapter(item.javaClass).toJson(item))

    inline fun <reified T> creator() = object : Parcelable.Creator<T> {
        // The non-null assertion throws when the parcel held null or an empty string, since
        // fromJson returns null for both.
        override fun createFromParcel(source: Parcel): T = fromJson<T>(source.readString())!!

        override fun newArray(size: Int) = arrayOfNulls<T>(size)
    }
}
