/*
 * Turns a string into a square QR code bitmap. ZXing encodes the text into a bit matrix of the
 * requested size, and each set cell becomes a black pixel and each clear cell a white one.
 */
package melvator.hzy.app.qrcode.zxing

import android.graphics.Bitmap
import android.graphics.Color

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/**
 * 二维码生成
 */
object QRCodeUtil {

    /**
     * 把 content 编成 width×width 的黑白二维码图片
     */
    fun createQRCodeBitmap(content: String, width: Int): Bitmap {
        // UTF-8 lets non-ASCII text encode, and margin 1 keeps the quiet border around the code
        // one module wide.
        val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, width, hints)
        val pixels = IntArray(width * width)
        for (y in 0 until width) {
            for (x in 0 until width) {
                pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, width, width, Bitmap.Config.ARGB_8888)
    }
}
