/*
 * User tiers read from JSON names in any letter case; an unknown name makes valueOf throw.
 */
package com.talnevia.fashion.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader

enum class UserTier {
  WHITE, GOLD, PLATINUM;

  class Adapter {
    @FromJson fun fromJson(jsonReader: JsonReader): UserTier? =
        UserTier.valueOf(jsonReader.nextString().uppercase())
  }
}
