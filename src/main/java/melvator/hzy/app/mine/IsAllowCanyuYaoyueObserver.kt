/*
 * Checks the profile state returned by the server before the user can go on from UserInfoFragment.
 * A perfectSingleInfo of 0 shows a tip dialog, and its confirm action, through
 * PerfectInfoDismissListener, opens the profile editor. Any other value opens
 * SendGiftDialogFragment, and its confirm action, through SendGiftDismissListener, sends the
 * follow-up request. Both listeners read this observer's fields, so the constructor values must
 * describe the current target and entry.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.main.SendGiftDialogFragment

class IsAllowCanyuYaoyueObserver(val fragment: UserInfoFragment, val isFromSongli: Boolean,val info:DataInfoBean, val showCoinNum:Double,val isFromZaixianyaoyue:Boolean,mContext: BaseActivity) :  HttpObserver<PersonInfoBean>(mContext) {

    override fun next(t: BaseResponse<PersonInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext,fragment,null,1)
        // When data is null, neither dialog appears, but the shared success handling above has
        // already run.
        t.data?.apply {
            if(this.perfectSingleInfo==0){
                // profile incomplete: ask the user to complete it first
                AppTipDialogFragment.newInstance(
                    if(isFromSongli)"资料不完善，不能送礼" else "资料不完善，不能参与邀约",
                    "", R.color.gray_3, true, true,
                    "完善资料", "取消", R.color.white, R.color.gray_6,
                    R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, true)
                    .apply {
                        // The listener keeps this observer so it can reach mContext when the user
                        // confirms.
                        this.mOnDismissListener=PerfectInfoDismissListener(this@IsAllowCanyuYaoyueObserver)
                        this.show(this@IsAllowCanyuYaoyueObserver.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                    }
            }else {
                SendGiftDialogFragment.newInstance(
                    fragment.objectId, isFromSongli,
                    info.coinNum, showCoinNum, isFromZaixianyaoyue
                )
                    .apply {
                        // The listener later reads isFromSongli, info and fragment from this
                        // observer to choose and build the request for the picked item.
                        this.mOnDismissListener = SendGiftDismissListener(this@IsAllowCanyuYaoyueObserver)
                        this.show(this@IsAllowCanyuYaoyueObserver.mContext.supportFragmentManager, SendGiftDialogFragment::class.java.name)
                    }
            }

        }
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
    }
}
