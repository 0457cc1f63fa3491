/*
 * Logs on each scroll event when the RecyclerView cannot scroll further horizontally, checking the
 * forward direction before the backward one.
 */
package melvator.hzy.app.mine

import androidx.recyclerview.widget.RecyclerView

import hzy.app.networklibrary.util.LogUtil

/**
 * 检测RecyclerView滚动是否到底部 或者到顶部
 */
class BottomTopScrollListener: RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!recyclerView.canScrollHorizontally(1)) {
            LogUtil.show("recyclerView已到达底部","onScrolled")
        }else if(!recyclerView.canScrollHorizontally(-1)) {
            LogUtil.show("recyclerView已到达顶部","onScrolled")
        }
    }
}
