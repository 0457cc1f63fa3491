/*
 * Handles the reply to a shield toggle for TxVideoPlayFragment. On success it flips info.isShield
 * locally, then posts a message-list refresh, shows a toast and posts an AdapterRefreshEvent.
 * Errors go only to the shared error handling.
 */
package melvator.hzy.app.video

import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.ResultBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToastCenterText
import melvator.hzy.app.message.MessageListFragment

class RequestLaheiObserver(private val fragment: TxVideoPlayFragment, private val info: DataInfoBean,
                           private val unfriendedId: Int, activity: BaseActivity)
    : HttpObserver<ResultBean>(activity) {

    override fun next(t: BaseResponse<ResultBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
        //拉黑、取消拉黑成功返回
        if (info.isShield == 0) {
            info.isShield = 1
        } else {
            info.isShield = 0
        }
        EventBusUtil.post(MessageListFragment.RefreshMsgListEvent())
        // The toast text is chosen after the flip, so it reflects the new state.
        showToastCenterText(mContext, if (info.isShield == 1) "屏蔽成功" else "取消屏蔽成功")
        EventBusUtil.post(AdapterRefreshEvent().apply {
            eventType = fragment.hashCode().toString()
            operateId = unfriendedId
            operateType = 4
        })
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
    }
}
