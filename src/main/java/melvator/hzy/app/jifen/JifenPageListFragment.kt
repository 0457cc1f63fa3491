/*
 * Base fragment for paged detail lists with pull-to-refresh and load-more. Subclasses provide
 * itemLayoutId, requestPage and bindItem. initView builds the adapter over mList and hooks refresh
 * and load-more to requestData, and initData and retry both start at page 1. requestData sends
 * requestPage(pageNum), and initViewData merges the response into mList, advances pageNum and
 * turns load-more off on the last page. pageNum and isLastPage are BaseFragment fields shared
 * across these calls.
 */
package melvator.hzy.app.jifen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil

import melvator.hzy.app.R

import rx.Observable

/**
 * 积分页“查看更多”打开的分页明细列表：下拉刷新、上拉加载，每行由子类绑定
 */
abstract class JifenPageListFragment<T : BaseDataBean> : BaseFragment() {

    /**
     * This list backs the adapter directly and is cleared or appended to only in initViewData.
     */
    protected val mList = ArrayList<T>()
    protected var mAdapter: BaseRecyclerAdapter<T>? = null

    /** 每行的布局 */
    abstract val itemLayoutId: Int

    /** 第 page 页的请求 */
    abstract fun requestPage(page: Int): Observable<BaseResponse<BasePageInfoBean<T>>>

    /** 把 item 绑定到一行 */
    abstract fun bindItem(itemView: View, item: T)

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view)
        ViewUtil.initSrlRecycler(srl, recyclerView, true)
        // The adapter reads mList by position and hands each row to bindItem. It exists only after
        // initView, so subclasses use mAdapter after calling super.initView.
        mAdapter = object : BaseRecyclerAdapter<T>(itemLayoutId, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                bindItem(holder.itemView, mList[position])
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        // Pull-down restarts at page 1; pull-up requests the current pageNum without resetting it.
        srl.setOnRefreshListener { requestData(true) }
        srl.setOnLoadmoreListener { requestData(false) }
    }

    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            // Only a refresh rewinds pageNum; a load-more uses the value left by the last
            // successful response.
            pageNum = 1
        }
        BaseRequestUtil.requestApiPageList(requestPage(pageNum), mContext, this, object : HttpObserver<BasePageInfoBean<T>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<T>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@JifenPageListFragment, mView.findViewById(R.id.srl))
                t.data?.let { initViewData(it) }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@JifenPageListFragment, errorInfo, mView.findViewById(R.id.srl))
            }
        })
    }

    private fun initViewData(data: BasePageInfoBean<T>) {
        // The page number in the response decides whether the list is replaced or appended to.
        if (data.pageNum <= 1) {
            mList.clear()
        }
        // pageNum advances once per successful response. A refresh asks for page 1, the reply
        // carries pageNum 1 so the list is cleared, pageNum becomes 2, and the next load-more asks
        // for page 2. A failed request or a null body leaves pageNum unchanged.
        pageNum++
        isLastPage = data.isIsLastPage
        // Load-more is disabled once the server reports the last page, and re-enabled when a later
        // response says otherwise.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        mList.addAll(data.list)
        mAdapter?.notifyDataSetChanged()
        // The no-data view is shown only when the list is still empty after merging, for example a
        // first page with no rows.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }
}
