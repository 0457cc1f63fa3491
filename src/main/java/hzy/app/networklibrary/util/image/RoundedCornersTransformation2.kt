/*
 * Glide transformation that redraws a bitmap with rounded corners, either all four or only the top
 * two, inset by a margin. The Glide path and getRoundBitmap both use draw, which paints the source
 * through a shader inside a rounded rectangle. The Glide path takes its target bitmap from the
 * pool. Radius, margin and corner type make up equality, hash and the disk cache key, so different
 * settings cache separately.
 */
package hzy.app.networklibrary.util.image

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * 圆角：cornerType 指定哪些角为 radius 像素的圆角，margin 为四周留白
 */
class RoundedCornersTransformation2(private val radius: Int, private val margin: Int, private val cornerType: CornerType) : BitmapTransformation() {

    enum class CornerType { ALL, TOP }

    /**
     * The target matches the source size, not outWidth by outHeight, so any scaling has to come
     * earlier in the chain.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
            draw(toTransform, pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888))

    /** 把图片画成圆角的新图片 */
    fun getRoundBitmap(source: Bitmap): Bitmap =
            draw(source, Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888))

    private fun draw(source: Bitmap, target: Bitmap): Bitmap {
        // Alpha is enabled so the area outside the rounded rectangle stays transparent.
        target.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The shader is not translated, so each target pixel takes the source pixel at the same
        // coordinates; the margin crops the edge rather than shifting the image.
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // Example: a 200x100 source with margin 10 is drawn inside RectF(10, 10, 190, 90).
        val right = (source.width - margin).toFloat()
        val bottom = (source.height - margin).toFloat()
        val canvas = Canvas(target)
        canvas.drawRoundRect(RectF(margin.toFloat(), margin.toFloat(), right, bottom), radius.toFloat(), radius.toFloat(), paint)
        // For TOP, a plain rectangle over the bottom strip, radius pixels high, covers the two
        // lower rounded corners; for example, bottom 90 with radius 20 fills 70 to 90, and max
        // keeps the strip inside the margin when the radius exceeds the height.
        if (cornerType == CornerType.TOP) {
            // 下面两个角画成直角
            canvas.drawRect(RectF(margin.toFloat(), Math.max(margin.toFloat(), bottom - radius), right, bottom), paint)
        }
        return target
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The class name and all three settings in the key keep the variants apart in Glide's disk
        // cache.
        messageDigest.update("RoundedCornersTransformation2$radius$margin$cornerType".toByteArray())
    }

    override fun equals(other: Any?): Boolean =
            other is RoundedCornersTransformation2 && other.radius == radius && other.margin == margin && other.cornerType == cornerType

    override fun hashCode(): Int = "RoundedCornersTransformation2$radius$margin$cornerType".hashCode()
}
