/*
 * Shows the FAQ screen as a one-request list. initView binds an adapter to mList, shows the
 * loading state and fetches the list. A successful response replaces mList's contents in place and
 * refreshes the adapter. retry() runs the same loading-then-request sequence again. Errors go to
 * the shared error handler, with root_layout as the empty-state host.
 */
package melvator.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity

/**
 * 常见问题（客服）：commonProblem/commonProblemList 的问题和解答
 */
class ChangjianwtListActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, ChangjianwtListActivity::class.java))
        }
    }

    /**
     * The adapter receives this instance and reads items by position. Refresh it by clearing and
     * adding, never by assigning a new list, or the adapter keeps showing the old one.
     */
    private val mList = ArrayList<DataInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_changjianwt_list
    }

    /**
     * root_layout is returned as the host for the loading, empty and error states driven by
     * showEmptyLoading and the common handlers.
     */
    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).title = "常见问题"
        mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.mine_item_changjianwt_list, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                holder.itemView.findViewById<TextViewApp>(R.id.title_text).text = mList[position].title
                holder.itemView.findViewById<TextViewApp>(R.id.content_text).text = mList[position].content
            }
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        // The loading state must be up before the request starts, because the common success and
        // error handlers are what replace it.
        showEmptyLoading()
        requestData()
    }

    /**
     * Runs the same sequence as the first load. Because next() clears mList before adding,
     * repeated retries never duplicate entries.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.changjianwentiList(), mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                // null is passed because this screen has no pull-to-refresh layout to stop.
                BaseRequestUtil.nextInfoCommon(mContext, this@ChangjianwtListActivity, null)
                mList.clear()
                // If data is null the list stays empty after the clear, so a failed payload shows
                // no stale items.
                t.data?.let { mList.addAll(it.list) }
                mAdapter?.notifyDataSetChanged()
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ChangjianwtListActivity, errorInfo, null)
            }
        })
    }
}
