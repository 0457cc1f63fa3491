/*
 * Click listener that ignores every click, kept as one shared instance.
 */
package melvator.hzy.app.mine

import android.view.View

object InitViewNoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
