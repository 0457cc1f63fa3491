/*
 * Opens the share dialog for a feed item after dropping fast repeat taps. It passes the content id
 * converted to Int and the single-info user id, and shows the dialog through the adapter's
 * fragment context.
 */
package melvator.hzy.app.video

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import melvator.hzy.app.main.MainShareDialogFragment

class ShareClickListener(
    private val adapter: MainRecyclerAdapter,
    private val info: DataInfoBean,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(AppUtil.isFastClick()) return
        val fragment = MainShareDialogFragment.newInstance(info.informationInfo.id.toInt(),
            info.singleInfo.userId
        )
        // Only onDestroy is overridden, and its body is empty, so nothing runs here when the
        // dialog closes.
        fragment.setMOnDismissListener(object :
            BaseDialogFragment.OnDismissListener {
            override fun onDestroy() {}
        })
        fragment.show(adapter.fragment.mContext.supportFragmentManager, MainShareDialogFragment::class.java.name)
    }
}
