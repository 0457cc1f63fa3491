/*
 * Handles the reply to a gift-invite handling request from the video play fragment. On success it
 * posts list, action-bar and notify refresh events and shows the server message. It then zeroes
 * and cancels the fragment's gift countdown and hides the bottom action layout. When status is 1
 * it also posts a publish success event. Errors only reach the shared error handler.
 */
package melvator.hzy.app.video

import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.PublishSuccessEvent
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToastCenterText

import melvator.hzy.app.R
import melvator.hzy.app.main.MainTabFragment
import melvator.hzy.app.mine.UserInfoFragment

class RequestChuliYaoyueLiwuObserver(val fragment: TxVideoPlayFragment, val status: Int, activity: BaseActivity) : HttpObserver<String>(activity) {
    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
        EventBusUtil.post(RefreshListEvent())
        EventBusUtil.post(UserInfoFragment.RefreshActionBotLayoutEvent())
        EventBusUtil.post(MainTabFragment.RefreshSimpleNotifyEvent())
        showToastCenterText(mContext, t.msg)
        fragment.totalTimeDurationLiwu = 0L
        fragment.cancelTimerCountTimeLiwu()
        val action_bot_layout = fragment.mView.findViewById<LinearLayout>(R.id.action_bot_layout)
        action_bot_layout.visibility = View.GONE
        // Any status other than 1 skips the publish event; the refreshes, toast, timer reset and
        // hidden layout still happen.
        if (status == 1) {
            val event = PublishSuccessEvent()
            event.entryType = 1
            EventBusUtil.post(event)
        }
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
    }

}
