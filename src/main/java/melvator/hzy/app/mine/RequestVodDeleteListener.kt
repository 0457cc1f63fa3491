/*
 * Runs the confirmed deletion of one video. It shows a loading dialog and sends the delete request
 * for infoId. On success it drops the item at position from the fragment's list and adapter,
 * updates the count label and the list's visibility, and rebinds the whole adapter 500 ms later.
 * Failures go to the shared error handler.
 */
package melvator.hzy.app.mine

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.TextViewApp
import melvator.hzy.app.R

/**
 * vod删除
 */
class RequestVodDeleteListener(private val fragment: UserInfoFragment, private val infoId: Int, private val position: Int) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        fragment.getMContext().showDialogLoading(true)

        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().vodShanchu(infoId), fragment.getMContext(), fragment, object : HttpObserver<String>(fragment.getMContext()){
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(getMContext(), fragment, null, 1)

                getMContext().showToastCenterText(t.getMsg())

                //移除 视图,数据
                fragment.mList.removeAt(position)
                // mList and the adapter are changed together so they stay in step; position must
                // still index mList when the reply arrives, or the removal throws.
                fragment.mAdapter?.notifyItemRemoved(position)

                fragment.getMView()?.findViewById<TextViewApp>(R.id.shipin_shuliang_text)?.text = "视频${fragment.mList.size}"
                // The list view is hidden once no videos remain and shown otherwise.
                fragment.getMView()?.findViewById<RecyclerView>(R.id.recycler_view_vod)?.visibility = if (fragment.mList.isEmpty()) View.GONE else View.VISIBLE
                ExecutorObj.delayInvoke(getMContext() as Activity?, 500, object : ExecutorObj.DelayCallBack{
                    override fun callBack() {
                        //延迟刷新整个列表
                        fragment.mAdapter?.notifyDataSetChanged()
                    }
                })
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(getMContext(), fragment, errorInfo, null, 1)
            }
        })
    }
}
