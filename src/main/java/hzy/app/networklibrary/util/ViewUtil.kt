/*
 * Toggles pull-to-refresh and load-more on a SmartRefreshLayout for list and nested-scroll
 * screens; load-more defaults to on for lists only.
 */
package hzy.app.networklibrary.util

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 列表、滚动页的下拉刷新和上拉加载开关
 */
object ViewUtil {

    /**
     * Both switches are set on every call, so a later call overrides earlier settings.
     */
    fun initSrlRecycler(srl: SmartRefreshLayout, recyclerView: RecyclerView, isRefresh: Boolean, isLoadmore: Boolean = true) {
        srl.setEnableRefresh(isRefresh)
        srl.setEnableLoadmore(isLoadmore)
    }

    fun initSrlNestScroll(srl: SmartRefreshLayout, nestedScrollView: NestedScrollView, isRefresh: Boolean, isLoadmore: Boolean) {
        srl.setEnableRefresh(isRefresh)
        srl.setEnableLoadmore(isLoadmore)
    }
}
