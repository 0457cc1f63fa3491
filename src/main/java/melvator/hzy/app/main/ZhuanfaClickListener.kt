package melvator.hzy.app.main

import android.view.View
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getOssVodThumbWithTime

/**
 * Opens the share dialog for the video that is currently playing.
 */
class ZhuanfaClickListener(val fragment: MainTabFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Ignores rapid repeated taps so only one dialog is created.
        if (AppUtil.isFastClick()) return
        val currentVod = if (fragment.mTabFragment1 != null) fragment.mTabFragment1!!.getCurrentVod() else null
        // Nothing is shared until the first tab exists and has a current video.
        if (currentVod == null) return
        // Do nothing while the dialog is already showing
        if (fragment.mFragmentZfTipDialog != null && fragment.mFragmentZfTipDialog!!.dialog != null && fragment.mFragmentZfTipDialog!!.dialog!!.isShowing) return
        fragment.isAutoShowedZhuanfaDailog = true
        val shareUrl: String
        val coverPhoto = currentVod.photo
        // Without a cover photo, use a frame of the video as thumbnail
        shareUrl = if (coverPhoto.isNullOrEmpty()) {
            currentVod.url + getOssVodThumbWithTime()
        } else {
            currentVod.photo
        }
        val coverTitle = currentVod.informationInfo.id
        // The dialog is rebuilt on every tap, so it always reflects the video playing now.
        fragment.mFragmentZfTipDialog = ZhuanfaShareDialogFragment.newInstance(shareUrl, coverTitle.toInt(), currentVod.singleInfo.userId)
        if (fragment.mFragmentZfTipDialog != null)
            // The listener clears the dialog reference on destroy, so the showing check above only
            // sees a live dialog.
            fragment.mFragmentZfTipDialog!!.mOnDismissListener = ZhuanfaDismissListener(this)

        if (fragment.mFragmentZfTipDialog != null)
            fragment.mFragmentZfTipDialog!!.show(fragment.mContext.supportFragmentManager, ZhuanfaShareDialogFragment::class.java.name)
    }
}
