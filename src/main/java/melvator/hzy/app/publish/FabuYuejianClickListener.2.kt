/*
 * Handles taps on fabu_yuejian_layout in two modes that depend on its selected flag. An unselected
 * layout becomes the only selected one of the three layouts. The tap also sets activity.fabuType
 * to 1 and clears the liaotian and benxian content. A tap on the already selected layout opens
 * SelectJinbiDialogFragment, and a confirmed choice is written into jinbi_yuejian_text.
 */
package melvator.hzy.app.publish

import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R

/**
 * FabuActivity的约见按钮点击监听器
 */
internal class FabuYuejianClickListener(private val activity: FabuActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        with(activity.findViewById<LinearLayout>(R.id.fabu_yuejian_layout)) {
            // The selected flag decides the mode: the first tap switches to this layout, and later
            // taps pick the value.
            if (isSelected) {
                // If AppUtil.isFastClick() returns true, the tap is dropped before any dialog is
                // built.
                if (AppUtil.isFastClick()) {
                    return
                }

                val dialog = SelectJinbiDialogFragment.newInstance(1)
                dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {

                    override fun onConfirmClick(info: BaseDataBean) {
                        // Other BaseDataBean types leave the text unchanged. A forwardNum of 50
                        // displays as "50" followed by the suffix.
                        if (info is DataInfoBean) {
                            activity.findViewById<TextViewApp>(R.id.jinbi_yuejian_text).text =
                                "${info.forwardNum}金币"
                        }
                    }
                }
                dialog.show(activity.supportFragmentManager, SelectJinbiDialogFragment::class.java.name)

            } else {
                // All three flags are set together, so only this layout stays selected.
                activity.findViewById<LinearLayout>(R.id.fabu_liaotian_layout).isSelected = false
                activity.findViewById<LinearLayout>(R.id.fabu_yuejian_layout).isSelected = true
                activity.findViewById<LinearLayout>(R.id.fabu_benxian_layout).isSelected = false
                activity.fabuType = 1
                activity.clearLiaotianContent()
                activity.clearBenxianContent()
            }
        }
    }
}
