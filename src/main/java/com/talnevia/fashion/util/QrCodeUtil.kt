/*
 * Renders text as a QR code bitmap: ZXing's QRCodeWriter makes a size-by-size bit matrix, which is
 * copied into an ARGB pixel array and wrapped in a Bitmap.
 */
package com.talnevia.fashion.util

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

object QrCodeUtil {
    /**
     * The text drawn as a square QR code, black on white, size pixels a side.
     */
    fun encode(content: String, size: Int = 512): Bitmap {
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size)
        // Pixels run row by row, so index i is column i % size and row i / size; with size 512,
        // index 1025 is column 1, row 2.
        val pixels = IntArray(size * size) { if (matrix[it % size, it / size]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    }
}
