/*
 * Binds video items for a user profile list, with a rounded cover, a pinned label and, only for
 * the profile's owner, a first-item hint and a more button. Tapping that button opens
 * VodMoreDialogFragment anchored near the icon. The dialog's confirm type is routed back to the
 * fragment to act on that item. Rows are read from list, not datas, so list must hold at least as
 * many items as the positions the base adapter binds.
 */
package melvator.hzy.app.mine

import android.view.View
import android.widget.ImageView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getOssVodThumbWithTime
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R

class VodMainAdapter(
    private val fragment: UserInfoFragment,
    private val list: ArrayList<DataInfoBean>,
    private val radius: Int,
    layoutId: Int,
    datas: List<DataInfoBean>
) :
    BaseRecyclerAdapter<DataInfoBean>(
        layoutId,
        datas
    ) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val bean = list[position]
            holder.itemView.apply {
                // Fall back to a video thumbnail when no cover photo is set
                findViewById<ImageView>(R.id.vod_img)
                    .setImageURLRound(
                        if (bean.photo.isNullOrEmpty()) {
                            "${bean.url}${getOssVodThumbWithTime()}"
                        } else {
                            bean.photo
                        }, radius
                    )
                // Any nonzero isTop shows the pinned label.
                findViewById<TextViewApp>(R.id.vod_zhiding_text).isVisible =
                    bean.isTop != 0
                // An objectId of 0 counts as no profile owner, so the hint and the more button
                // stay hidden even when the current user id is also 0.
                findViewById<TextViewApp>(R.id.first_vod_tip_text).isVisible =
                    (position == 0 && fragment.objectId != 0 && getUserId(fragment.mContext) == fragment.objectId)
                findViewById<ImageView>(R.id.vod_more_img).isVisible =
                    fragment.objectId != 0 && getUserId(fragment.mContext) == fragment.objectId
                findViewById<ImageView>(R.id.vod_more_img).setOnClickListener {
                    if (AppUtil.isFastClick()) return@setOnClickListener
                    val location = IntArray(2)
                    findViewById<ImageView>(R.id.vod_more_img).getLocationOnScreen(location)
                    val xOff = AppUtil.dp2px(6f)
                    val yOff = AppUtil.dp2px(6f)
                    // The dialog is placed at the icon's bottom-right corner, pulled in by the
                    // offset on each axis and shifted up by the status bar height. For example, an
                    // icon at screen position (300, 500) that is 24px square, with 18px offsets
                    // and a 72px status bar, gives (306, 434).
                    VodMoreDialogFragment.newInstance(
                        list.size,
                        location[0] + findViewById<ImageView>(R.id.vod_more_img).width - xOff,
                        location[1] - AppUtil.getStatusBarReal(fragment.mContext)
                                + findViewById<ImageView>(R.id.vod_more_img).height - yOff,
                        bean.isTop
                    ).apply {
                        mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick(type: Int) {
                                // Type 1 requests deletion, type 2 passes the item's current isTop
                                // to requestVodZhidingTip, and any other type is ignored.
                                when (type) {
                                    1 -> {
                                        // This position is the one captured when the row was
                                        // bound, not one read again at click time.
                                        fragment.requestVodDelete(
                                            bean.id.toInt(),
                                            position
                                        )
                                    }

                                    2 -> {
                                        fragment.requestVodZhidingTip(
                                            bean,
                                            bean.id.toInt(),
                                            bean.isTop
                                        )
                                    }
                                }
                            }

                        }
                    }.show(
                        fragment.mContext.supportFragmentManager,
                        VodMoreDialogFragment::class.java.name
                    )
                }
            }
        }
    }

}
