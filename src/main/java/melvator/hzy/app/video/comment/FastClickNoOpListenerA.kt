package melvator.hzy.app.video.comment

import android.view.View
import hzy.app.networklibrary.util.AppUtil

/** Click listener that only performs the fast-click check. */
val FastClickNoOpListenerA = View.OnClickListener {
    // The labelled return exits only this lambda, not an enclosing function.
    if (AppUtil.isFastClick()) return@OnClickListener
}
