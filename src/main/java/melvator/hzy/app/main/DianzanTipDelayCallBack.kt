/*
 * Runs after a delay to show the Dianzan dialog and stores it on the fragment so that its dismiss
 * listener can clear it later.
 */
package melvator.hzy.app.main

import hzy.app.networklibrary.util.ExecutorObj

class DianzanTipDelayCallBack(val mainFragment: MainTabFragment) : ExecutorObj.DelayCallBack {
    override fun callBack() {
        if(mainFragment.isAutoShowedDianzanDailog) return //已打开过了，不再继续进行
        // A null dialog or a null inner dialog counts as not showing.
        if(mainFragment.mFragmentDzTipDialog?.dialog?.isShowing ?: false) return //当前正在打开中，不再继续进行
        mainFragment.mFragmentDzTipDialog = DianzanShareDialogFragment.newInstance().apply {
            mOnDismissListener = DianzanTipCallBack(this@DianzanTipDelayCallBack)
        }.also {
            it.show(mainFragment.mContext.supportFragmentManager,DianzanShareDialogFragment::class.java.name)
        }
    }

}
