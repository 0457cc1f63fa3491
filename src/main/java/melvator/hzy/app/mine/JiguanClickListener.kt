/*
 * Click listener that opens the fragment's chooser titled 选择籍贯, passing the current content text
 * of the jiguan_text view found under root.
 */
package melvator.hzy.app.mine

import android.view.View

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.LayoutTextWithContent

import melvator.hzy.app.R

/**
 * 选择籍贯
 */
internal class JiguanClickListener(
    private val root: View,
    private val fragment: UpdateInfoFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Repeated rapid taps are ignored, so the chooser does not open twice.
        if (AppUtil.isFastClick()) {
            return
        }
        fragment.showChoose(root.findViewById<LayoutTextWithContent>(R.id.jiguan_text).contentText, "选择籍贯", true)
    }
}
