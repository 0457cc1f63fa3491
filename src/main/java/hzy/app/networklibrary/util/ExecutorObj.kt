/*
 * Provides one shared cached thread pool and main-thread delayed callbacks that skip finishing
 * activities. The pool is created lazily under the object lock, and it is created again after
 * destroy shuts it down. Delayed callbacks from the object and from each ExecutorObjInstance go
 * through the same internal delayInvoke. Each posts on its own main-looper Handler, so destroy on
 * one cancels only the callbacks it posted.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 全局线程池和延时回调
 */
object ExecutorObj {

    private var executorService: ExecutorService? = null
    private val handler = Handler(Looper.getMainLooper())

    /** 共用的线程池，destroy 之后再取会重新创建 */
    @Synchronized
    fun newExecutorService(): ExecutorService {
        val service = executorService
        // A pool that a caller shut down through its own reference is replaced rather than handed
        // out again.
        if (service != null && !service.isShutdown) return service
        return Executors.newCachedThreadPool().also { executorService = it }
    }

    /**
     * 延时 delayMillis 毫秒后在主线程回调；activity 已关闭则不回调
     */
    fun delayInvoke(activity: Activity?, delayMillis: Int, callBack: DelayCallBack) {
        delayInvoke(handler, activity, delayMillis, callBack)
    }

    /** 取消未执行的延时回调并关闭线程池，已在执行的任务会做完 */
    @Synchronized
    fun destroy() {
        handler.removeCallbacksAndMessages(null)
        executorService?.shutdown()
        executorService = null
    }

    /**
     * With a null activity the callback runs once the delay passes, with no check.
     */
    internal fun delayInvoke(handler: Handler, activity: Activity?, delayMillis: Int, callBack: DelayCallBack) {
        handler.postDelayed({
            if (activity == null || !activity.isFinishing) callBack.callBack()
        }, delayMillis.toLong())
    }

    interface DelayCallBack {
        fun callBack()
    }
}

/**
 * 独立的延时回调，destroy 只取消自己的回调
 */
class ExecutorObjInstance {

    private val handler = Handler(Looper.getMainLooper())

    fun delayInvoke(activity: Activity?, delayMillis: Int, callBack: ExecutorObj.DelayCallBack) {
        ExecutorObj.delayInvoke(handler, activity, delayMillis, callBack)
    }

    fun destroy() {
        handler.removeCallbacksAndMessages(null)
    }
}
