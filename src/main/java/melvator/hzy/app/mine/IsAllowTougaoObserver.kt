/*
 * Handles the result of a request made from UserInfoFragment that decides whether the user may go
 * on to submit a video. On success it first runs the common success handling. It then either shows
 * a tip dialog asking the user to complete their profile, or opens ViewPagerListActivity to pick a
 * video. The dialog's confirm action goes through IsAllowTougaoDismissListener, which reads this
 * observer's mContext.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.common.ViewPagerListActivity

class IsAllowTougaoObserver(
    private val fragment: UserInfoFragment,
    private val info: DataInfoBean,
    context: BaseActivity
) : HttpObserver<DataInfoBean>(context) {

    override fun next(t: BaseResponse<DataInfoBean>) {
        // Common handling runs before the branch, so it happens whether the dialog or the activity
        // follows.
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
        val data = t.data
        // A null body, or any of the three flags equal to 0, counts as incomplete; e.g.
        // hasHeadIcon=1 with hasSingleInfo=0 shows the dialog.
        if (data == null
            || data.hasHeadIcon == 0
            || data.hasSingleInfo == 0
            || data.hasIssueInvitation == 0
        ) {
            //弹窗未完善
            val dialog = AppTipDialogFragment.newInstance(
                "您的资料未完善，请先完善资料后再进行投稿",
                "",
                R.color.gray_3,
                true,
                true,
                "完善资料",
                "取消",
                R.color.white,
                R.color.gray_6,
                R.drawable.maincolor_big_bg_selector,
                R.drawable.corner_big_gray_ec_gradient,
                true
            )
            // The listener holds this observer so that its confirm click can use mContext.
            dialog.mOnDismissListener = IsAllowTougaoDismissListener(this)
            dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
            return
        }
        // This is reached only when all three flags are non-zero; it passes the id of the info
        // given at construction, narrowed to Int.
        ViewPagerListActivity.newInstance(
            mContext,
            5,
            0,
            "选择投稿视频",
            info.id.toInt()
        )
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
    }
}
