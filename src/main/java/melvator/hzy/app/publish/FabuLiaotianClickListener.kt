/*
 * Handles taps on the fabuType 0 option of FabuActivity. It follows the same two-step pattern as
 * the other option listeners. An unselected layout becomes the only selected one of the three,
 * sets fabuType to 0 and wipes the other two sections. An already selected layout opens a
 * SelectJinbiDialogFragment in mode 0 and shows the confirmed coin amount in this option's label.
 */
package melvator.hzy.app.publish

import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R

class FabuLiaotianClickListener(private val activity: FabuActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val layout = activity.findViewById<LinearLayout>(R.id.fabu_liaotian_layout)
        // The state comes from the layout, which the sibling listeners may have deselected.
        if (layout.isSelected) { // 选中 → 弹出 选择金币数 对话框
            // A rapid repeat tap is ignored here.
            if (AppUtil.isFastClick()) {
                return
            }

            // Mode 0 lines up with fabuType 0.
            val mDialogFragment = SelectJinbiDialogFragment.newInstance(0)
            mDialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(info: BaseDataBean) {
                    // Results of any other BaseDataBean type are ignored.
                    if (info is DataInfoBean) {
                        val mJinbiText = activity.findViewById<TextViewApp>(R.id.jinbi_liaotian_text)
                        // For example, forwardNum 10 gives "10金币".
                        mJinbiText.text = info.forwardNum.toString() + "金币"
                    }
                }
            }
            mDialogFragment.show(activity.supportFragmentManager, SelectJinbiDialogFragment::class.java.name)
        } else { // 未选中 → ①刷新界面 ②设置发布类型
            // ①刷新界面
            val mLiaotianLayout = activity.findViewById<LinearLayout>(R.id.fabu_liaotian_layout)
            // After this, a second tap on the option takes the dialog branch.
            mLiaotianLayout.isSelected = true
            val mYuejianLayout = activity.findViewById<LinearLayout>(R.id.fabu_yuejian_layout)
            mYuejianLayout.isSelected = false
            val mBenxianLayout = activity.findViewById<LinearLayout>(R.id.fabu_benxian_layout)
            mBenxianLayout.isSelected = false

            // ②设置发布类型
            activity.fabuType = 0

            // ③清除 约见 & 返现 界面的操作内容
            activity.clearYuejianContent()
            // This option's own coin text is not reset.
            activity.clearBenxianContent()
        }
    }
}
