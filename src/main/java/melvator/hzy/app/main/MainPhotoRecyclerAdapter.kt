/*
 * Binds photo cells that show rounded thumbnails and opens a preview of the whole set when one is
 * tapped. initView sizes each cell's root layout to the fixed itemWidth by itemHeight and loads
 * the path with the given corner radius. It also hides the video play icon, since these cells hold
 * still images. The tap handler builds image info for every path in list and starts the preview
 * with the tapped position as the first image shown.
 */
package melvator.hzy.app.main

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getImageInfo
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.startPreviewImageActivity
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import melvator.hzy.app.R

/**
 * initView reads paths from list by adapter position rather than from dataList given to the base
 * class, so list must have an entry for every position the base adapter binds.
 */
class MainPhotoRecyclerAdapter(private val fragment: ChuliTougaoVideoFragment,
                               private val list: ArrayList<String>,
                               private val itemWidth: Int,
                               private val itemHeight: Int,
                               private val radius: Int,
                               itemLayoutId: Int,
                               dataList: List<String>) : BaseRecyclerAdapter<String>(
        itemLayoutId, dataList) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val itemView = holder.itemView
            val path = list[position]
            val rootLayout = itemView.findViewById<FrameLayout>(R.id.image_root_layout)
            viewSetLayoutParamsWh(rootLayout, itemWidth, itemHeight)
            val imageView = itemView.findViewById<ImageView>(R.id.image_photo)
            imageView.setImageURLRound(path, radius, true)
            //视频的播放按键
            val videoImgBtn = itemView.findViewById<ImageView>(R.id.vod_tip_img)
            // INVISIBLE rather than GONE, so the icon still keeps its space in the cell layout.
            videoImgBtn.visibility = View.INVISIBLE
            // Taps that come too quickly after the previous one are ignored, so the preview is not
            // opened twice.
            val imgClick = { view: View ->
                if (AppUtil.isFastClick()) {
                    //快速点击不执行
                } else {
                    val imgList = arrayListOf<Any?>()
                    list.forEach {
                        imgList.add(getImageInfo(fragment.mContext, it, itemView.findViewById<ImageView>(R.id.image_photo)))
                    }
                    startPreviewImageActivity(fragment.mContext, imgList, position)
                    Unit
                }
            }
            itemView.findViewById<ImageView>(R.id.image_photo).setOnClickListener(imgClick)
        }
    }
}
