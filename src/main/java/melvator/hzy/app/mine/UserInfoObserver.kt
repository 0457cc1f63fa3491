/*
 * Loads a PersonInfoBean for UserInfoFragment and fills the fragment's views with it. Both the
 * success path and the error path pass the SmartRefreshLayout with id srl, looked up in
 * fragment.mView, to the shared handlers.
 */
package melvator.hzy.app.mine

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import melvator.hzy.app.R

class UserInfoObserver(val fragment: UserInfoFragment, val isShowPingbiTipStr:Boolean,mContext: BaseActivity) :  HttpObserver<PersonInfoBean>(mContext) {

    override fun next(t: BaseResponse<PersonInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, fragment.mView.findViewById<SmartRefreshLayout>(R.id.srl))
        // When data is null, initViewData is not called. Otherwise isShowPingbiTipStr is forwarded
        // to it unchanged.
        t.data?.apply {
            fragment.initViewData(this,isShowPingbiTipStr)
        }
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, fragment.mView.findViewById<SmartRefreshLayout>(R.id.srl))

    }
}
