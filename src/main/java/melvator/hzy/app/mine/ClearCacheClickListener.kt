/*
 * Handles a tap on the clear-cache settings row. It asks for confirmation first. On confirm it
 * clears the image cache, and in the completion callback it writes the new cache size back onto
 * the tapped row and toasts success.
 */
package melvator.hzy.app.mine

import android.view.View

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.GlideCacheUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.LayoutTextWithContent

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

/**
 * 清除缓存：确认后清空图片缓存，并在设置行上显示清除后的大小
 */
class ClearCacheClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        // Drops rapid repeat taps so only one confirmation dialog opens.
        if (AppUtil.isFastClick()) {
            return
        }
        // The row must live inside a BaseActivity, or this cast throws; the activity supplies the
        // fragment manager and the cache context.
        val activity = v.context as BaseActivity
        val dialog = AppTipDialogFragment.newInstance("确定清除缓存吗？")
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                // The size is read again only after clearing completes, so the row shows the
                // post-clear figure. The tapped view must be a LayoutTextWithContent for the cast
                // inside to succeed.
                GlideCacheUtil.getInstance().clearImageAllCache(activity) {
                    (v as LayoutTextWithContent).setContentStr(GlideCacheUtil.getInstance().getCacheSize(activity))
                    activity.showToast("清除成功")
                }
            }
        }
        dialog.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
