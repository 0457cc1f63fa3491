/*
 * Handles taps on the confirm button. It reads the button's own label to decide whether saving is
 * allowed, so that label text also serves as the edit-permission state.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.TextViewApp
import melvator.hzy.app.R

/**
 * 功能：保存修改资料
 */
class ConfirmClickListener(private val rootView: android.view.View, private val fragment: UpdateInfoFragment) : android.view.View.OnClickListener {

    override fun onClick(v: android.view.View) {
        if (AppUtil.isFastClick()) {//过滤快速点击
            return
        }
        // Only a label containing 提交资料 calls uploadInfo. Any other label is shown back in a toast
        // with 不可修改 appended.
        if (rootView.findViewById<TextViewApp>(R.id.confirm_text).text.toString().contains("提交资料")) {
            //保存个人资料
            fragment.uploadInfo()
        } else {
            fragment.mContext.showToast(
                "${
                    rootView.findViewById<TextViewApp>(R.id.confirm_text).text.toString()
                },不可修改"
            )
        }
    }
}
