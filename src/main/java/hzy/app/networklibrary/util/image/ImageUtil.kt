/*
 * Glide helpers load images into ImageViews with optional circle crop, rounded corners, blur,
 * fixed size, placeholder and fade control. A probe reports whether a URL points at a GIF, along
 * with its pixel size. The rounded and blurred forms build a transformation chain and pass it to
 * the private load, which adds the size, placeholder and animation options on top.
 * BlurTransformation shrinks the bitmap and runs repeated box blurs in plain Kotlin. Its equality
 * and cache key let Glide reuse blurred results.
 */
package hzy.app.networklibrary.util.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

// Glide 加载图片，url 可为网址、本地路径、资源 id 或 Bitmap

fun ImageView.setImageURL(url: Any?) {
    // Glide.with(view) ties the request to the view's lifecycle, and into replaces any earlier
    // request on the same view.
    Glide.with(this).load(url).into(this)
}

fun ImageView.setCircleImageUrl(url: Any?) {
    // dontAnimate turns off the transition, so the circular image appears without a fade.
    Glide.with(this).load(url).apply(RequestOptions().circleCrop().dontAnimate()).into(this)
}

/**
 * 圆角图片
 * @param radius 圆角，像素，0 为直角
 * @param isCenterCrop 裁剪铺满，否则完整居中
 * @param width/height 大于 0 时按这个大小加载
 * @param placeholder 占位图，0 为没有
 * @param isAnimate 是否淡入
 */
fun ImageView.setImageURLRound(url: Any?, radius: Int = 0, isCenterCrop: Boolean = true, width: Int = 0, height: Int = 0,
                               placeholder: Int = 0, cornerType: RoundedCornersTransformation2.CornerType? = RoundedCornersTransformation2.CornerType.ALL,
                               isAnimate: Boolean = true) {
    // Scaling comes first in the chain, so the corners are cut on the final cropped or fitted
    // bitmap.
    val scale: Transformation<Bitmap> = if (isCenterCrop) CenterCrop() else FitCenter()
    // With radius 0 only scaling is applied; a null cornerType falls back to all four corners.
    val options = RequestOptions().transform(
            if (radius > 0) MultiTransformation(scale, RoundedCornersTransformation2(radius, 0, cornerType ?: RoundedCornersTransformation2.CornerType.ALL)) else scale)
    load(url, options, width, height, placeholder, isAnimate)
}

/** 参数顺序不同的调用形式，view 须为 ImageView */
fun setImageURLRound(view: View, url: Any?, radius: Int = 0, isCenterCrop: Boolean = true, placeholder: Int = 0,
                     cornerType: RoundedCornersTransformation2.CornerType = RoundedCornersTransformation2.CornerType.ALL, width: Int = 0, height: Int = 0) {
    (view as ImageView).setImageURLRound(url, radius, isCenterCrop, width, height, placeholder, cornerType)
}

/** 圆角图片，不做缩放裁剪 */
fun ImageView.setImageURLRoundNoScaleType(url: Any?, radius: Int) {
    // With no scaling transformation the corners are cut at the decoded bitmap's own size, and the
    // ImageView's scale type then decides how it is fitted.
    Glide.with(this).load(url).apply(RequestOptions().transform(RoundedCornersTransformation2(radius, 0, RoundedCornersTransformation2.CornerType.ALL))).into(this)
}

/** 高斯模糊的图片（隐私用户的头像等） */
fun ImageView.setImageURLGs(url: Any?, placeholder: Int, isCenterCrop: Boolean = true, radius: Int = 0) {
    // Scaling runs before the blur, so the blur works on the cropped or fitted image.
    val list = arrayListOf<Transformation<Bitmap>>(if (isCenterCrop) CenterCrop() else FitCenter(), BlurTransformation())
    // The blurred bitmap is SCALE times smaller, so the radius is divided by SCALE to look the
    // same once the view enlarges it; for example, radius 20 becomes 5, and radius 2 becomes
    // max(1, 0) = 1.
    if (radius > 0) list.add(RoundedCornersTransformation2(Math.max(1, radius / BlurTransformation.SCALE), 0, RoundedCornersTransformation2.CornerType.ALL))
    // Blurred loads always fade in and never set a fixed size.
    load(url, RequestOptions().transform(MultiTransformation(list)), 0, 0, placeholder, true)
}

private fun ImageView.load(url: Any?, options: RequestOptions, width: Int, height: Int, placeholder: Int, isAnimate: Boolean) {
    var requestOptions = options
    // An override needs both sides positive; one positive side alone is ignored.
    if (width > 0 && height > 0) requestOptions = requestOptions.override(width, height)
    // The same drawable serves as both the placeholder and the error image.
    if (placeholder != 0) requestOptions = requestOptions.placeholder(placeholder).error(placeholder)
    if (!isAnimate) requestOptions = requestOptions.dontAnimate()
    Glide.with(this).load(url).apply(requestOptions).into(this)
}

/**
 * 图片信息回调；三个方法都会回调，实现需要的一个即可
 */
interface GifCallBack {
    /**
     * All three have empty defaults, and result calls each of them in turn.
     */
    fun gifCallback(isGif: Boolean, width: Int, height: Int) {}
    fun gifCallBack(width: Int, height: Int, isGif: Boolean) {}
    fun onResult(isGif: Boolean, width: Int, height: Int) {}
}

/**
 * 下载 url 的图片，回调它是否为 GIF 和宽高；失败时宽高为 0
 */
fun getIsGifWH(context: Context, url: String, callBack: GifCallBack) {
    Glide.with(context).asFile().load(url).into(object : CustomTarget<File>() {
        override fun onResourceReady(resource: File, transition: Transition<in File>?) {
            // GIF files begin with the ASCII bytes GIF8, from GIF87a or GIF89a, so four header
            // bytes are enough to tell.
            val header = ByteArray(4)
            // A file shorter than four bytes makes read return less than 4 or -1, and the file
            // then counts as not GIF.
            val read = FileInputStream(resource).use { it.read(header) }
            // inJustDecodeBounds fills outWidth and outHeight without allocating pixels; a file
            // that cannot be decoded leaves them at -1, which max clamps to 0.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(resource.path, options)
            result(read == 4 && String(header, Charsets.US_ASCII) == "GIF8", Math.max(0, options.outWidth), Math.max(0, options.outHeight))
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            // A failed download reports not-GIF with zero size through the same three callbacks.
            result(false, 0, 0)
        }

        // No resource is kept, so there is nothing to release when the target is cleared.
        override fun onLoadCleared(placeholder: Drawable?) {
        }

        private fun result(isGif: Boolean, width: Int, height: Int) {
            callBack.gifCallback(isGif, width, height)
            callBack.gifCallBack(width, height, isGif)
            callBack.onResult(isGif, width, height)
        }
    })
}

/** 高斯模糊：缩小后做三次盒式模糊 */
private class BlurTransformation : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Example: a 400x300 bitmap shrinks to 100x75; a tiny input still keeps at least 1 pixel
        // per side.
        val width = Math.max(1, toTransform.width / SCALE)
        val height = Math.max(1, toTransform.height / SCALE)
        val small = Bitmap.createScaledBitmap(toTransform, width, height, true)
        val pixels = IntArray(width * height)
        small.getPixels(pixels, 0, width, 0, 0, width, height)
        // Three rounds of a horizontal pass followed by a vertical pass approximate a Gaussian
        // blur.
        repeat(3) {
            boxBlur(pixels, width, height, true)
            boxBlur(pixels, width, height, false)
        }
        // The output keeps the reduced width and height, regardless of outWidth and outHeight.
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        return result
    }

    /** 一个方向上的盒式模糊，半径 RADIUS */
    private fun boxBlur(pixels: IntArray, width: Int, height: Int, horizontal: Boolean) {
        // A horizontal pass walks rows and a vertical pass walks columns; length is the pixel
        // count along each line.
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        // Each line is copied first so the averages use the values from before this pass, not ones
        // already overwritten.
        val line = IntArray(length)
        for (l in 0 until lines) {
            for (i in 0 until length) line[i] = pixels[if (horizontal) l * width + i else i * width + l]
            for (i in 0 until length) {
                var a = 0; var r = 0; var g = 0; var b = 0; var n = 0
                // The window is clipped at the edges, so n shrinks there: with RADIUS 6 the first
                // pixel averages 7 values and an interior pixel averages 13.
                for (k in Math.max(0, i - RADIUS)..Math.min(length - 1, i + RADIUS)) {
                    val c = line[k]
                    // ushr keeps alpha unsigned; shifting and then masking with 0xff extracts red,
                    // green and blue.
                    a += c ushr 24; r += c shr 16 and 0xff; g += c shr 8 and 0xff; b += c and 0xff; n++
                }
                // Each channel average is integer-divided and packed back in ARGB order.
                pixels[if (horizontal) l * width + i else i * width + l] = (a / n shl 24) or (r / n shl 16) or (g / n shl 8) or (b / n)
            }
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // SCALE and RADIUS are part of the key, so cached blurred images are not reused if either
        // changes.
        messageDigest.update("BlurTransformation$SCALE$RADIUS".toByteArray())
    }

    /**
     * Every instance blurs the same way, so any two are equal; Glide uses this with hashCode to
     * match cached results.
     */
    override fun equals(other: Any?): Boolean = other is BlurTransformation

    override fun hashCode(): Int = "BlurTransformation".hashCode()

    companion object {
        const val SCALE = 4
        const val RADIUS = 6
    }
}
