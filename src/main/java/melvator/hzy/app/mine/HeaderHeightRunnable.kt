/*
 * Reads the measured height of header_parent_layout into the fragment's topHeight and logs it. The
 * height is 0 until layout has run.
 */
package melvator.hzy.app.mine

import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.util.LogUtil

import melvator.hzy.app.R

class HeaderHeightRunnable(private val view: View, private val fragment: UserInfoFragment) :
        Runnable {
    override fun run() {
        fragment.topHeight = view.findViewById<LinearLayout>(R.id.header_parent_layout).height
        LogUtil.show("topHeight：" + fragment.topHeight, "请求topHeight")
    }
}
