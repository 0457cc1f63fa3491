/*
 * Click handler for the 月收入 row. After the fast-click guard it calls
 * fragment.kindData.changeKindData with the row's content text view, mListKindYueshouru,
 * mOptionYueshouru, a title, gray_3 and false.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.LayoutTextWithContent
import melvator.hzy.app.R

/**
 * 功能：月收入选择
 */
class YueshouruClickListener(private val rootView: android.view.View, private val fragment: UpdateInfoFragment) : android.view.View.OnClickListener {

    override fun onClick(v: android.view.View) {
        if (AppUtil.isFastClick()) {//过滤快速点击
            return
        }
        // The list and option are fields of the fragment, read fresh on each click.
        fragment.kindData.changeKindData(
            fragment.mContext,
            rootView.findViewById<LayoutTextWithContent>(R.id.yueshouru_text).contentText,
            fragment.mListKindYueshouru,
            fragment.mOptionYueshouru,
            "选择月收入",
            R.color.gray_3,
            false
        )
    }
}
