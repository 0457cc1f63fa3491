/*
 * Dismisses the condition tip on a video item by flagging the item, hiding the tip container
 * inside mParent, and destroying the fragment's shared executor object if there is one.
 */
package melvator.hzy.app.video

import android.view.View
import android.widget.FrameLayout

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

import melvator.hzy.app.R

class TxVideoPlayFuheClickListener(
    val mParent: View,
    val mainAdapter: MainRecyclerAdapter,
    val mItem: DataInfoBean,
    val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }

        // The flag is stored on the data item, so it outlives this view.
        mItem.showFuheTip = 2

        val showTipLayout: FrameLayout = mParent.findViewById(R.id.fuhe_tiaojian_tip_text_out)
        showTipLayout.visibility = View.GONE
        val mTXCVodPlayer = mainAdapter.fragment.executorObjInstance
        mTXCVodPlayer?.destroy()
    }
}
