/*
 * Sends events through the default EventBus instance; sticky events stay stored for later
 * subscribers until removeAllSticky clears them.
 */
package hzy.app.networklibrary.util

import org.greenrobot.eventbus.EventBus

/**
 * EventBus 事件发送
 */
object EventBusUtil {

    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }

    /** 粘性事件：发送前注册的订阅者和之后注册的订阅者都能收到 */
    fun postSticky(event: Any) {
        EventBus.getDefault().postSticky(event)
    }

    fun removeAllSticky() {
        EventBus.getDefault().removeAllStickyEvents()
    }
}
