/*
 * Small view helpers: hiding the keyboard, a date picker wired to a Calendar and a text field, and
 * date-pattern conversion through FormatUtil.
 */
package com.valralor.library.util

import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object CommonUtils {
    /**
     * The keyboard is hidden for the window the given view belongs to.
     */
    fun hideKeyboard(context: Context, view: View) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * A picker opened on the calendar's date; the picked date moves the calendar and is written
     * into the field as "d MMM yyyy".
     */
    fun showDatePicker(context: Context, editText: EditText?, calendar: Calendar) = DatePickerDialog(
        context,
        { _, year, month, day ->
            calendar.set(year, month, day)
            // Locale.US keeps the month abbreviation English on any device. The picker is returned
            // unshown, so the caller must call show, and the calendar is changed in place.
            editText?.setText(SimpleDateFormat("d MMM yyyy", Locale.US).format(calendar.time))
        },
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH)
    )

    /**
     * A null date gives null without calling FormatUtil; an unparsable one gives null from
     * FormatUtil.
     */
    fun convertDateFormat(date: String?, from: String, to: String): String? =
        date?.let { FormatUtil.formatDate(it, from, to) }
}
