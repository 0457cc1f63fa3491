/*
 * Extension functions set a view's size, margins and FrameLayout gravity. Other helpers capture an
 * image view's on-screen bounds and open PreviewImageActivity. The margin and gravity setters
 * change nothing when the view's current layout params are not of the needed type. The
 * JvmName-suffixed copies give Java the same calls with the view or activity as the first
 * argument. The Frame and Linear margin variants share one implementation.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

// View 布局参数、图片预览、OSS 视频截图等的扩展函数

/** 设置宽高，像素或 LayoutParams 的 MATCH_PARENT、WRAP_CONTENT */
fun View.viewSetLayoutParamsWh(width: Int, height: Int) {
    // A view that has no params yet gets plain ViewGroup.LayoutParams.
    val params = layoutParams ?: ViewGroup.LayoutParams(width, height)
    params.width = width
    params.height = height
    // Reassigning layoutParams makes the view request a new layout; editing the object alone would
    // not.
    layoutParams = params
}

/**
 * The JvmName avoids a clash with the extension, which compiles to the same static signature
 * taking the view first.
 */
@JvmName("viewSetLayoutParamsWhOf")
fun viewSetLayoutParamsWh(view: View, width: Int, height: Int) = view.viewSetLayoutParamsWh(width, height)

private fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    // Missing params, or params that are not MarginLayoutParams, leave the view unchanged.
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(left, top, right, bottom)
    layoutParams = params
}

/** FrameLayout 中的外边距 */
fun View.viewSetLayoutParamsMarginFrame(left: Int, top: Int, right: Int, bottom: Int) = setMargins(left, top, right, bottom)

@JvmName("viewSetLayoutParamsMarginFrameOf")
fun viewSetLayoutParamsMarginFrame(view: View, left: Int, top: Int, right: Int, bottom: Int) = view.setMargins(left, top, right, bottom)

/** LinearLayout 中的外边距 */
fun View.viewSetLayoutParamsMarginLinear(left: Int, top: Int, right: Int, bottom: Int) = setMargins(left, top, right, bottom)

@JvmName("viewSetLayoutParamsMarginLinearOf")
fun viewSetLayoutParamsMarginLinear(view: View, left: Int, top: Int, right: Int, bottom: Int) = view.setMargins(left, top, right, bottom)

/** FrameLayout 中的 gravity */
fun View.viewSetLayoutParamsGravityFrame(gravity: Int) {
    // Missing params, or params of any other type, leave the view unchanged.
    val params = layoutParams as? FrameLayout.LayoutParams ?: return
    params.gravity = gravity
    layoutParams = params
}

@JvmName("viewSetLayoutParamsGravityFrameOf")
fun viewSetLayoutParamsGravityFrame(view: View, gravity: Int) = view.viewSetLayoutParamsGravityFrame(gravity)

/** 预览用的图片：地址和它在屏幕上的位置 */
class ImageBean(val url: String, val bounds: Rect)

fun Activity.getImageInfo(url: String?, view: View): ImageBean {
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    // Example: a 100x50 view at screen position (20, 300) gives Rect(20, 300, 120, 350); a null
    // url becomes an empty string.
    return ImageBean(url ?: "", Rect(location[0], location[1], location[0] + view.width, location[1] + view.height))
}

@JvmName("getImageInfoOf")
fun getImageInfo(activity: Activity, url: String?, view: View): ImageBean = activity.getImageInfo(url, view)

/** 从第 position 张开始预览 list 中的图片（ImageBean） */
fun Activity.startPreviewImageActivity(list: List<*>, position: Int) {
    // Entries that are not ImageBean are dropped before the URLs are collected, so position
    // indexes the filtered list, and an empty result starts nothing.
    PreviewImageActivity.start(this, ArrayList(list.filterIsInstance<ImageBean>().map { it.url }), position)
}

@JvmName("startPreviewImageActivityOf")
fun startPreviewImageActivity(activity: Activity, list: List<*>, position: Int) = activity.startPreviewImageActivity(list, position)

/** 预览一张图片 */
fun clickSinglePhoto(activity: Activity, view: View, url: String?) {
    // Wraps the single view's info in a one-item list and starts at index 0.
    activity.startPreviewImageActivity(listOf(activity.getImageInfo(url, view)), 0)
}

/** OSS 视频首帧截图参数，拼在视频地址后 */
fun getOssVodThumb(): String = "?x-oss-process=video/snapshot,t_0,f_jpg,m_fast"

/** OSS 视频第 1 秒的截图参数，拼在视频地址后 */
fun getOssVodThumbWithTime(): String = "?x-oss-process=video/snapshot,t_1000,f_jpg,m_fast"

/** 快速点击返回 true，调用方忽略这次点击 */
fun onclickTime(): Boolean = AppUtil.isFastClick()
