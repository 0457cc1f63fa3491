/*
 * Posts every broadcast that has an action to EventBus as a PushEvent. The event carries the
 * action and the bean parsed from the push's extra string.
 */
package hzy.app.jpushlibrary.jpush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import hzy.app.networklibrary.util.AppUtil
import org.greenrobot.eventbus.EventBus

/**
 * 极光推送广播：收到的推送转成 PushEvent 发出；点击通知时带着推送附加字段打开应用
 */
class JPushReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without an action posts nothing.
        val action = intent.action ?: return
        val extra = intent.getStringExtra("cn.jpush.android.EXTRA")
        EventBus.getDefault().post(PushEvent(action, AppUtil.getJpushBean(extra)))
        if (action == "cn.jpush.android.intent.NOTIFICATION_OPENED") {
            // With no launch intent for the package, the tap stops here, after the event has
            // already been posted.
            val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
            launch.putExtras(intent)
            // NEW_TASK is needed to start an activity from a receiver's context, which is not an
            // activity.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(launch)
        }
    }
}
