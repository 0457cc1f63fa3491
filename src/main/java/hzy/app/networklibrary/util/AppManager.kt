/*
 * Tracks open activities in a list kept in the order they were added, and treats the last one as
 * the top. Every method is synchronized on the object. The finish methods loop over a copy of the
 * list, then clear or trim the list themselves instead of waiting for removeActivity.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.content.Context

/**
 * 打开着的 Activity；BaseActivity 在 onCreate 时 addActivity，onDestroy 时 removeActivity
 */
object AppManager {

    private val activityStack = ArrayList<Activity>()

    @Synchronized
    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    @Synchronized
    fun removeActivity(activity: Activity) {
        // Activity does not override equals, so this removes the first entry that is the same
        // instance.
        activityStack.remove(activity)
    }

    /** 最上面的 Activity 是否为 className */
    @Synchronized
    fun isForeground(context: Context, className: String): Boolean = activityStack.lastOrNull()?.javaClass?.name == className

    /** 打开着的 Activity 里有没有 className */
    @Synchronized
    fun isActivityRunning(context: Context, className: String): Boolean = activityStack.any { it.javaClass.name == className }

    @Synchronized
    fun finishAllActivity() {
        ArrayList(activityStack).forEach { if (!it.isFinishing) it.finish() }
        activityStack.clear()
    }

    /** 关闭除最上面一个以外的 Activity */
    @Synchronized
    fun finishAllActivityExcludeCurrent() {
        val current = activityStack.lastOrNull() ?: return
        ArrayList(activityStack).forEach { if (it !== current && !it.isFinishing) it.finish() }
        // Only current remains. For example, the stack [A, B, C] finishes A and B and is left as
        // [C].
        activityStack.retainAll(listOf(current))
    }
}
