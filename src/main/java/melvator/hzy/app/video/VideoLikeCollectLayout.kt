/*
 * Shows a video item's avatar, online state and interaction counts inside a FrameLayout, filled
 * from one DataInfoBean. The constructor inflates the layout before anything else, and every
 * accessor and setter then looks children up by id in rootView on each call. setData is the main
 * entry point: it sets the avatar, calls showZaixianTiplayout, writes the counts and selected
 * states, and shows or hides the hongniang panel. showZaixianTiplayout can also be called on its
 * own to refresh only the online indicator.
 */
package melvator.hzy.app.video

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getBanlance
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLGs
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R
import melvator.hzy.app.common.view.RingView
import melvator.hzy.app.mine.UserInfoActivity

class VideoLikeCollectLayout : FrameLayout {

    private lateinit var rootView: View

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        init(context)
    }

    private fun init(mContext: Context) {
        // Because a non-null root is passed, the children are attached to this FrameLayout and
        // inflate returns this, so rootView is the layout itself.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.video_layout_like_collect_layout, this)
        // A parent that adds this view with its own params may replace these wrap-content params.
        rootView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * None of these getters caches its view, so each access repeats the findViewById lookup.
     */
    val headIconLayout: FrameLayout get() {
        return this.rootView.findViewById(R.id.header_icon_layout)
    }

    val dianzanView: TextView get() {
        return this.rootView.findViewById<TextViewApp>(R.id.dianzan_text_part)
    }

    fun getPinglunView(): TextView {
        return this.rootView.findViewById<TextViewApp>(R.id.pinglun_text_part)
    }

    val shoucangView: TextView get() {
        return this.rootView.findViewById<TextViewApp>(R.id.shoucang_text_part)
    }

    val fenxiangView: TextView get() {
        return this.rootView.findViewById<TextViewApp>(R.id.fenxiang_text_part)
    }

    fun getHongniangPayLayout(): LinearLayout {
        return this.rootView.findViewById(R.id.hongniang_pay_layout)
    }

    fun setData(mContext: BaseActivity, info: DataInfoBean) {
        // Only the first entry of the parsed photo list is used.
        val mChatPersonHead = AppUtil.getPhotoRealList(info.singleInfo.headIcon)
        if (mChatPersonHead.isNotEmpty()) {
            // setImageURLGs with the default placeholder is used only for someone else's private
            // item while the viewer's balance is below 200; for example, balance 150 on another
            // user's private item takes this branch, and balance 200 takes the plain circle image.
            if (getUserId(mContext) != info.userInfo.userId && info.userInfo.isPrivate != 0 && mContext.getBanlance() < 200) {
                rootView.findViewById<CircleImageView>(R.id.circle_img_person).setImageURLGs(mChatPersonHead[0], R.drawable.morentouxiang_update)
            } else {
                rootView.findViewById<CircleImageView>(R.id.circle_img_person).setCircleImageUrl(mChatPersonHead[0])
            }
        } else {
            // With no usable photo, the default drawable is shown instead.
            rootView.findViewById<CircleImageView>(R.id.circle_img_person).setCircleImageUrl(R.drawable.morentouxiang_update)
        }
        this.showZaixianTiplayout(info)
        //是否多视频
        this.rootView.findViewById<TextViewApp>(R.id.duoshipin_tip_text).text = "多视频"
        // Any non-zero hasMoreInfo shows the tag.
        this.rootView.findViewById<TextViewApp>(R.id.duoshipin_tip_text).visibility = if (info.hasMoreInfo != 0) View.VISIBLE else View.GONE
        //点赞数据
        this.rootView.findViewById<TextViewApp>(R.id.dianzan_text_part).isSelected = info.informationInfo.isPraise != 0
        // The selected flag comes from isPraise, so a state-list drawable can show the praised
        // look next to the count.
        this.rootView.findViewById<TextViewApp>(R.id.dianzan_text_part).text = info.informationInfo.praiseNum.toString()
        //评论数据
        this.rootView.findViewById<TextViewApp>(R.id.pinglun_text_part).text = info.informationInfo.commentNum.toString()
        //收藏数据
        this.rootView.findViewById<TextViewApp>(R.id.shoucang_text_part).isSelected = info.informationInfo.isCollect != 0
        this.rootView.findViewById<TextViewApp>(R.id.shoucang_text_part).text = info.informationInfo.collectNum.toString()
        //分享数据
        this.rootView.findViewById<TextViewApp>(R.id.fenxiang_text_part).text = info.userInfo.forwardNum.toString()
        // The forward count is hidden whenever the item's user is private.
        this.rootView.findViewById<TextViewApp>(R.id.fenxiang_text_part).visibility = if (info.userInfo.isPrivate != 0) View.GONE else View.VISIBLE

        //红娘数据
        if (info.informationInfo.mdownloadInfo.id != "0") {
            this.rootView.findViewById<LinearLayout>(R.id.hongniang_pay_layout).visibility = View.VISIBLE
            val mHeadImgList = AppUtil.getPhotoRealList(info.informationInfo.mdownloadInfo.headIcon)
            if (mHeadImgList.isNotEmpty()) {
                rootView.findViewById<CircleImageView>(R.id.header_icon_img_hn_pay).setImageURLRound(mHeadImgList[0], AppUtil.dp2px(10f))
            } else {
                rootView.findViewById<CircleImageView>(R.id.header_icon_img_hn_pay).setImageURLRound(R.drawable.morentouxiang_update, AppUtil.dp2px(10f))
            }
            this.rootView.findViewById<TextViewApp>(R.id.hongniang_tip_text_download).text = "红娘"
            // The price is formatted by AppUtil.formatPrice, and the fixed suffix is appended to
            // it.
            this.rootView.findViewById<TextViewApp>(R.id.gaofei_tip_text).text = "${AppUtil.formatPrice(info.informationInfo.mdownloadInfo.integralNum)}稿费"

            // Each setData call replaces this listener, so it always opens the user from the
            // latest info.
            this.rootView.findViewById<LinearLayout>(R.id.hongniang_pay_layout).setOnClickListener {
                // When isFastClick reports a repeated tap, the tap is ignored.
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                // Passes 4 as the third argument.
                UserInfoActivity.newInstance(mContext, info.informationInfo.mdownloadInfo.userId, 4)
            }
        } else {
            // Hiding leaves the earlier listener attached, but it cannot fire while the panel is
            // gone.
            this.rootView.findViewById<LinearLayout>(R.id.hongniang_pay_layout).visibility = View.GONE
        }
    }

    //是否显示在线层
    fun showZaixianTiplayout(info: DataInfoBean) {
        // Milliseconds left: waitTime is in minutes and added to createTime. For example, waitTime
        // 30 with createTime 10 minutes ago leaves 1,200,000 ms.
        val leftTime = (info.waitTime * 60 * 1000).toLong() + info.createTime - System.currentTimeMillis()
        // The offline case holds when isOnline is 0, status is non-zero, or under one whole second
        // is left; integer division makes 999 ms count as expired.
        this.rootView.findViewById<TextViewApp>(R.id.zaixian_tip_text).text = if (info.userInfo.isOnline == 0 || (leftTime / 1000) <= 0 || info.status != 0) "离线" else "在线"
        this.rootView.findViewById<TextViewApp>(R.id.zaixian_tip_text).visibility = if (info.userInfo.isOnline == 0 || (leftTime / 1000) <= 0 || info.status != 0) View.GONE else View.VISIBLE
        this.rootView.findViewById<RingView>(R.id.ring_view).visibility = if (info.userInfo.isOnline == 0 || (leftTime / 1000) <= 0 || info.status != 0) View.GONE else View.VISIBLE
        // The outer layout is hidden only when hasMoreInfo is 0 and the item is offline.
        this.rootView.findViewById<LinearLayout>(R.id.zaixian_tip_info_layout).visibility = if ((info.hasMoreInfo == 0) && (info.userInfo.isOnline == 0 || (leftTime / 1000) <= 0 || info.status != 0)) View.GONE else View.VISIBLE
    }
}
