/*
 * Formats dates and integers with Locale.US, whatever the device locale is.
 */
package com.valralor.library.util

import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object FormatUtil {
    /**
     * Rewrites a date from one pattern to another; null when it does not parse.
     */
    fun formatDate(date: String, fromPattern: String, toPattern: String): String? = try {
        // SimpleDateFormat is lenient by default and parse(String) ignores text after a matching
        // prefix, so some malformed dates still convert instead of giving null.
        SimpleDateFormat(fromPattern, Locale.US).parse(date)?.let {
            SimpleDateFormat(toPattern, Locale.US).format(it)
        }
    } catch (e: ParseException) {
        null
    }

    /**
     * The number with thousands separators, e.g. 1,234.
     */
    fun formatNumber(number: Int): String = NumberFormat.getIntegerInstance(Locale.US).format(number)
}
