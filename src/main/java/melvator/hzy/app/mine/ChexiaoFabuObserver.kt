/*
 * Handles the server reply to a publish-related request from the mine fragment. On success it runs
 * the shared success helper, shows the reply message, posts a list-refresh event and a publish
 * event, then resets the fragment's view to its publish-entry state. On failure it passes the
 * error to the shared error helper.
 */
package melvator.hzy.app.mine

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.PublishSuccessEvent
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToastCenterText

import melvator.hzy.app.R
import melvator.hzy.app.publish.FabuActivity

class ChexiaoFabuObserver(var mineFragment:MineFragment, activity: BaseActivity):HttpObserver<String>(activity){

    override fun next(t: BaseResponse<String>) {
        // Unlike the profile observer, this passes null for the layout argument, so no refresh
        // view is handed to the helper.
        BaseRequestUtil.nextInfoCommon(mContext,mineFragment as BaseView,null,1)

        mContext.showToastCenterText(t.msg)

        EventBusUtil.post(RefreshListEvent())

        var publishSuccessEvent=PublishSuccessEvent()
        // entryType is set before posting, so subscribers receive the event with the value 1.
        publishSuccessEvent.entryType=1
        EventBusUtil.post(publishSuccessEvent)

        // Switch back to the "no invitation" state, which leads to the publish screen
        mineFragment.mView!!.apply {
            findViewById<LinearLayout>(R.id.wu_yaoyue_layout).visibility=View.VISIBLE
            findViewById<FrameLayout>(R.id.you_yaoyue_layout).visibility=View.GONE
            findViewById<LinearLayout>(R.id.chexiao_fabu_layout).visibility=View.GONE

            // Setting this listener on each success replaces any earlier one on the same view;
            // isFastClick drops rapid repeat taps so FabuActivity is not opened twice.
            findViewById<LinearLayout>(R.id.wu_yaoyue_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    // The qualified this is needed because inside the anonymous listener plain
                    // this is the listener; mContext is the activity given to HttpObserver.
                    FabuActivity.newInstance(this@ChexiaoFabuObserver.mContext)
                }

            })
        }
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext,mineFragment as BaseView,errorInfo,null,1)
    }

}
