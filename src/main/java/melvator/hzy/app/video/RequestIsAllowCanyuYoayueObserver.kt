/*
 * Handles a PersonInfoBean reply for TxVideoPlayFragment. Success runs the shared success handling
 * and an error runs the shared error handling, both passing the fragment and 1. A reply whose
 * profile flag marks it incomplete opens a tip dialog whose message depends on isFromSongli.
 * Otherwise SendGiftDialogFragment opens with the target user id and the coin counts taken from
 * info.
 */
package melvator.hzy.app.video

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.main.SendGiftDialogFragment

class RequestIsAllowCanyuYoayueObserver(val fragment: TxVideoPlayFragment, val isFromSongli: Boolean,
                                        val info: DataInfoBean, private val isFromZaixianyaoyue: Boolean, activity: BaseActivity)
    : HttpObserver<PersonInfoBean>(activity) {

    override fun next(t: BaseResponse<PersonInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
        // A null data body ends handling with no dialog shown.
        t.data?:return
        // Only a value of 0 counts as incomplete, and any other value goes on to the gift dialog.
        if (t.data!!.perfectSingleInfo == 0) {
            //是否完善单身个人信息
            AppTipDialogFragment.newInstance("${if(isFromSongli) "资料不完善，不能送礼" else  "资料不完善，不能参与邀约"}",
                    "", R.color.gray_3, true, true,
                    "完善资料", "取消",
                    R.color.white, R.color.gray_6,
                    R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient,
                    true).apply {
                mOnDismissListener = RequestIsAllowCanyuYoayueListener(this@RequestIsAllowCanyuYoayueObserver)
            }.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
            return
        }
        SendGiftDialogFragment
                .newInstance(info.singleInfo.userId // userId
                        , isFromSongli // 是否送礼
                        , jinbiNum = info.coinNum
                        , dingxiangzsNum = info.userInfo.showCoinNum
                        ,isFromZaixianyaoyue = isFromZaixianyaoyue
                )
                .apply {
                    // The listener reads fragment, info and isFromSongli from this observer, so
                    // these must stay publicly readable.
                    mOnDismissListener = RequestIsAllowCanyuYoayueGiftListener(this@RequestIsAllowCanyuYoayueObserver)
                }.show(mContext.supportFragmentManager,SendGiftDialogFragment::class.java.name)
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
    }
}
