/*
 * Runs a repeating java.util.Timer and forwards each tick to the main thread of a given activity.
 * Starting always cancels the previous timer first. Each tick checks that its own timer is still
 * the current one, so ticks queued before a cancel or restart are dropped.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import java.util.Timer
import java.util.TimerTask

/**
 * 定时器：延时 delay 毫秒后每 period 毫秒在主线程回调一次，直到 cancelTime
 */
class TimerUtil(private val listener: TimerListener) {

    private var timer: Timer? = null

    fun startTimer(activity: Activity?, delay: Long, period: Long) {
        cancelTime()
        val newTimer = Timer()
        timer = newTimer
        newTimer.schedule(object : TimerTask() {
            override fun run() {
                // Ticks for a null or finishing activity are skipped, but the timer keeps running
                // until cancelTime.
                if (activity == null || activity.isFinishing) return
                activity.runOnUiThread {
                    // 回调前已取消的定时器不再回调
                    if (timer !== newTimer) return@runOnUiThread
                    // periodTime and onTimerFinish both run on every tick, in that order.
                    listener.periodTime()
                    listener.onTimerFinish(activity)
                }
            }
        }, delay, period)
    }

    fun cancelTime() {
        val old = timer ?: return
        timer = null
        old.cancel()
        // Fires only when a timer existed, so a second cancelTime reports nothing; startTimer also
        // triggers it when it replaces a running timer.
        listener.onTimerCancel()
    }

    /** 每次定时回调 periodTime 和 onTimerFinish，实现需要的一个即可 */
    interface TimerListener {
        fun periodTime() {}
        fun onTimerFinish(activity: Activity) {}
        fun onTimerCancel() {}
    }
}
