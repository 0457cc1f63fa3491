/*
 * Handles taps on the fabuType 2 option of FabuActivity. The first tap selects it and the second
 * opens a coin picker. When the layout is not yet selected, it is marked selected, the other two
 * option layouts are cleared, fabuType is set to 2 and the other two sections' content is wiped.
 * When it is already selected, a SelectJinbiDialogFragment opens and its confirmed amount is
 * written into this option's coin label.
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

class FabuBenxianClickListener(private val activity: FabuActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val layout = activity.findViewById<LinearLayout>(R.id.fabu_benxian_layout)
        // The selection flag is read from the layout itself rather than the clicked view, so it
        // reflects whatever state the sibling listeners last left.
        if (layout.isSelected) { // 选中 → 弹出 选择金币数 对话框
            // A rapid repeat tap returns without opening another dialog.
            if (AppUtil.isFastClick()) {
                return
            }

            // The argument 2 matches the fabuType this option sets below.
            val mDialogFragment = SelectJinbiDialogFragment.newInstance(2)
            mDialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(info: BaseDataBean) {
                    // A confirm result that is not a DataInfoBean leaves the label unchanged.
                    if (info is DataInfoBean) {
                        val mJinbiText = activity.findViewById<TextViewApp>(R.id.jinbi_benxian_text)
                        // For example, forwardNum 5 shows as "5金币".
                        mJinbiText.text = info.forwardNum.toString() + "金币"
                    }
                }
            }
            mDialogFragment.show(activity.supportFragmentManager, SelectJinbiDialogFragment::class.java.name)

        } else { // 未选中 → ①刷新界面 ②设置发布类型
            // ①刷新界面
            val mLiaotianLayout = activity.findViewById<LinearLayout>(R.id.fabu_liaotian_layout)
            mLiaotianLayout.isSelected = false
            val mYuejianLayout = activity.findViewById<LinearLayout>(R.id.fabu_yuejian_layout)
            mYuejianLayout.isSelected = false
            // This is the same view as `layout` above, now marked selected so the next tap opens
            // the dialog.
            val mBenxianLayout = activity.findViewById<LinearLayout>(R.id.fabu_benxian_layout)
            mBenxianLayout.isSelected = true

            // ②设置发布类型
            activity.fabuType = 2

            // ③清除 聊天 & 约见 界面的操作内容
            activity.clearLiaotianContent()
            // Only the other two sections are cleared; this option's coin label keeps its value.
            activity.clearYuejianContent()
        }
    }
}
