/*
 * Handles the reply of a Yaoyue rejection check and shows the rejection dialog when every nested
 * condition passes. The dialog gets a YaoyueNextListener built from this observer and the reply
 * data. Errors are ignored.
 */
package melvator.hzy.app.main

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.basbean.DataInfoBean
import melvator.hzy.app.common.AppTipDialogFragment

class RequestYaoyueJujueTipObserver(
    val mainFragment: MainTabFragment,
    activity: BaseActivity
) : HttpObserver<DataInfoBean>(activity) {
    override fun next(t: BaseResponse<DataInfoBean>) {
        t.data?.let {
            // The reply is dropped unless auto-open is allowed and no other dialog is open.
            if (!mainFragment.isAllowAutoOpen) return
            if (mainFragment.isHasOpenedDialog()) return
            // All of these must hold: a nonzero top status, a nonzero user id, a nonzero
            // invitation id and an invitation status of zero.
            if (it.status != 0) {
                if (it.singleInfo.userId != 0) {
                    if (it.issueInvitation.id.toInt() != 0) {
                        if (it.issueInvitation.status == 0) { //显示邀约被拒绝的弹窗
                            mainFragment.mFragmentYaoyueJujueTipDialog = YaoyueJujueTipDialogFragment.newInstance(it)
                            mainFragment.mFragmentYaoyueJujueTipDialog?.mOnDismissListener = YaoyueNextListener(this, it)
                            mainFragment.mFragmentYaoyueJujueTipDialog?.show(mContext.supportFragmentManager,AppTipDialogFragment::class.java.name)
                        }
                    }
                }
            }
        }
    }

    override fun error(errorInfo: String?) {}
}
