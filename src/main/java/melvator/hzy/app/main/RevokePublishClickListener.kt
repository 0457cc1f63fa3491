/*
 * Handles a tap by showing an informational dialog about revoking a publication. When that dialog
 * is destroyed, it refreshes the red-dot hint image inside the MessageLiwulanLayout found under
 * the view given to the constructor. The dialog sets no confirm action, so only its teardown has
 * an effect here.
 */
package melvator.hzy.app.main

import android.view.View
import android.widget.ImageView

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getChexiaofabuYyHint

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.message.MessageLiwulanLayout

class RevokePublishClickListener(private val view: View, private val owner: LiwulanListFragment, private val info: DataInfoBean, private val position: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // A fast repeat tap returns before any dialog is created.
        if (AppUtil.isFastClick()) {
            return
        }
        val tipDialog = AppTipDialogFragment.newInstance(
            "撤销发布后，默认拒绝当前所有参约者。双方金币退回。",
            "", R.color.gray_3, true, true, "知道了", "取消", R.color.white,
            R.color.gray_6, R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, true, 5, 16)
        tipDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            // This runs after the dialog is gone, so the hint follows whatever
            // getChexiaofabuYyHint reports at that moment: true shows the image, and false sets it
            // to GONE so it takes no layout space.
            override fun onDestroy() {
                /**查找撤销发布的小红点*/
                val findView = this@RevokePublishClickListener.view.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout)
                val findViewById = findView.findViewById<ImageView>(R.id.chexiao_fabu_hint_img)
                findViewById.visibility = if (owner.mContext.getChexiaofabuYyHint()){
                    View.VISIBLE
                }else{
                    View.GONE
                }
            }
        }
        tipDialog.show(owner.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
