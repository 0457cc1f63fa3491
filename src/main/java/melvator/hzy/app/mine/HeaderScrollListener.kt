/*
 * Switches the profile header between two looks as a NestedScrollView scrolls. Past a threshold it
 * hides bianji_info_layout and gives the header black text, a title and a white background. Above
 * the threshold it restores the white-text look with no title and a transparent background. The
 * threshold is fragment.heightBanner minus fragment.topHeight, and topHeight is written by
 * HeaderHeightRunnable. fragment.isDefaultTop records which look is showing.
 */
package melvator.hzy.app.mine

import android.view.View
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView

import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.LayoutHeader

import melvator.hzy.app.R

class HeaderScrollListener(private val view: View, private val fragment: UserInfoFragment) :
        NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(
            v: NestedScrollView,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int
    ) {
        LogUtil.show(
            "   scrollX：" + scrollX + "  scrollY：" + scrollY + "   oldScrollX：" + oldScrollX + "  oldScrollY：" + oldScrollY + "  heightBanner：" + fragment.heightBanner + "  topHeight：" + fragment.topHeight,
            "请求onScrollChange"
        )
        // Example: with heightBanner 600 and topHeight 150, the header switches at scrollY 450.
        // isDefaultTop makes each branch act only when the threshold is crossed, not on every
        // scroll event.
        if (scrollY >= fragment.heightBanner - fragment.topHeight) {
            if (fragment.isDefaultTop) {
                fragment.isDefaultTop = false                        // 黑色字体
                view.findViewById<LinearLayout>(R.id.bianji_info_layout)
                    .setVisibility(View.INVISIBLE)
                view.findViewById<LayoutHeader>(R.id.layout_header)
                    .setBlackFont()
                view.findViewById<LayoutHeader>(R.id.layout_header)
                    .setTitle(if (fragment.isFromHongNiang()) "红娘主页" else "个人主页")
                view.findViewById<LinearLayout>(R.id.header_parent_layout)
                    .setBackgroundColor(
                        view.getResources()
                            .getColor(R.color.white)
                    )
            }
        } else {
            if (!fragment.isDefaultTop) { // 白色字体
                fragment.isDefaultTop = true
                view.findViewById<LinearLayout>(R.id.bianji_info_layout)
                    .setVisibility(View.VISIBLE)
                view.findViewById<LayoutHeader>(R.id.layout_header).setWhiteFont()
                view.findViewById<LayoutHeader>(R.id.layout_header).setTitle("")
                view.findViewById<LinearLayout>(R.id.header_parent_layout)
                    .setBackgroundColor(0)
            }
        }
    }


}
