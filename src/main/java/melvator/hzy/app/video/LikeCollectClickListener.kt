/*
 * Handles a tap on a feed item's like/collect control. Fast repeat taps are dropped. Users whose
 * profile status is 0 get a prompt dialog that can open the profile editor. Everyone else triggers
 * requestCollectContent for the item's content. The context and fragment manager come from the
 * adapter's fragment, and the collect view is looked up inside the item's container.
 */
package melvator.hzy.app.video

import android.view.View
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getSingeInfoStatus
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.mine.UpdateInfoActivity
import melvator.hzy.app.util.requestCollectContent

class LikeCollectClickListener(
    private val container: View,
    private val adapter: MainRecyclerAdapter,
    private val info: DataInfoBean,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Returns with no dialog or request when AppUtil.isFastClick reports true.
        if(AppUtil.isFastClick()) return
        // Users without a completed profile are asked to fill it in first
        if(getSingeInfoStatus(adapter.fragment.mContext)==0){
            val fragment = AppTipDialogFragment.newInstance(
                "请先完善资料\n才能点赞、收藏对方并参与互动邀约",
                "",
                R.color.gray_3,
                true,
                true,
                "完善资料",
                "取消",
                R.color.white,
                R.color.gray_6,
                R.drawable.maincolor_big_bg_selector,
                R.drawable.corner_big_gray_ec_gradient,
                true
            )
            fragment.setMOnDismissListener(object :
                BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    // Confirming opens UpdateInfoActivity. Cancelling or dismissing does nothing,
                    // because onDestroy is empty.
                    UpdateInfoActivity.newInstance(adapter.fragment.mContext,0,1)
                }
                override fun onDestroy() {}
            })
            fragment.show(adapter.fragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
            // Ends the click here, so nothing is collected until the status is no longer 0.
            return
        }
        // The cast throws if the information object is not a BaseDataBean. The shoucangView passed
        // in is the one inside this item's layout.
        requestCollectContent(
                adapter.fragment.mContext,
                adapter.fragment,
                info.getInformationInfo() as BaseDataBean,0,info.informationInfo.userId,
                container.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout).shoucangView,adapter.eventType,null,null,true
            )
    }
}
