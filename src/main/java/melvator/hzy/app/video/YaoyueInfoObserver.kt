/*
 * Passes a non-null response payload to the fragment's requestRefreshCurrentData with true, unless
 * isTest is set; error callbacks are ignored.
 */
package melvator.hzy.app.video

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

class YaoyueInfoObserver(private val fragment: TxVideoPlayFragment, private val isTest: Boolean, activity: BaseActivity) : HttpObserver<DataInfoBean>(activity) {
    override fun next(t: BaseResponse<DataInfoBean>) {
        if (!isTest) {
            t.data?.let { fragment.requestRefreshCurrentData(it, true) }
        }
    }

    override fun error(errorInfo: String?) = Unit
}
