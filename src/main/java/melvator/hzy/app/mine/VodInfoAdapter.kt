/*
 * Binds each video row from the shared list: a rounded thumbnail, the more and zhiding controls
 * hidden, and a delete icon shown only when isDaitijiao is true. Every bound row gets a
 * VodDeleteClickListener carrying this adapter's list, the mAdapter Ref and the row position. As a
 * result, deletions edit the same list this adapter reads from.
 */
package melvator.hzy.app.mine

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.bean.VideoInfoJson
import hzy.app.networklibrary.util.getOssVodThumbWithTime
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp

import java.util.ArrayList

import kotlin.jvm.internal.Ref

import melvator.hzy.app.R

/**
 * 多媒体普通适配器
 */
class VodInfoAdapter(
    private val fragment: UpdateInfoFragment,
    private val list: ArrayList<VideoInfoJson>,
    private val radius: Int, private val isDaitijiao: Boolean,
    private val mAdapter: Ref.ObjectRef<Any?>,
    layoutId: Int, items: List<VideoInfoJson>?) : BaseRecyclerAdapter<VideoInfoJson>(layoutId, items) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val itemView = holder.itemView
            val info = list[position]
            // The thumbnail URL is videoUrl with the getOssVodThumbWithTime suffix appended, and
            // it is drawn with corners of radius.
            itemView.findViewById<ImageView>(R.id.vod_img).setImageURLRound(info.videoUrl + getOssVodThumbWithTime(), radius)
            itemView.findViewById<ImageView>(R.id.vod_more_img).visibility = View.GONE
            itemView.findViewById<TextViewApp>(R.id.vod_zhiding_text).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.vod_delete_img).visibility = if (isDaitijiao) View.VISIBLE else View.GONE
            //删除
            itemView.findViewById<ImageView>(R.id.vod_delete_img).setOnClickListener(VodDeleteClickListener(this@VodInfoAdapter.list, mAdapter, fragment, info, position))
        }
    }
}
