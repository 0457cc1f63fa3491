/*
 * Once a download reports a file path, sends the chuliTougao request and reports the result. A
 * loading dialog is shown first. On success, the common success handling runs and a toast says the
 * video is in the album and the fee points were moved. Refresh events are then posted for the
 * lists and the tab notifications, and MainActivity is opened. Errors go to the common error
 * handling.
 */
package melvator.hzy.app.main

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.DownloadUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToastCenterText
import melvator.hzy.app.MainActivity

class TougaoDownloadListener(val fragment: ChuliTougaoVideoFragment, val info: DataInfoBean) : DownloadUtil.DownloadListener {
    override fun downloadInfo(url: String?, filePath: String?) {
        // A null or empty path stops here, with no dialog and no request.
        if (!filePath.isNullOrEmpty()) {
            //请求
            fragment.mContext.showDialogLoading(true)
            // The click listeners read their ids from info.investmentDto, but this request reads
            // them from info directly and converts id with toInt.
            val observable = BaseRequestUtil.httpApi.chuliTougao(info.id.toInt(), info.solicitationId, info.infoId, info.userId, 1, null, null, null)
            BaseRequestUtil.requestApiString(observable, fragment.mContext, fragment, object : HttpObserver<String>(fragment.mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
                    mContext.showToastCenterText("视频已保存到相册\n稿费积分已划转至对方账户")
                    EventBusUtil.post(RefreshListEvent())
                    EventBusUtil.post(MainTabFragment.RefreshSimpleNotifyEvent())
                    MainActivity.newInstance(mContext)
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
                }
            })
        }
    }
}
