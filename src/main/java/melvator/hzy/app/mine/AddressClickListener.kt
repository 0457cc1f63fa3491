/*
 * Click handler for the address row. Unless the click is filtered as too fast, it passes the row's
 * content text view to the fragment's showChoose, along with a dialog title and a false flag.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.LayoutTextWithContent
import melvator.hzy.app.R

/**
 * 功能：地址选择
 */
class AddressClickListener(private val rootView: android.view.View, private val fragment: UpdateInfoFragment) : android.view.View.OnClickListener {

    override fun onClick(v: android.view.View) {
        if (AppUtil.isFastClick()) {//过滤快速点击
            return
        }
        fragment.showChoose(
            rootView.findViewById<LayoutTextWithContent>(R.id.address_text).contentText,
            "选择常驻地",
            false
        )
    }
}
