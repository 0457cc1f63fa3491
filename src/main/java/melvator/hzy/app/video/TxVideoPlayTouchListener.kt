/*
 * Locks the fragment's vertical paging while a finger is down on the view, and unlocks it on
 * release or cancel.
 */
package melvator.hzy.app.video

import android.view.MotionEvent
import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean

class TxVideoPlayTouchListener(val mainAdapter: MainRecyclerAdapter,
                               val mItem: DataInfoBean,
                               val position: Int) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {

        if (event.action == MotionEvent.ACTION_DOWN) { // 手指按下事件

            mainAdapter.fragment.viewPagerLayoutManager.setIsCanScrollVertical(false)     //  禁止上下滑动

        }
        // Cancel must also unlock, or a gesture taken over by a parent would leave paging locked.
        if (event.action == MotionEvent.ACTION_UP ||
                event.action == MotionEvent.ACTION_CANCEL) { // 手指抬起和滑动取消事件

            mainAdapter.fragment.viewPagerLayoutManager.setIsCanScrollVertical(true)      //  恢复上下滑动

        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still run.
        return false
    }
}
