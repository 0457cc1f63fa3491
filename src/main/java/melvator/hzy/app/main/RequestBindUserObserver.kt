/*
 * Handles the response to a bind request for targetId. Success and an error whose message contains
 * the already-bound text lead to the same steps. Those steps record targetId with
 * setIsHasTuijianren, open UserInfoActivity for it with mode 7, and refresh the tab's user info.
 * They also post RefreshHnInfoEvent and dismiss the like dialog if it is showing. Both paths first
 * turn off the dialog's loading state.
 */
package melvator.hzy.app.main

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.setIsHasTuijianren
import melvator.hzy.app.mine.UpdateInfoHongnFragment
import melvator.hzy.app.mine.UserInfoActivity

class RequestBindUserObserver(private val mainTab:MainTabFragment,private val targetId:Int, activity: BaseActivity): HttpObserver<Any>(activity) {

    override fun next(t: BaseResponse<Any>) {
        // Cleared first on both paths, before the shared handling and navigation run.
        mainTab?.mFragmentDzTipDialog?.showDialogLoading(false)
        BaseRequestUtil.nextInfoCommon(mContext, mainTab!!, null, 1)
        setIsHasTuijianren(mContext,targetId)
        UserInfoActivity.newInstance(mContext, targetId, 7)
        mainTab?.requestUserInfo()
        EventBusUtil.post(UpdateInfoHongnFragment.RefreshHnInfoEvent())
        if(mainTab!!.isShowingDianzanDialog()){
            mainTab?.mFragmentDzTipDialog?.dismiss()
        }
    }

    override fun error(errorInfo: String?) {
        mainTab?.mFragmentDzTipDialog?.showDialogLoading(false)
        // The shared error handling runs for every error, including the already-bound case that
        // then continues with the success steps below.
        BaseRequestUtil.errorInfoCommon(mContext, mainTab!!, errorInfo, null, 1)

        // An "already bound" error is handled the same way as a successful bind
        if (!errorInfo.isNullOrEmpty() && errorInfo.contains("已绑定红娘")) {
            setIsHasTuijianren(mContext,targetId)
            UserInfoActivity.newInstance(mContext, targetId, 7)
            mainTab?.requestUserInfo()
            EventBusUtil.post(UpdateInfoHongnFragment.RefreshHnInfoEvent())
            if(mainTab!!.isShowingDianzanDialog()){
                mainTab?.mFragmentDzTipDialog?.dismiss()
            }
        }
    }

}
