/*
 * Handles the like button on a video item. If the single-info status is 0, it shows a dialog
 * asking the user to complete their profile, and confirming opens the profile editor. Otherwise it
 * calls requestLike with the item's information info, that info's userId, the like view inside the
 * constructor view, and the adapter's eventType.
 */
package melvator.hzy.app.video

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getSingeInfoStatus

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.mine.UpdateInfoActivity
import melvator.hzy.app.util.requestLike

class TxVideoPlayLikeClickListener(
        val v: View,
        val mainAdapter: MainRecyclerAdapter,
        val mItem: DataInfoBean,
        val position: Int
): View.OnClickListener {

    /**
     * The parameter v is the clicked view and shadows the property v. The like branch reads the
     * like layout from the property through this.v.
     */
    override fun onClick(v: View) {

        if (AppUtil.isFastClick()) {
            return
        }

        if (getSingeInfoStatus(mainAdapter.fragment.mContext) == 0) {
            //  先去完善资料
            val dialogFragment = AppTipDialogFragment.newInstance("请先完善资料\n才能点赞、收藏对方并参与互动邀约",
                    "", R.color.gray_3,
                    true, true, "完善资料", "取消",
                    R.color.white, R.color.gray_6,
                    confirmBgResource = R.drawable.maincolor_big_bg_selector, cancelBgResource = R.drawable.corner_big_gray_ec_gradient,
                    isHideCancel = true)
            // Only confirm does anything; onDestroy is empty, so dismissing the dialog has no
            // further effect.
            dialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onDestroy() {
                }

                override fun onConfirmClick() {
                    UpdateInfoActivity.newInstance(mainAdapter.fragment.mContext, 0, 1)
                }
            }
            val ft = mainAdapter.fragment.mContext.supportFragmentManager
            dialogFragment.show(ft, AppTipDialogFragment::class.java.name)
        } else {
            //  请求点赞
            requestLike(mainAdapter.fragment.mContext, mainAdapter.fragment,
                    mItem.informationInfo, 0, mItem.informationInfo.userId,
                    this.v.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout).dianzanView,
                    mainAdapter.eventType)
        }
    }
}
