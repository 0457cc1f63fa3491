/*
 * Handles a tap on the matchmaker like control and drops rapid repeat taps. If getSingeInfoStatus
 * is 0, it shows a prompt dialog whose confirm button opens UpdateInfoActivity. Otherwise it sends
 * requestLike for info's matchmaker, using the dianzan_text_hn label inside layout.
 */
package melvator.hzy.app.mine

import android.view.View
import android.widget.FrameLayout

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getSingeInfoStatus
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.util.requestLike

/**
 * 给红娘点赞
 */
internal class MatchmakerLikeClickListener(    private val userFragment: UserInfoFragment,
                               private val info: PersonInfoBean,
                               private val isShowPingbiTipStr: Boolean,
                               private val layout: FrameLayout) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return
        // A status of 0 blocks the like, and the early return below keeps requestLike from firing
        // while the status stays 0.
        if (getSingeInfoStatus(userFragment.mContext) == 0) {
            val fragment = AppTipDialogFragment.newInstance("请先完善资料", "",R.color.gray_3,true,true,"完善资料","取消", R.color.white,R.color.gray_6, R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient,true)
            fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override
                fun onConfirmClick() {
                    UpdateInfoActivity.newInstance(userFragment.mContext, 0, 1)
                }
            }
            fragment.show(userFragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
            return
        }
        // The TextViewApp is looked up in layout on every click and passed to requestLike, so
        // layout must contain dianzan_text_hn.
        requestLike(userFragment.mContext, userFragment, info.matchmakerInfo, 0, info.getMatchmakerInfo().userId, layout.findViewById<TextViewApp>(
                R.id.dianzan_text_hn), "", null, null, false, "点赞")

    }
}
