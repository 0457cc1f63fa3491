/*
 * Click handler for the 身高 row. After the fast-click guard it calls
 * fragment.kindData.changeKindData with the row's content text view, mListKindShengao,
 * mOptionShengao, a title, gray_3 and false.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.LayoutTextWithContent
import melvator.hzy.app.R

/**
 * 功能：身高选择
 */
class ShengaoClickListener(private val rootView: android.view.View, private val fragment: UpdateInfoFragment) : android.view.View.OnClickListener {

    override fun onClick(v: android.view.View) {
        if (AppUtil.isFastClick()) {//过滤快速点击
            return
        }
        // The list and option are fields of the fragment, read fresh on each click.
        fragment.kindData.changeKindData(
            fragment.mContext,
            rootView.findViewById<LayoutTextWithContent>(R.id.shengao_text).contentText,
            fragment.mListKindShengao,
            fragment.mOptionShengao,
            "选择身高",
            R.color.gray_3,
            false
        )
    }
}
