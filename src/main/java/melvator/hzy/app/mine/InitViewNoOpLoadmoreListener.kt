/*
 * Load-more listener whose callback does nothing, kept as one shared singleton instance.
 */
package melvator.hzy.app.mine

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener

object InitViewNoOpLoadmoreListener : OnLoadmoreListener {
    override fun onLoadmore(refreshLayout: RefreshLayout?) {
    }
}
