/*
 * Receives the person-info response for UpdateInfoHongnFragment and runs the common success or
 * error handling. It then passes the returned bean to one of two fragment setup methods, chosen by
 * isRefreshTuijian.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

class PersonInfoObserver(
    private val fragment: UpdateInfoHongnFragment,
    private val isRefreshTuijian: Boolean,
    activity: BaseActivity
) : HttpObserver<PersonInfoBean>(activity) {

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null)
    }

    override fun next(t: BaseResponse<PersonInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null)
        // When data is null, neither setup method runs, although the common handling has already
        // run.
        t.data?.let {
            if (isRefreshTuijian) {
                fragment.initViewTuijianData(it)
            } else {
                fragment.initViewData(it)
            }
        }
    }
}
