/*
 * When the timer fires, sets the fragment's isInvokeSingleClick flag and posts a call that
 * re-enables vertical scrolling on its pager's layout manager.
 */
package melvator.hzy.app.video

import java.util.TimerTask

class MultiClickTimerTask(private val fragment: TxVideoPlayFragment) : TimerTask() {

    override fun run() {
        fragment.isInvokeSingleClick = true
        // Re-enable vertical paging on the main thread
        TxVideoPlayFragment.TimerHandler.post {
            var layoutManager = fragment.viewPagerLayoutManager
            layoutManager.setIsCanScrollVertical(true)
        }
    }
}
