/*
 * Handles the response to a publish request made from FabuActivity. On success it runs the common
 * handling and shows the server message. It then posts a PublishSuccessEvent with entryType 1,
 * opens MainActivity and finishes the activity. On error it runs the common error handling. If the
 * message contains the phrase tested in error(), it also offers a dialog whose confirm button
 * opens GoumaiJinbiActivity.
 */
package melvator.hzy.app.publish

import hzy.app.networklibrary.basbean.PublishSuccessEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToastCenterText

import melvator.hzy.app.MainActivity
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.mine.GoumaiJinbiActivity

/**
 * 发布邀约  请求监听器
 */
class RequestFabuYaoyueObserver(private val activity: FabuActivity,
                                mContext: BaseActivity)
    : HttpObserver<String>(mContext){

    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, activity, null, 1)
        mContext.showToastCenterText(t.msg)

        // entryType is set inside apply before the post, so subscribers receive it already filled
        // in.
        PublishSuccessEvent().apply {
            entryType = 1
            EventBusUtil.post(this)
        }
        // MainActivity is started before finish() so the user is moved on rather than dropped
        // back.
        MainActivity.newInstance(mContext)
        activity.finish()
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, activity, errorInfo, null, 1)

        // A null or empty message stops here after the common handling. The null check also lets
        // contains be called.
        if (!errorInfo.isNullOrEmpty() && errorInfo.contains("金币不足")) {
            AppTipDialogFragment.newInstance(errorInfo, "",
                R.color.gray_3, true, true,
                "去充值", "取消",
                R.color.white, R.color.gray_6,
                R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient,
                false).apply {
                    mOnDismissListener = object : BaseDialogFragment.OnDismissListener {

                        // Only the confirm callback is overridden here.
                        override fun onConfirmClick() {
                            // The qualified this is needed because, inside apply, plain this is
                            // the dialog.
                            GoumaiJinbiActivity.newInstance(this@RequestFabuYaoyueObserver.mContext)
                        }
                    }
                    show(this@RequestFabuYaoyueObserver.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                }
        }
    }
}
