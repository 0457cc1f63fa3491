/*
 * Handles a tap on a video item's user area. When there is no usable request event, it shows a
 * profile: inside MainActivity it switches the pager, and elsewhere it opens the item owner's
 * profile screen. Otherwise it closes the hosting activity.
 */
package melvator.hzy.app.video

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import melvator.hzy.app.MainActivity
import melvator.hzy.app.mine.UserInfoActivity

class TxVideoPlayEventClickListener(val mEvent: VideoPlayFragmentActivity.VodRequestParamsEvent?,
                                    val mainAdapter: MainRecyclerAdapter,
                                    val mItem: DataInfoBean,
                                    val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        // A missing event, a zero userId or a missing userInfo all take the profile branch.
        if (mEvent == null || mEvent.userId == 0 || mEvent.userInfo == null) {
            val context = mainAdapter.fragment.mContext
            if (context is MainActivity) {
                context.setCurrentViewpagerItem(2)
            } else {
                UserInfoActivity.newInstance(context, mItem.singleInfo.userId, 0)
            }
        } else {
            mainAdapter.fragment.mContext.finish()
        }
    }
}
