/*
 * Exposes the signed-in member's stored values as typed properties and derives the card's texts,
 * colours and images from them. Every property reads through the data lookup each time, so nothing
 * is cached and each read reflects the stored value at that moment. Numbers go through
 * toIntOrNull, and tier matches UserTier constant names. Text comes from the given Resources, and
 * server timestamps pass through displayDate.
 */
package com.talnevia.fashion.model

import android.content.res.Resources
import com.talnevia.fashion.R
import com.valralor.library.util.FormatUtil

/** The dashboard reads the signed-in member under this name. */
typealias User = Member

/**
 * The signed-in member as the screens read it from the account's user data, which
 * CommonActivity.setUserData writes (`data` looks up the key after "com.talnevia.fashion.key.");
 * the texts, colours and art follow the tier.
 */
class Member(private val resources: Resources, private val data: (String) -> String?) {
  val memberSystemId: String? get() = data("USER_MEMBER_SYSTEM_ID")
  val memberId: String? get() = data("USER_MEMBER_ID")
  val preferredName: String? get() = data("USER_PREFERRED_NAME")
  val pointsBalance: Int? get() = data("USER_POINTS_BALANCE")?.toIntOrNull()
  /**
   * A missing key or a name matching no constant exactly, such as a lower-case one, gives null.
   */
  val tier: UserTier? get() = data("USER_TIER")?.let { name -> UserTier.values().firstOrNull { it.name == name } }
  val tierProgressionInfo: String? get() = data("USER_TIER_PROGRESSION_INFO")
  /**
   * A missing or non-numeric value reads as 0.
   */
  val tierProgressionInPercentage: Int get() = data("USER_TIER_PROGRESSION")?.toIntOrNull() ?: 0
  /**
   * A flag counts as set only for the exact text "true", so "TRUE" or a missing key is false.
   */
  val hasPin: Boolean get() = data("USER_HAS_PIN") == "true"
  val emailVerified: Boolean get() = data("USER_EMAIL_VERIFIED") == "true"
  val passwordLinked: Boolean get() = data("USER_PASSWORD_LINKED") == "true"
  val unReadPn: Int get() = data("USER_UNREAD_PN_LINKED")?.toIntOrNull() ?: 0

  /** Amount -1 (stored when the server gives no next expiry) means none. */
  val nextExpiry: MemberAccountInfoResponse.NextExpiry?
    get() = MemberAccountInfoResponse.NextExpiry(data("USER_NEXT_EXPIRY_DATE"), data("USER_NEXT_EXPIRY_POINTS")?.toIntOrNull() ?: -1)

  /**
   * Fills points_expiring with the amount as text and the date from displayDate, and a missing
   * date leaves that part empty.
   */
  val expiryText: String?
    get() = nextExpiry?.let { resources.getString(R.string.points_expiring, it.amount.toString(), displayDate(it.expiryDate)) }

  /**
   * The text "null" counts as no date, the same as a missing key, so showValid and validText
   * always agree.
   */
  private val validityEnd: String? get() = data("USER_MEMBERSHIP_VALIDITY_END_DATE")?.takeIf { it != "null" }
  val showValid: Boolean get() = validityEnd != null
  val validText: String? get() = validityEnd?.let { resources.getString(R.string.valid_until, displayDate(it)) }

  /**
   * getValue throws NoSuchElementException for a tier that tierNames lacks.
   */
  val tierText: String? get() = tier?.let { resources.getString(tierNames.getValue(it)) }
  /**
   * The constant declared after the current tier in UserTier; past the last one getOrNull gives
   * null.
   */
  private val nextTier: UserTier? get() = tier?.let { UserTier.values().getOrNull(it.ordinal + 1) }
  /**
   * With no tier or no next tier this is the empty string, not null.
   */
  val nextTierText: String? get() = nextTier?.let { resources.getString(tierNames.getValue(it)) } ?: ""
  /**
   * With GOLD at 40 and PLATINUM declared next, the text gets 40 and the platinum name. No next
   * tier, or no tier at all, gives the top_tier text.
   */
  val upgradeText: String?
    get() = nextTier?.let { resources.getString(R.string.upgrade_progress, tierProgressionInPercentage, resources.getString(tierNames.getValue(it))) }
        ?: resources.getString(R.string.top_tier)

  /**
   * Only WHITE uses text_color_primary, and every other value, null included, uses the inverse
   * colour.
   */
  val colourPrimaryOnCardRes: Int get() = if (tier == UserTier.WHITE) R.color.text_color_primary else R.color.text_color_primary_inverse
  val colourPrimaryOnCardAmountRes: Int get() = colourPrimaryOnCardRes
  val colourPrimaryOnwhiteRes: Int
    get() = when (tier) { UserTier.GOLD -> R.color.tier_gold; UserTier.PLATINUM -> R.color.tier_platinum; else -> R.color.text_color_primary }
  /**
   * These fall back to the white or plain variant for WHITE, for a null tier and for any tier
   * other than GOLD or PLATINUM.
   */
  val backgroundRes: Int
    get() = when (tier) { UserTier.GOLD -> R.drawable.card_gold; UserTier.PLATINUM -> R.drawable.card_platinum; else -> R.drawable.card_white }
  val scanIconRes: Int
    get() = when (tier) { UserTier.GOLD -> R.drawable.ic_scan_gold; UserTier.PLATINUM -> R.drawable.ic_scan_platinum; else -> R.drawable.ic_scan_white }
  val redeemIconRes: Int
    get() = when (tier) { UserTier.GOLD -> R.drawable.ic_redeem_gold; UserTier.PLATINUM -> R.drawable.ic_redeem_platinum; else -> R.drawable.ic_redeem_white }

  /**
   * Converts a timestamp with millis and zone offset into day, short month and year, and null
   * gives an empty string.
   */
  private fun displayDate(date: String?): String =
      date?.let { FormatUtil.formatDate(it, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "d MMM yyyy") } ?: ""

  private companion object {
    /**
     * Only these three tiers have names; tierText, nextTierText and upgradeText all look up here.
     */
    val tierNames = mapOf(UserTier.WHITE to R.string.tier_white, UserTier.GOLD to R.string.tier_gold, UserTier.PLATINUM to R.string.tier_platinum)
  }
}
