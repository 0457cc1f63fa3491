/*
 * Builds a shareable snapshot of the user info layout when clicked. It shows erweima_tip_layout,
 * captures content_layout as a bitmap and hides the tip again. It then opens a
 * ShareUserInfoTipDialogFragment with the bitmap and fragment.objectId.
 */
package melvator.hzy.app.mine

import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.AppUtil

import melvator.hzy.app.R

class ShareQrCodeClickListener(
        private val layout: FrameLayout, private val fragment: UserInfoFragment,
        private val bean: PersonInfoBean,
        private val isShowPingbiTipStr: Boolean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick())
            return
        layout.findViewById<LinearLayout>(R.id.erweima_tip_layout)
            .setVisibility(View.VISIBLE)
        // Posting defers the capture to a later turn of the UI thread's message queue, instead of
        // taking it in the same call that made the tip visible.
        layout.findViewById<LinearLayout>(R.id.erweima_tip_layout)
            .post(object : Runnable {
                override fun run() {
                    val bitmap: Bitmap =
                        AppUtil.loadBitmapFromView(layout.findViewById<LinearLayout>(R.id.content_layout))
                    layout.findViewById<LinearLayout>(R.id.erweima_tip_layout)
                        .setVisibility(View.GONE)
                    val userInfoTipDialogFragment: ShareUserInfoTipDialogFragment =
                        ShareUserInfoTipDialogFragment.newInstance(
                            bitmap,
                            fragment.objectId
                        )
                    // The dialog is shown through the host activity's support fragment manager and
                    // tagged with its class name.
                    userInfoTipDialogFragment.show(
                        fragment.mContext.getSupportFragmentManager(),
                        ShareUserInfoTipDialogFragment::class.java.name
                    )
                }
            })
    }
}
