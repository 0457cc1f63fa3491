/*
 * Builds and shows the like/share dialog when tapped, and keeps the instance in the fragment's
 * mFragmentDzTipDialog so that a tap while it is showing is ignored. DianzanDismissListener later
 * clears that field and passes confirmed text back to the fragment.
 */
package melvator.hzy.app.main

import android.view.View
import hzy.app.networklibrary.util.AppUtil

/**
 * Opens the like/share dialog.
 */
class DianzanClickListener(val fragment: MainTabFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return
        // Do nothing while the dialog is already showing
        if (fragment.mFragmentDzTipDialog != null && fragment.mFragmentDzTipDialog!!.dialog != null && fragment.mFragmentDzTipDialog!!.dialog!!.isShowing) return
        fragment.isAutoShowedDianzanDailog = true
        // Any earlier instance that is no longer showing is simply replaced here.
        fragment.mFragmentDzTipDialog = DianzanShareDialogFragment.newInstance()
        if (fragment.mFragmentDzTipDialog != null)
            fragment.mFragmentDzTipDialog!!.mOnDismissListener = DianzanDismissListener(this)

        if (fragment.mFragmentDzTipDialog != null)
            fragment.mFragmentDzTipDialog!!.show(fragment.mContext.supportFragmentManager, DianzanShareDialogFragment::class.java.name)
    }

}
