/*
 * Parses the member's profile with a nested MailingAddress and gives the birth date either as a
 * Date or as display text. emailVerified and hasPin default to false.
 */
package com.talnevia.fashion.model

import com.talnevia.fashion.analytics.MoshiUtil
import com.valralor.library.util.FormatUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The member's profile. dateOfBirth is "yyyy-MM-dd".
 */
data class MemberProfile(
        val email: String?,
        val preferredName: String?,
        val dateOfBirth: String?,
        val mobileNumber: String?,
        val mobileNumberCountryCode: String?,
        val identityNumber: String?,
        val mailingAddress: MailingAddress?,
        val nationality: String?,
        val gender: String?,
        val raceEthnicity: String?,
        val emailVerified: Boolean = false,
        val hasPin: Boolean = false
) {
    /**
     * Parses with a new US-locale formatter, so the text must have that form or
     * SimpleDateFormat.parse throws ParseException. A null date gives null.
     */
    fun getDateOfBirthInDate(): Date? = dateOfBirth?.let { SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(it) }

    /**
     * Turns the stored form into day, short month and year through FormatUtil, and null stays
     * null.
     */
    fun getFormattedDateOfBirth(): String? = dateOfBirth?.let { FormatUtil.formatDate(it, "yyyy-MM-dd", "d MMM yyyy") }

    companion object {
        fun fromJson(json: String): MemberProfile? = MoshiUtil.fromJson(json)
    }
}
