/*
 * Gates gifting on an invitation. It blocks the item's owner and any invitation with a minute or
 * less left, then asks the fragment whether participation is allowed.
 */
package melvator.hzy.app.video

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast

class TxVideoPlayGiftClickListener(
    val mainAdapter: MainRecyclerAdapter,
    val mItem: DataInfoBean,
    val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        if (getUserId(mainAdapter.fragment.mContext) == mItem.singleInfo.userId) {
            mainAdapter.fragment.mContext.showToast("不能参与自己的邀约")
            return
        }
        val nowTime = System.currentTimeMillis()
        // Gives the seconds left, taking createTime in milliseconds and waitTime in minutes. For
        // example, created 10 minutes ago with waitTime 15 gives 300, so the gift proceeds.
        val yaoyueNum = (mItem.createTime + mItem.waitTime * 60 * 1000 - nowTime) / 1000
        if (yaoyueNum <= 60) {       //  剩余不超过60秒的时候
            mainAdapter.fragment.mContext.showToast("邀约剩余时间不足，不可送礼")
            return
        }

        // Past the check above, yaoyueNum always exceeds 60, so only status decides isRequest.
        val isRequest = yaoyueNum > 0 && mItem.status == 0
        mainAdapter.fragment.requestIsAllowCanyuYoayue(false, mItem, isRequest)
    }
}
