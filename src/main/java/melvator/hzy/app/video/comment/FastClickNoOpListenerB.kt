/*
 * Tap handler whose only body is the fast-click check; it does nothing more.
 */
package melvator.hzy.app.video.comment

import android.view.View
import hzy.app.networklibrary.util.AppUtil

/** Same as [FastClickNoOpListenerA]. */
val FastClickNoOpListenerB = View.OnClickListener {
    if (AppUtil.isFastClick()) return@OnClickListener
}
