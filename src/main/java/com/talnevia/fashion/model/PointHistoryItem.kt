/*
 * Holds one point-history transaction, with helpers for its display date and signed point amount.
 * It is parcelled field by field, and pointAmount sits outside the constructor, so the data-class
 * equals, copy and toString ignore it.
 */
package com.talnevia.fashion.model

import android.os.Parcel
import android.os.Parcelable
import com.valralor.library.util.FormatUtil
import com.valralor.library.util.KParcelable
import kotlin.math.absoluteValue

data class PointHistoryItem(
    var id: String,
    var transactionNumber: String,
    var outlet: String?,
    var transactionDate: String
) : KParcelable {
  /**
   * Null strings come back as "", so a null outlet reads back as "" after a round trip.
   */
  private constructor(parcel: Parcel) : this(
      parcel.readString() ?: "",
      parcel.readString() ?: "",
      parcel.readString() ?: "",
      parcel.readString() ?: ""
  ) {
    // Read last so the order matches writeToParcel.
    pointAmount = parcel.readInt()
  }

  val formattedDate
    get() = FormatUtil.formatDate(transactionDate, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "d MMM yyyy")

  var pointAmount: Int = 0

  val pointAmountDisplay
    get() = with(FormatUtil.formatNumber(pointAmount.absoluteValue)) {
      // For -1500 this prints "- $" plus the formatted 1500, and zero gets "+".
      if (pointAmount < 0) "- $${this}" else "+ $${this}"
    }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    parcel.writeString(transactionNumber)
    parcel.writeString(outlet)
    parcel.writeString(transactionDate)
    parcel.writeInt(pointAmount)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PointHistoryItem> = object : Parcelable.Creator<PointHistoryItem> {
      override fun createFromParcel(source: Parcel): PointHistoryItem {
        return PointHistoryItem(source)
      }

      override fun newArray(size: Int): Array<PointHistoryItem?> {
        return arrayOfNulls(size)
      }
    }
  }
}
