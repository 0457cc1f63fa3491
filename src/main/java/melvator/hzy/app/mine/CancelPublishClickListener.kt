/*
 * Handles a tap on the cancel-publish hint by showing a dialog that explains revoking a
 * publication. Once the dialog reports onDestroy, it uses getChexiaofabuYyHint to show or hide the
 * hint icon inside layout. Nothing here sends a request; the listener only informs and updates the
 * icon.
 */
package melvator.hzy.app.mine

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getChexiaofabuYyHint

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

//撤销发布提示
class  CancelPublishClickListener(val layout: View, var mineFragment: MineFragment, val info: PersonInfoBean, val isAuto: Boolean) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Taps for which AppUtil.isFastClick() returns true end here, before any dialog is
            // built.
            if (AppUtil.isFastClick()) {
                return
            }
            var dialog = AppTipDialogFragment.newInstance(
                "撤销发布后，默认拒绝当前所有参约者。双方金币退回。",
                "",
                R.color.gray_3,
                true,
                true,
                "知道了",
                "取消",
                R.color.white,
                R.color.gray_6,
                R.drawable.maincolor_big_bg_selector,
                R.drawable.corner_big_gray_ec_gradient,
                true,
                5,
                16
            )
            dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                // The icon is refreshed in onDestroy rather than in a button callback, so it
                // follows the hint flag whichever button closes the dialog.
                override fun onDestroy() {
                    // The image is looked up in the layout passed to the constructor, not in the
                    // fragment's root view.
                    layout.findViewById<ImageView>(R.id.chexiao_fabu_hint_img).visibility =
                        if (getChexiaofabuYyHint(mineFragment.mContext)
                        ) View.VISIBLE else View.GONE
                }
            }
            dialog.show(
                mineFragment.mContext.supportFragmentManager,
                AppTipDialogFragment::class.java.name
            )
        }
    }
