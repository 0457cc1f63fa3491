/*
 * Opens the filter dialog from a tab click and feeds the confirmed filter back into the main tab.
 * The dialog starts from the tab's current shaixuanInfo. On confirm, a ShaixunInfoEvent result
 * replaces that field and is saved as JSON via setShaixuanInfoJsonStr. Then mTabFragment1 reloads
 * its search.
 */
package melvator.hzy.app.main

import android.view.View
import com.google.gson.Gson
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.setShaixuanInfoJsonStr

class MainTabShaixuanClickListener(val tabFragment: MainTabFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Nothing happens when AppUtil.isFastClick returns true, so the dialog is only built for
        // clicks that pass that check.
        if (!AppUtil.isFastClick()){
            val mainShaixuanDialogFragment: MainShaixuanDialogFragment =
                MainShaixuanDialogFragment.newInstance(tabFragment.shaixuanInfo)
            mainShaixuanDialogFragment?.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onDestroy() {

                }
                override fun onConfirmClick(info: BaseDataBean) {
                    if (info is MainShaixuanDialogFragment.ShaixunInfoEvent) {
                        tabFragment.shaixuanInfo = info
                        setShaixuanInfoJsonStr(
                            tabFragment!!.mContext,
                            Gson().toJson(tabFragment!!.shaixuanInfo)
                        )
                    }
                    // Runs for any confirmed result, even one that isn't a ShaixunInfoEvent, so
                    // the search then reloads with the filter the tab already held.
                    tabFragment?.mTabFragment1?.requestSearchData(true)
                }
            })
            tabFragment!!.mContext.supportFragmentManager.let {
                mainShaixuanDialogFragment?.show(it, MainShaixuanDialogFragment::class.java.name)
            }
        }
    }
}
