/*
 * A span that forces one Typeface on the text it covers.
 */
package com.valralor.library.span

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

/**
 * Draws its text with the given Typeface, such as one loaded from a font file.
 */
class CustomTypefaceSpan(family: String, private val typeface: Typeface) : TypefaceSpan(family) {

    /**
     * Draw and measure states get the same typeface, so widths are measured with the font that is
     * drawn; the paint's earlier typeface is replaced, not combined.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.typeface = typeface
    }

    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = typeface
    }
}
