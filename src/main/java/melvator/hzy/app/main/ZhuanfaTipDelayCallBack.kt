/*
 * After a delay, shows the Zhuanfa dialog once for the current video of mTabFragment1. It only
 * does so when the fragment is visible, auto-open is allowed, no other dialog is open and
 * getZhuanfaDialogHint returns true.
 */
package melvator.hzy.app.main

import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.getOssVodThumbWithTime
import hzy.app.networklibrary.util.getZhuanfaDialogHint

class ZhuanfaTipDelayCallBack(val mainFragment: MainTabFragment) : ExecutorObj.DelayCallBack {
    override fun callBack() {
        if (mainFragment.isAutoShowedZhuanfaDailog) return //已打开过了，不再继续进行
        if (!mainFragment.isUserVisible()) return
        if (!mainFragment.isAllowAutoOpen) return
        if (mainFragment.isHasOpenedDialog()) return
        if(mainFragment.isAutoShowedZhuanfaDailog)return
        if (!getZhuanfaDialogHint(mainFragment.mContext)) return

        mainFragment.mTabFragment1?.getCurrentVod()?.let {
            // The flag is set only when a current video exists, so a null video lets a later call
            // try again.
            mainFragment.isAutoShowedZhuanfaDailog = true
            // With no photo, the thumbnail URL is built by appending getOssVodThumbWithTime() to
            // the video URL.
            val photoUrl = if(it.photo.isNullOrEmpty())it.url + getOssVodThumbWithTime() else it.photo
            mainFragment.mFragmentZfTipDialog = ZhuanfaShareDialogFragment.newInstance(
                photoUrl,
                it.informationInfo.id.toInt(),
                it.singleInfo.userId
            ).apply {
                mOnDismissListener = ZhuanfaTipCallBack(this@ZhuanfaTipDelayCallBack)
            }.also {
                it.show(mainFragment.mContext.supportFragmentManager, ZhuanfaShareDialogFragment::class.java.name)
            }
        }

    }

}
