/*
 * Gates gifting to the item's owner. It refuses when status is 1 and isReceiveGift is nonzero, and
 * it refuses gifts to oneself. After that it asks the fragment whether participation is allowed.
 */
package melvator.hzy.app.video

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast

class TxVideoPlayReceiveGiftClickListener(
    val mainAdapter: MainRecyclerAdapter,
    val mItem: DataInfoBean,
    val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        if(mItem.status == 1 && mItem.userInfo.isReceiveGift != 0){
            mainAdapter.fragment.mContext.showToast("约会中，不接受礼物")
            return
        }

        if (getUserId(mainAdapter.fragment.mContext) == mItem.singleInfo.userId) {
            mainAdapter.fragment.mContext.showToast("不能给自己送礼")
            return
        }

        // Unlike the gift listener, the first argument here is true and the request flag is always
        // false.
        mainAdapter.fragment.requestIsAllowCanyuYoayue(true, mItem, false)
    }
}
