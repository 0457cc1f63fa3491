/*
 * Removes one video row when its delete icon is tapped. It drops the entry at the bound position
 * from the shared list, refreshes the adapter held in the Ref, and hides both the list and its tip
 * once nothing is left. The list is the same one VodInfoAdapter reads, so the removal shows up as
 * soon as the adapter is notified.
 */
package melvator.hzy.app.mine

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.bean.VideoInfoJson
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

import java.util.ArrayList

import kotlin.jvm.internal.Ref

import melvator.hzy.app.R

/**
 * 视频删除
 *
 */
internal class VodDeleteClickListener(private val list: ArrayList<VideoInfoJson>,
                                      private val mAdapter: Ref.ObjectRef<Any?>,
                                      private val fragment: UpdateInfoFragment,
                                      private val info: VideoInfoJson,
                                      private val position: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        // position was captured when the row was bound, so list must still hold more than position
        // entries or removeAt throws.
        list.removeAt(position)
        // 适配器是延迟初始化的，未初始化时按 lateinit 的方式报错
        val adapter = mAdapter.element
            ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")
        (adapter as BaseRecyclerAdapter<*>).notifyDataSetChanged()
        if (list.isEmpty()) {
            fragment.mView.findViewById<RecyclerView>(R.id.recycler_view_vod_daitijiao).visibility = View.GONE
            fragment.mView.findViewById<TextViewApp>(R.id.daitiijao_shipin_tip_text).visibility = View.GONE
        }
    }

}
