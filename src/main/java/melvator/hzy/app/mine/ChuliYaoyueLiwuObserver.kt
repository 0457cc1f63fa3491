/*
 * Handles the reply to a request made from UserInfoFragment. On success it runs the shared success
 * handling and posts refresh events for lists, the fragment's action bar layout and the main tab
 * notification. It then shows the server message centred. On error it hands off to the shared
 * error handling.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.basbean.PublishSuccessEvent
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToastCenterText
import melvator.hzy.app.main.MainTabFragment

class ChuliYaoyueLiwuObserver(val fragment: UserInfoFragment, val status: Int, mContext: BaseActivity) :   HttpObserver<String>(mContext) {
    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext,fragment,null,1)
        EventBusUtil.post(RefreshListEvent())
        EventBusUtil.post(UserInfoFragment.RefreshActionBotLayoutEvent())
        mContext.showToastCenterText(t.msg)
        EventBusUtil.post(MainTabFragment.RefreshSimpleNotifyEvent())
        // Only status 1 also posts a PublishSuccessEvent, with entryType set to 1.
        if(status==1){
            EventBusUtil.post(PublishSuccessEvent().apply { entryType = 1 })
        }
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
    }
}
