/*
 * Shows a paged list of DataInfoBean entries, loaded from the mingpianJiaList API, in a
 * RecyclerView wrapped by a SmartRefreshLayout. newInstance packs the options into a Bundle, and
 * onCreate reads them back. onCreateView then builds the root layout at once, or waits until the
 * page is visible when isDelayLoad is set. Pull-down, load-more, retry, search and
 * RefreshListEvent all go through requestData. initViewData merges each page into mList, which is
 * the same list the adapter reads, and then notifies the adapter.
 */
package melvator.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MingpianjiaListFragment :BaseFragment() {
    companion object {
        /**
         * The Bundle keys written here must match the ones read in onCreate, or the values
         * silently fall back to the getInt/getBoolean defaults of 0 and false.
         */
        fun newInstance(
            entryType: Int = 0,
            objectId: Int = 0,
            isSearch: Boolean = false,
            isDelayLoad: Boolean = true
        ): MingpianjiaListFragment {
            val mFragment = MingpianjiaListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            bundle.putBoolean("isDelayLoad", isDelayLoad)
            mFragment.arguments = bundle
            return mFragment
        }
    }

    private var objectId = 0
    private var entryType = 0
    private var isSearch = false
    private var isDelayLoad = true

    /**
     * This list object is handed to the adapter, so every clear or addAll here must be followed by
     * a notify call on mAdapter.
     */
    private val mList = ArrayList<DataInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    override fun getEmptyLayout(): View {
        // Needs mView to be inflated already, because it dereferences mView with !!.
        return mView!!.findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            objectId = getInt("objectId")
            entryType = getInt("entryType")
            isSearch = getBoolean("isSearch")
            isDelayLoad = getBoolean("isDelayLoad")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        // The header drag rate is lowered to 1 only while autoRefresh(0) runs, then set back to
        // 2.5 for manual pulls.
        mView!!.findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1F)
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5F)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        // Lazy building happens here: once the view exists but the root is still unbuilt, becoming
        // visible triggers initRootLayout.
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // With delayed loading, a page that is hidden at creation is built later by
        // setUserVisibleHint. Without it, the page is built immediately.
        if (isDelayLoad) {
            if (isUserVisible()) {
                initRootLayout()
            }
        } else {
            initRootLayout()
        }
        return mView

    }

    override fun initView(mView: View) {
        mView.findViewById<LinearLayout>(R.id.root_layout)
                .setBackgroundColor(
                        mView.resources
                                .getColor(R.color.gray_fc)
                )

        // isDisAllowRefresh returns false, so the third argument is true.
        ViewUtil.initSrlRecycler(
                mView.findViewById(R.id.srl),
                mView.findViewById(R.id.recycler_view), !isDisAllowRefresh()
        )
        mAdapter = initMainRecyclerAdapter(
                mView.findViewById(R.id.recycler_view),
                mList
        )

        //下拉刷新
        mView.findViewById<SmartRefreshLayout>(R.id.srl)
                .setOnRefreshListener {
                    // Only the pull-down path sets isFromRefresh, which is what lets initViewData
                    // notify the host activity.
                    requestData(true,isFromRefresh = true)
                }
        //上拉加载更多
        mView.findViewById<SmartRefreshLayout>(R.id.srl)
                .setOnLoadmoreListener {
                    requestData(false)
                }
    }

    override fun initData() {
        // In search mode nothing loads until requestSearchData is called.
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    override fun requestSearchData(isFirst: Boolean) {
        // isSearch is cleared before the root check, so the flag drops even when the root is not
        // built yet.
        isSearch = false
        if (!isInitRoot()) {
            return
        }
        // An empty list shows the full-page loading view. A list that already has rows keeps them
        // on screen and shows a dialog spinner, but only if the page is visible.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else {
            if (isUserVisible()) {
                mContext.showDialogLoading(true)
            }
        }
        requestData(isFirst)
    }

    private fun requestGetUserId(): Int? {
        return null
    }

    private fun requestGetContent(): String? {
        if (getKeyWord().isNotEmpty()) {
            return getKeyWord()
        }

        return null
    }

    private fun requestGetType(): Int? {
        return null
    }

    /**
     * When isFirst is true, the page number is reset to 1 before the request, so the call fetches
     * page 1 with pageSize rows. An empty keyword is sent as null.
     */
    private fun requestData(isFirst: Boolean, pageSize: Int = 10,isFromRefresh:Boolean= false) {
        if (isFirst) {
            setPageNum(1)
        }
        val keyWord = getKeyWord().ifEmpty {
            null
        }

        BaseRequestUtil.requestApiPageList(
                BaseRequestUtil.getHttpApi().mingpianJiaList(getPageNum(), keyWord,pageSize),
                mContext,
                this,
                object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                        BaseRequestUtil.nextInfoCommon(
                                mContext,
                                this@MingpianjiaListFragment,
                                mView!!.findViewById(R.id.srl)
                        )
                        val data = t.data
                        if (null != data) {
                            initViewData(data,isFromRefresh)
                            // This branch runs when a larger first page is requested to reload
                            // several pages at once. For example, pageSize 30 returns page 1 and
                            // initViewData sets the page number to 2. This line then sets it to
                            // 30/10+1 = 4, so the next load-more asks for page 4 of size 10,
                            // continuing after row 30.
                            if (pageSize > 10) {
                                setPageNum(pageSize / 10 + 1)
                            }
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(
                                mContext,
                                this@MingpianjiaListFragment,
                                errorInfo,
                                mView!!.findViewById(R.id.srl)
                        )
                    }
                }
        )
    }

    internal fun initViewData(data: BasePageInfoBean<DataInfoBean>, isFromRefresh:Boolean) {
        // Only a pull-down refresh, and only when the host is MingpianjiaActivity, asks that
        // activity to call requestMingpianjiaWeidu.
        if (isFromRefresh){
            if (mContext is MingpianjiaActivity){
                (mContext as MingpianjiaActivity).requestMingpianjiaWeidu()
            }
        }
        // Whether to replace or append is decided by the page number the server reports, not by
        // the isFirst flag of the request.
        val isRefresh = data.pageNum <= 1
        // The page number advances after every successful response, so it always points at the
        // next page to fetch.
        setPageNum(getPageNum() + 1)
        setLastPage(data.isIsLastPage)

        // Load-more is switched off once the server reports the last page.
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl)
                .setEnableLoadmore(
                        !isLastPage
                )

        if (isRefresh) {
            mList.clear()
        }
        // The old size is captured before addAll so it can serve as the insertion start. For
        // example, 10 existing rows plus a 10-row page gives notifyItemRangeInserted(10, 10).
        val totalCount = mList.size
        mList.addAll(data.list)
        if (isRefresh) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(totalCount, data.list.size)
        }

        // The no-data view is shown only when the merged list is empty, not when a later page
        // comes back empty.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }

    }

    private fun isDisAllowRefresh(): Boolean {
        return false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshListEvent) {
        if (!isInitRoot()) {
            return
        }
        // Reloads from page 1 with enough rows to cover what has already been shown, capped at 50.
        // Because getPageNum is the next page to fetch, two loaded pages give pageNum 3 and 30
        // rows. A fresh list (pageNum 1) still asks for 20, and pageNum 7 is capped at 50.
        requestData(true, Math.min(50, Math.max(getPageNum(), 2) * 10))
    }

    override fun refreshData(objectId: Int) {
        // objectId is stored before the root check, so the new value is kept even when no request
        // can be made yet.
        this.objectId = objectId
        if (!isInitRoot()) {
            return
        }
        if (mList.isEmpty()) {
            showEmptyLoading()
        }
        requestData(true)
    }

    override fun refreshData() {
        if (!isInitRoot()) {
            return
        }
        if (mList.isEmpty()) {
            showEmptyLoading()
        }
        requestData(true)
    }

    private fun requestDeleteData(info: DataInfoBean, position: Int) {
    }

    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        val mDialogFragment = AppTipDialogFragment.newInstance("确定删除数据吗?")
        // The confirm callback hands the same info and position to requestDeleteData.
        mDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        })
        mDialogFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()

    }

    private fun initMainRecyclerAdapter(
            recyclerView: RecyclerView,
            list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        // A 6dp top and bottom padding with clipToPadding off lets rows scroll through the padding
        // instead of being clipped at it.
        recyclerView.clipToPadding = false
        recyclerView.setPadding(0, AppUtil.dp2px(6f), 0, AppUtil.dp2px(6f))
        val adapter: BaseRecyclerAdapter<DataInfoBean> = object : BaseRecyclerAdapter<DataInfoBean>(
                R.layout.mine_item_mingpianjia_list
                , list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(viewHolder: RecyclerView.ViewHolder, position: Int) {
                if (viewHolder is MainViewHolder) {
                    val itemView = viewHolder.itemView
                    val bean = list[position]
                    itemView.findViewById<MingpianjiaInfoLayout>(R.id.mingpianjiaInfoLayout)
                            .setData(
                                    mContext,
                                    bean
                            )
                    // The click listener is replaced on every bind, so it always copies the phone
                    // number of the bean now at this position. Rapid repeat clicks are dropped by
                    // isFastClick.
                    itemView.findViewById<MingpianjiaInfoLayout>(R.id.mingpianjiaInfoLayout).getPhoneTextView()
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    if (AppUtil.isFastClick()) {
                                        return
                                    }
                                    AppUtil.copy(
                                            mContext,
                                            bean.userInfo.phone,
                                            "已复制"
                                    )
                                }
                            })


                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, viewHolder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = list.get(position)

            }

        })
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        // A change duration of 0 removes the cross-fade that notifyItemChanged would otherwise
        // play on rebound rows.
        itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }
}
