/*
 * Stores a per-id list of NotificationData as a JSON array in shared preferences, under a key made
 * from a fixed prefix plus the id, and can also pass the list through a Parcel. addAndSave reloads
 * the stored list, puts the new entry at the front and writes the whole list back. A null id makes
 * loading, adding and saving do nothing.
 */
package com.talnevia.fashion.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.talnevia.fashion.analytics.MoshiUtil
import com.valralor.library.preference.PreferenceHelper
import com.valralor.library.util.KParcelable
import com.valralor.library.preference.set
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import java.io.EOFException

class NotificationDataList() : KParcelable {
  private constructor(parcel: Parcel) : this() {
    // The this() call runs the field initializer first, so list already exists when readTypedList
    // fills it.
    parcel.readTypedList(list, NotificationData.CREATOR)
  }

  var list: MutableList<NotificationData> = ArrayList()

  fun addAndSave(context: Context, id: String?, data: NotificationData) {
    id ?: return
    // Loading first replaces any in-memory entries that were never saved, so the stored list
    // always wins.
    loadList(context, id)
    // Newest notification goes first
    list.add(0, data)
    saveList(context, id)
  }

  private fun saveList(context: Context, id: String?) {
    id ?: return
    val json = ADAPTER.toJson(list)
    PreferenceHelper.getPreferences(context)[getKey(id)] = json
  }

  private fun getKey(id: String) = "$KEY$id"

  fun loadList(context: Context, id: String?) {
    id ?: return
    // A missing key falls back to "[]", which parses to an empty list.
    val json = PreferenceHelper.getPreferences(context).getString(getKey(id), "[]") as String
    list = fromJson(json).toMutableList()
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeTypedList(list)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    private const val KEY = "NotificationDataList"

    @JvmField
    val CREATOR: Parcelable.Creator<NotificationDataList> = object : Parcelable.Creator<NotificationDataList> {
      override fun createFromParcel(source: Parcel) = NotificationDataList(source)

      override fun newArray(size: Int): Array<NotificationDataList?> = arrayOfNulls(size)
    }

    /**
     * The getter builds a new adapter on every access.
     */
    val ADAPTER: JsonAdapter<List<NotificationData>>
      get() = Types.newParameterizedType(
          List::class.java,
          NotificationData::class.java
      ).let { MoshiUtil.moshi.adapter(it) }


    fun fromJson(
        json: String,
        default: List<NotificationData> = ArrayList()
    ): List<NotificationData> = try {
      // A null parse result or truncated input (EOFException) yields default; other parse errors
      // still propagate.
      ADAPTER.fromJson(json) ?: default
    } catch (e: EOFException) {
      default
    }
  }
}
