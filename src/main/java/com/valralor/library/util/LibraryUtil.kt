/*
 * Opens a url through IntentBuilder's BROWSER target and parses date text into epoch milliseconds.
 */
package com.valralor.library.util

import android.app.Activity
import android.net.Uri
import com.valralor.library.intent.IntentBuilder
import com.valralor.library.intent.IntentHelper
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object LibraryUtil {
    fun openBrowser(activity: Activity, url: String) =
        IntentBuilder(activity, IntentHelper.Target.BROWSER).setUri(Uri.parse(url)).start()

    /**
     * The date as epoch milliseconds; null when it does not parse.
     */
    fun convertToMilliSec(date: String, format: String): Long? = try {
        // The text is read in the device's default time zone, so the same text gives different
        // milliseconds on devices in different zones.
        SimpleDateFormat(format, Locale.US).parse(date)?.time
    } catch (e: ParseException) {
        null
    }
}
