/*
 * Click handler for the birthday row. Unless the click is filtered as too fast, it hands the row's
 * content text view to the fragment's changeDate.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.LayoutTextWithContent
import melvator.hzy.app.R

/**
 * 功能：生日选择
 */
class BirthdayClickListener(private val rootView: android.view.View, private val fragment: UpdateInfoFragment) : android.view.View.OnClickListener {

    override fun onClick(v: android.view.View) {
        if (AppUtil.isFastClick()) {//过滤快速点击
            return
        }
        fragment.changeDate(rootView.findViewById<LayoutTextWithContent>(R.id.birthday_text).contentText)
    }
}
