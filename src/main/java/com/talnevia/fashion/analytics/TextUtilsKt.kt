/*
 * Extension helpers that style part of a TextView's current text with spans and return the same
 * view, so calls can chain; small string, text-input and map helpers follow. The dollar formatters
 * copy the text into a new SpannableString. The underline, color and clickable helpers instead
 * cast the existing text to Spannable, so that text must already be spannable. Each span helper
 * marks only the first match of its search text and leaves the text unstyled when there is no
 * match.
 */
@file:JvmName("TextUtilsKt")

package com.talnevia.fashion.analytics

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.textfield.TextInputLayout
import com.talnevia.fashion.R
import com.valralor.library.span.CustomTypefaceSpan
import java.util.HashMap

fun TextView.formatTalneviaDollar() : TextView{
    val spannableString = SpannableString.valueOf(text)
    // The font is loaded from assets on every call. Only the first "$" is styled: for "Price $10"
    // the index is 6, so the span covers just 6 to 7.
    val typeface = Typeface.createFromAsset(context.assets, "talnevia_dollar.ttf")
    val startIndex = text.indexOf("$")
    if (startIndex >= 0) {
        spannableString.setSpan(
                CustomTypefaceSpan("", typeface),
                startIndex,
                startIndex + 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
    }
    setText(spannableString)
    return this
}

fun TextView.formatTalneviaDollarBrown() : TextView{
    val spannableString = SpannableString.valueOf(text)
    val typeface = Typeface.createFromAsset(context.assets, "talnevia_dollar.ttf")
    // The color comes from resources with no theme applied.
    val brownColor = ResourcesCompat.getColor(context.resources, R.color.layout_brown, null)
    val startIndex = text.indexOf("$")
    if (startIndex >= 0) {
        spannableString.setSpan(
                CustomTypefaceSpan("", typeface),
                startIndex,
                startIndex + 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        // A second span over the same single character gives the sign both the custom font and the
        // brown color.
        spannableString.setSpan(
                ForegroundColorSpan(brownColor),
                startIndex,
                startIndex + 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
    }
    setText(spannableString)
    return this
}

fun TextView.underlineSpan(string: String) : TextView {
    // The cast throws ClassCastException when the text is a plain String rather than a Spannable.
    val spannableString = text as Spannable
    val start = text.indexOf(string)
    if (start >= 0) {
        spannableString.setSpan(
                UnderlineSpan(),
                start,
                start + string.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
    }
    setText(spannableString)
    return this
}

fun TextView.colorSpan(string: String, colorString: String?) : TextView {
    val spannableString = text as Spannable
    // Parsing runs before the search, so an unparseable color string fails even when the target
    // text is absent.
    val parsedColor = Color.parseColor(colorString)
    val start = text.indexOf(string)
    if (start >= 0) {
        spannableString.setSpan(
                ForegroundColorSpan(parsedColor),
                start,
                start + string.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
    }

    setText(spannableString)
    return this
}

fun TextView.clickableSpan(string: String, onClick: () -> Unit) : TextView {
    // Without LinkMovementMethod, taps never reach the ClickableSpan.
    movementMethod = LinkMovementMethod.getInstance()
    val spannableString = text as Spannable
    val start = text.indexOf(string)
    if (start >= 0) {
        spannableString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        onClick.invoke()
                    }
                },
                start,
                start + string.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
    }
    setText(spannableString)
    return this
}

/**
 * Null input gives null. Each run of characters outside the class collapses to one hyphen: "  Robe
 * Été " trims to "Robe Été", lowercases to "robe été", then becomes "robe-été".
 */
fun String?.toSlug(): String? = this?.trim()?.toLowerCase()?.replace("[^A-Za-z0-9ÏôéÉ]+".toRegex(), "-")

fun TextInputLayout.setDefaultTypeFace(context: Context) {
    typeface = ResourcesCompat.getFont(context, R.font.futurastd_book)
}

/**
 * A null value is skipped, so any existing entry for the key stays.
 */
fun HashMap<String, String>.addIfNotNull(field: String, value: String?) {
    value?.let {
        put(field, it)
    }
}

/**
 * Also skips the empty string, while whitespace-only values are still stored.
 */
fun HashMap<String, String>.addIfNotNullOrEmpty(field: String, value: String?) {
    value?.let {
        if (it.isNotEmpty()) put(field, it)
    }
}
