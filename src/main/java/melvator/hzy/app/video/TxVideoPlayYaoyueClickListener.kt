/*
 * Opens invitation details for a video item by asking the fragment to load them by id. If the id
 * is zero, it shows a toast saying there is no invitation.
 */
package melvator.hzy.app.video

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast

class TxVideoPlayYaoyueClickListener(
    val mainAdapter: MainRecyclerAdapter,
    val mItem: DataInfoBean,
    val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        if (mItem.id.toInt() != 0) {
            mainAdapter.fragment.requestYaoyueInfo(mItem.id.toInt(), true)
        } else {
            mainAdapter.fragment.mContext.showToast("没有邀约信息")
        }
    }
}
