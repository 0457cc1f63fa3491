/*
 * Turns off the fragment's vertical paging while a finger is down on an item view, so a gesture
 * inside the item does not flip the page, and turns it back on when the finger lifts or the
 * gesture is cancelled.
 */
package melvator.hzy.app.main

import android.view.MotionEvent
import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean

class MainRecyclerTouchListener(val adapter: ChuliTougaoMainAdapter, val info: DataInfoBean) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            //按下时禁止纵向翻页
            adapter.fragment.viewPagerLayoutManager.setIsCanScrollVertical(false)
        }
        //抬起或取消时恢复纵向翻页
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            adapter.fragment.viewPagerLayoutManager.setIsCanScrollVertical(true)
        }
        // Returning false leaves the event unconsumed, so the view's own click and scroll handling
        // still runs.
        return false
    }
}
