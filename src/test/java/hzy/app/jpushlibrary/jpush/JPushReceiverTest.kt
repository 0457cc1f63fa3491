/*
 * Registers this test on the default EventBus and feeds JPushReceiver a notification-received
 * intent whose extra holds JSON. It then checks that the posted PushEvent carries the intent's
 * action as its type and the type parsed from the JSON.
 */
package hzy.app.jpushlibrary.jpush

import android.content.Intent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class JPushReceiverTest {

    private var received: PushEvent? = null

    @Subscribe
    fun eventInfo(event: PushEvent) {
        received = event
    }

    @Test
    fun pushExtrasArriveAsPushEvent() {
        EventBus.getDefault().register(this)
        val intent = Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
            .putExtra("cn.jpush.android.EXTRA", "{\"type\":3,\"userId\":7}")
        JPushReceiver().onReceive(RuntimeEnvironment.getApplication(), intent)
        // The test leaves the bus before its assertions, so a failing assertion still leaves it
        // unregistered.
        EventBus.getDefault().unregister(this)

        assertEquals("cn.jpush.android.intent.NOTIFICATION_RECEIVED", received!!.type)
        assertEquals(3, received!!.getjPushBean().type)
    }
}
