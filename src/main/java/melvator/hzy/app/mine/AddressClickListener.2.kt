/*
 * Click handler that, unless AppUtil.isFastClick reports a rapid repeat, asks the fragment to show
 * its chooser for the content text of the address_text row, titled with the given prompt.
 */
package melvator.hzy.app.mine

import android.view.View

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.LayoutTextWithContent

import melvator.hzy.app.R

class AddressClickListener(private val withView: View, private val fragment: UpdateInfoHongnFragment) :
    View.OnClickListener {

    override fun onClick(view: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        fragment.showChoose(
            withView.findViewById<LayoutTextWithContent>(R.id.address_text).contentText,
            "选择常驻地"
        )
    }
}
