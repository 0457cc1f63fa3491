/*
 * Takes the decoded width and height of a thumbnail and uses them to choose how the thumbnail view
 * scales. The first non-zero size is stored on info so later callbacks reuse it. info.centerCrop
 * records the chosen mode next to the view's scaleType.
 */
package melvator.hzy.app.main

import android.view.ViewGroup
import android.widget.ImageView
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.image.GifCallBack
import hzy.app.networklibrary.util.viewSetLayoutParamsWh

class ThumbGifCallback(val info: DataInfoBean,
                       val thumbImageView: ImageView) : GifCallBack {
    override fun gifCallback(isGif: Boolean, width: Int, height: Int) {
        if (width != 0 && height != 0) {
            if (info.imgWidth != 0 && info.imgHeight != 0) {
                LogUtil.show("info.imgWidth != 0 && info.imgHeight != 0===width:$width====height:$height==info.imgWidth:${info.imgWidth}===info.imgHeight:${info.imgHeight}     info.id:${info.id}   info.informationInfo.id:${info.informationInfo.id}", "请求视频onNetStatusgifCallback")
            }
            // The size is filled only when both stored dimensions are zero, so a size already on
            // info wins over the one passed in.
            if (info.imgWidth == 0 && info.imgHeight == 0) {
                info.imgWidth = width
                info.imgHeight = height
            }
            LogUtil.show("isGif:${isGif}===info.imgWidth:${info.imgWidth}====info.imgHeight:${info.imgHeight}===height/width:${info.imgHeight / info.imgWidth.toFloat()}     info.id:${info.id}   info.informationInfo.id:${info.informationInfo.id}", "请求视频onNetStatusgifCallback")
            // The view is stretched to fill its parent first, so the scale type alone decides how
            // the image sits in that area.
            viewSetLayoutParamsWh(thumbImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // 高宽比超过 1.6 时裁剪铺满，否则完整居中显示
            if (info.imgHeight / info.imgWidth.toFloat() > 1.6f) {
                // For example, 1080 by 1920 gives 1.78 and is cropped to fill, while 1080 by 1080
                // gives 1.0 and is shown whole.
                info.centerCrop = 1
                thumbImageView.scaleType = ImageView.ScaleType.CENTER_CROP
            } else {
                info.centerCrop = 0
                thumbImageView.scaleType = ImageView.ScaleType.FIT_CENTER
            }
        } else {
            // A zero width or height only logs, and both the view and info stay as they were.
            LogUtil.show("isGif:${isGif}===width:${width}====height:${height}     info.id:${info.id}   info.informationInfo.id:${info.informationInfo.id}", "请求视频onNetStatusgifCallback")
        }
    }
}
