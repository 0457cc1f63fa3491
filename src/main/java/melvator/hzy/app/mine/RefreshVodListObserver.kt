/*
 * Handles the result of a request that reloads a PersonInfoBean for UserInfoFragment. Both success
 * and error pass the fragment's SmartRefreshLayout (R.id.srl) to the common handlers. On success,
 * the message given at construction is shown as a toast, and a non-null body is handed to the
 * fragment to render.
 */
package melvator.hzy.app.mine

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToastCenterText

import melvator.hzy.app.R

class RefreshVodListObserver(
    private val fragment: UserInfoFragment,
    private val msg: String?,
    context: BaseActivity
) : HttpObserver<PersonInfoBean>(context) {

    override fun next(t: BaseResponse<PersonInfoBean>) {
        BaseRequestUtil.nextInfoCommon(
            mContext,
            fragment,
            fragment.mView.findViewById<SmartRefreshLayout>(R.id.srl),
            1
        )
        // The toast is shown even when the response carries no data, and a null msg is passed
        // through as is.
        mContext.showToastCenterText(msg)
        val data = t.data
        // A null body leaves the fragment's current list as it was.
        if (data != null) {
            fragment.initViewDataVodListDanshen(data)
        }
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(
            mContext,
            fragment,
            errorInfo,
            fragment.mView.findViewById<SmartRefreshLayout>(R.id.srl),
            1
        )
    }

}
