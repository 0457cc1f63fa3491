/*
 * Receives the personal-info response. BaseRequestUtil's shared success or error handling runs
 * first. Then, if data is present, the fragment stores the returned id as danshenId and fills its
 * views with one of two methods.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

/**
 * 功能：获取个人资料
 */
class UpdateInfoRequestObserver(
    private val fragment: UpdateInfoFragment,
    private val isRefreshTuijian: Boolean,//是否刷新推荐
    activity: BaseActivity
) : HttpObserver<PersonInfoBean>(activity) {
    override fun next(t: BaseResponse<PersonInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null)
        t.data?.let {
            fragment.danshenId = it.id//单身id
            // isRefreshTuijian, fixed at construction, selects initViewTuijianData over
            // initViewData. Null data skips both.
            if (isRefreshTuijian) {//刷新推荐
                fragment.initViewTuijianData(it)
            } else {
                fragment.initViewData(it)
            }
        }
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null)
    }
}
