/*
 * Receives a page of data for the video play fragment and passes it to initViewData along with the
 * isFirst flag fixed at construction. Success and error both pass the fragment's srl refresh
 * layout to the common handlers.
 */
package melvator.hzy.app.video

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

import melvator.hzy.app.R

class RequestDataObserver(private val fragment: TxVideoPlayFragment, private val isFirst: Boolean, activity: BaseActivity) : HttpObserver<BasePageInfoBean<DataInfoBean>>(activity) {
    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, fragment.mView.findViewById<SmartRefreshLayout>(R.id.srl))
        val data = t.data
        // A response without data is ignored after the common handling, leaving the current view
        // unchanged.
        if (data != null) {
            fragment.initViewData(data, isFirst)
        }
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, fragment.mView.findViewById<SmartRefreshLayout>(R.id.srl))
    }

}
