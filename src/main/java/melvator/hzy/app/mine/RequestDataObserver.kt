/*
 * Receives the person-info reply for the mine fragment and passes the outcome, with the fragment's
 * SmartRefreshLayout, to the shared request helpers. On success with non-null data it forwards
 * that data and isAuto to initViewData.
 */
package melvator.hzy.app.mine

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver

import melvator.hzy.app.R

class RequestDataObserver(var mineFragment: MineFragment,var isAuto:Boolean,
                          activity: BaseActivity): HttpObserver<PersonInfoBean>(activity){
    override fun next(t: BaseResponse<PersonInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext,mineFragment as BaseView,mineFragment.mView!!.findViewById<SmartRefreshLayout>(R.id.srl),1)
        // When data is null the view update is skipped, but the helper call above has already run.
        t.data?.apply {
            mineFragment.initViewData(isAuto,this)
        }
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext,mineFragment as BaseView,errorInfo,mineFragment.mView!!.findViewById<SmartRefreshLayout>(R.id.srl),1)
    }
}
