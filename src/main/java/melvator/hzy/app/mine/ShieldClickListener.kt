/*
 * When clicked, toggles the shield flag on the shown PersonInfoBean, mirrors it in the selected
 * state of pingbi_tip_layout, then calls fragment.requestLahei().
 */
package melvator.hzy.app.mine

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.PersonInfoBean

import melvator.hzy.app.R

class ShieldClickListener(
        private val layout: FrameLayout, private val fragment: UserInfoFragment,
        private val bean: PersonInfoBean,
        private val isShowPingbiTipStr: Boolean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any non-zero value counts as set, so 2 becomes 0 and 0 becomes 1. The flag is changed
        // before requestLahei runs.
        if (bean.isShield != 0) {
            bean.isShield = 0
        } else {
            bean.isShield = 1
        }
        layout.findViewById<LinearLayout>(R.id.pingbi_tip_layout)
            .setSelected(if (bean.isShield != 0) true else false)
        fragment.requestLahei()
    }
}
