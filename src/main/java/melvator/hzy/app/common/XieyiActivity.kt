/*
 * Shows one agreement or guide text fetched from the server by type. The type and a fallback title
 * come from the intent. initView and retry both show the loading view and call requestData. Its
 * success handler replaces the title when the server sends one and fills in the text, while errors
 * go to the shared error handling.
 */
package melvator.hzy.app.common

import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.basbean.XieyiBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

import kotlinx.android.synthetic.main.common_activity_xieyi.*

import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity

/**
 * 协议页：0 用户协议，1 隐私政策，2-4 红娘指南（如何赚佣金、短视频运营策略、新人红娘扶持计划）
 */
class XieyiActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: BaseActivity, type: Int, title: String) {
            mContext.startActivity(Intent(mContext, XieyiActivity::class.java).putExtra("type", type).putExtra("title", title))
        }
    }

    private var type = 0

    override fun getLayoutId(): Int = R.layout.common_activity_xieyi

    override fun getEmptyLayout(): View = root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        // type is read before super.onCreate, so it is already set before the base class's
        // onCreate and the first request.
        type = intent.getIntExtra("type", type)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        layout_header.setTitle(intent.getStringExtra("title") ?: "")
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().getXieyi(type), mContext, this, object : HttpObserver<XieyiBean>(mContext) {
            override fun next(t: BaseResponse<XieyiBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@XieyiActivity, null)
                t.data?.let {
                    // An empty server title keeps the title passed in the intent. A null data body
                    // leaves the page as the common handler left it.
                    if (it.title.isNotEmpty()) layout_header.setTitle(it.title)
                    content_text.text = it.content
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@XieyiActivity, errorInfo, null)
            }
        })
    }
}
