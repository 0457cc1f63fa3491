/*
 * Shows a paged list of the user's coin transactions under a header row with the current and
 * frozen coin balance. Every load is a two-step chain: requestData fetches the user profile, and
 * only when that succeeds does requestMingxiList fetch a page of bills with type 0. initViewData
 * then merges the page into mList, which the adapter shares, and puts a balance header at index 0
 * on a first page. Pull-to-refresh, retry, refreshData, search and two EventBus events all restart
 * from page 1, while load-more appends. The root layout is built at once or lazily on first
 * visibility, depending on isDelayLoad.
 */
package melvator.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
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
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toYearMonthDayQianbao
import kotlinx.android.synthetic.main.common_fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.mine_item_wodejinbi_list.view.*
import kotlinx.android.synthetic.main.mine_item_wodejinbi_top_layout.view.*
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.abs
import kotlin.math.max

/**
 * Fragment holding one shared list (mList) and one adapter; the page counter pageNum and
 * isLastPage drive load-more across the request callbacks.
 */
class WodejinbiListFragment : BaseFragment() {

    companion object {
        /**
         *  @param entryType 进入页面类型
         *  @param objectId : 页面需要的id
         *  @param isDelayLoad 是否延迟加载，默认延迟
         */
        fun newInstance(
            entryType: Int = 0,
            objectId: Int = 0,
            isSearch: Boolean = false,
            isDelayLoad: Boolean = true
        ): WodejinbiListFragment {
            // Parameters travel through the arguments Bundle rather than fields, so they survive
            // fragment recreation; onCreate reads them back.
            val fragment = WodejinbiListFragment()
            val args = Bundle()
            args.putInt("objectId", objectId)
            args.putInt("entryType", entryType)
            args.putBoolean("isSearch", isSearch)
            args.putBoolean("isDelayLoad", isDelayLoad)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Read from arguments in onCreate; stays 0 if no arguments were set.
     */
    private var entryType: Int = 0
    private var isSearch: Boolean = false

    private var objectId: Int = 0

    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * When true, the root layout is built only once the fragment becomes visible to the user.
     */
    private var isDelayLoad = true//是否延迟加载，默认延迟

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun getEmptyLayout(): View? {
        return mView.root_layout
    }

    /**
     * Always false, so initSrlRecycler is told that refresh is allowed.
     */
    private fun isDisAllowRefresh(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With null arguments the field defaults above remain, including isDelayLoad = true.
        arguments?.apply {
            objectId = getInt("objectId")
            entryType = getInt("entryType")
            isSearch = getBoolean("isSearch")
            isDelayLoad = getBoolean("isDelayLoad")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()

        // Nothing to scroll or refresh until the root layout exists.
        if (!isInitRoot()) return
        //点击刷新
        mView.recycler_view.smoothScrollToPosition(0)
        // The header drag rate is limited to 1 only while the automatic refresh starts, then set
        // back to 2.5 below for manual pulls.
        mView.srl.setHeaderMaxDragRate(1f)
        mView.srl.autoRefresh(0)
        //还原
        mView.srl.setHeaderMaxDragRate(2.5f)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // The visibility hint can arrive before the view is created; in that case onCreateView
        // handles lazy init instead.
        if (!isInitView()) return
        // The first time the page becomes visible with an uninitialized root, the layout is built;
        // later visibility changes do nothing here.
        if (isVisibleToUser && !isInitRoot()) {//延迟加载
            initRootLayout()

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Lazy mode builds now only if already visible; otherwise setUserVisibleHint builds it
        // later.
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
        mView.root_layout.setBackgroundColor(mView.resources.getColor(R.color.gray_fc))
        // Sets up the refresh layout and recycler, with refresh enabled because isDisAllowRefresh
        // is false.
        ViewUtil.initSrlRecycler(mView.srl, mView.recycler_view, !isDisAllowRefresh())

        // The adapter receives the same mList instance, so every change in initViewData must be
        // followed by a notify call.
        mAdapter = initMainRecyclerAdapter(mView.recycler_view, mList)
        //刷新管理
        mView.srl.setOnRefreshListener { //刷新加载
            // A pull resets to page 1 and replaces the list.
            requestData(true)
        }
        //加载管理
        mView.srl.setOnLoadmoreListener {
            // Load-more requests the page currently in pageNum, which initViewData has already
            // advanced.
            requestData(false)
        }
    }

    /**
     * Holds the balance header (itemType 2) at index 0 after a first page, followed by transaction
     * rows.
     */
    private val mList = ArrayList<DataInfoBean>()
    override fun initData() {
        // In search mode the first load waits for requestSearchData instead of starting here.
        if (!isSearch) {
            //首页加载
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
    }

    /**
     *  空布局重试
     */
    override fun retry() {
        // Called from the empty-state view; reloads from page 1.
        showEmptyLoading()
        requestData(true)
    }

    /**
     *  开始搜索
     */
    override fun requestSearchData(isFirst: Boolean) {
        // Clears the search flag so later initData calls load normally.
        isSearch = false
        if (!isInitRoot()) return

        // An empty list shows the full-page loader; a filled, visible list shows a dialog loader
        // instead.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible()) {
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    //-----------------以上是业务通用方法----------------------------------------------------------

    //-----------------以下是业务相关方法----------------------------------------------------------
    private fun requestGetType(): Int? {
        return null
    }

    private fun requestGetUserId(): Int? {
        return null
    }

    //-----------------以上是业务相关方法----------------------------------------------------------
    override fun refreshData(objectId: Int) {
        // 更新参数
        this.objectId = objectId
        // objectId is stored even when the root is not yet built, so it is in place when loading
        // starts.
        if (!isInitRoot()) return

        if (mList.isEmpty()) {
            showEmptyLoading()
        }
        requestData(true)
    }

    override fun refreshData() {
        if (!isInitRoot()) return

        if (mList.isEmpty()) {
            showEmptyLoading()
        }
        requestData(true)
    }

    private fun requestGetContent(): String? {
        // An empty keyword is turned into null.
        return if (keyWord.isNotEmpty()) {
            keyWord
        } else {
            null
        }
    }

    /**
     *  请求数据，isFirst:true刷新操作，false加载操作
     */
    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        // A refresh resets pageNum to 1; the request itself always sends pageNum, so load-more
        // uses the counter as it stands.
        if (isFirst) pageNum = 1//重置初始页码
        // Profile first: the balance header needs it, and the bill list is only requested after it
        // succeeds; a response with null data stops the chain there.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.userInfo(getUserId(mContext)),
            mContext,
            this@WodejinbiListFragment,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    t.data?.let {
                        requestMingxiList(it, pageSize)
                    }
                }

                override fun error(errorInfo: String) {
                    // Shared error handling, given the refresh layout so it can end the refresh or
                    // load state.
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@WodejinbiListFragment,
                        errorInfo,
                        mView.srl
                    )
                }
            }
        )
    }

    private fun requestMingxiList(userInfo: PersonInfoBean, pageSize: Int) {
        // Requests bills of type 0 for the current user, starting at pageNum with pageSize
        // entries.
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.httpApi.zhangdanList(
                userId = getUserId(mContext),
                page = pageNum,
                type = 0,
                size = pageSize
            ),
            mContext,
            this@WodejinbiListFragment,
            object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                    // Runs before the data check, so the refresh layout is finished even when data
                    // is null.
                    BaseRequestUtil.nextInfoCommon(
                        mContext,
                        this@WodejinbiListFragment,
                        mView.srl
                    )
                    t.data?.let {
                        initViewData(userInfo, it)
                        // After a bulk reload of several pages in one request, pageNum is moved
                        // past them; e.g. pageSize 30 gives 30 / 10 + 1 = 4, overwriting the 2 set
                        // by initViewData so load-more continues with page 4.
                        if (pageSize > 10) pageNum = pageSize / 10 + 1
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@WodejinbiListFragment,
                        errorInfo,
                        mView.srl
                    )
                }
            }
        )
    }

    /**
     *  加载数据，数据初始化
     */
    private fun initViewData(userInfo: PersonInfoBean, data: BasePageInfoBean<DataInfoBean>) {
        // Whether this is a first page comes from the server's pageNum in the response, not from
        // the isFirst argument of requestData.
        val isFirst: Boolean = data.pageNum <= 1
        //页码加1
        pageNum++
        //是否最后一页
        isLastPage = data.isIsLastPage
        // Load-more is switched off on the last page, so the listener cannot request past the end.
        mView.srl.isEnableLoadmore = !isLastPage
        if (isFirst) {
            //首页刷新，删除原先数据
            mList.clear()
        }
        // Taken before addAll so the range notification below starts at the first new row; e.g.
        // header plus 10 rows gives 11.
        val positionStart = mList.size
        mList.addAll(data.list)

        //刷新数据
        if (isFirst) {
            //顶部余额信息
            val headInfo = DataInfoBean().apply {
                this.itemType = 2
                this.userInfo = userInfo
            }
            mList.add(0, headInfo)
            // A first page replaces everything, so the whole list is redrawn instead of a range.
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(positionStart, data.list.size)
        }

        //没有数据
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    //-----------------------------------------------------------------------------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PaySuccessEvent) {//支付成功，充值成功
        if (!isInitRoot()) return

        requestData(true, ((max(pageNum, 2) * 10).coerceAtMost(50)))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshListEvent) {//账单刷新
        if (!isInitRoot()) return

        requestData(true, ((max(pageNum, 2) * 10).coerceAtMost(50)))
    }

    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        // Asks for confirmation; only the confirm button passes the item and its position on to
        // requestDeleteData.
        val dialog = AppTipDialogFragment.newInstance("确定删除数据吗?")
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        }
        dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    private fun requestDeleteData(info: DataInfoBean, position: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Shuts down the shared executor together with this fragment.
        ExecutorObj.destroy()
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>)
            : BaseRecyclerAdapter<DataInfoBean> {

        // Two layouts: one for transaction rows and one for the balance header.
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.mine_item_wodejinbi_list, list, R.layout.mine_item_wodejinbi_top_layout) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun getItemViewType(position: Int): Int {
                val itemInfo: DataInfoBean = list[position]
                // A nonzero itemType becomes the view type, which is 2 for the header; plain
                // transactions fall back to the adapter's default type.
                if (itemInfo.itemType != 0) {
                    return itemInfo.itemType
                }
                return super.getItemViewType(position)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder !is MainViewHolder) return
                val itemView = holder.itemView
                val info = list[position]

                val itemViewType = getItemViewType(position)
                when (itemViewType) {
                    2 -> {
                        // The "no data" block inside the header is shown when the header is the
                        // only entry in the list.
                        itemView.no_data_layout_jinbi_mx.visibility = if (list.size > 1) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                        itemView.money_text_current.text = AppUtil.formatPrice(info.userInfo.walletInfo.goldCoins)
                        itemView.money_text_dongjie.text = "当前冻结：" + AppUtil.formatPrice(info.userInfo.walletInfo.frozenGoldCoins)
                        //购买金币
                        itemView.goumai_jinbi_layout.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                // Repeated taps in quick succession are ignored so the purchase
                                // screen opens once.
                                if (AppUtil.isFastClick()) return

                                //跳转购买金币页面
                                GoumaiJinbiActivity.newInstance(mContext)
                            }
                        })
                    }
                    else -> {
                        itemView.title_text_mx.text = info.description
                        var isJiedong = false
                        // Negative amounts whose description mentions freezing are shown as "冻结"
                        // plus the absolute value; e.g. -5 is shown as "冻结" followed by the
                        // formatted 5, with no minus sign.
                        if (info.money < 0 && !info.description.isNullOrEmpty()) {
                            if (info.description.contains("冻结")) {
                                isJiedong = true
                                itemView.money_text_mx.text = "冻结" + AppUtil.formatPrice(abs(info.money))
                            }
                        }
                        if (!isJiedong) {
                            // Other positive amounts get a "+" prefix; zero and negative values go
                            // to formatPrice unchanged.
                            itemView.money_text_mx.text = if (info.money > 0) {
                                "+" + AppUtil.formatPrice(info.money)
                            } else {
                                AppUtil.formatPrice(info.money)
                            }
                        }

                        // The selected state is set only for negative amounts, including frozen
                        // ones, so state-based styles can tell outgoing entries apart.
                        itemView.money_text_mx.isSelected = info.money < 0
                        itemView.time_text_mx.text = (info.createTime).toYearMonthDayQianbao()
                        //隐藏提示
                        itemView.tip_text_mx.visibility = View.GONE
                    }
                }
            }
        }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Taps that come too fast after the previous one are dropped.
                if (AppUtil.isFastClick()) return

                val info = list[position]
            }
        })


        //初始化
        val mLayoutManager = LinearLayoutManager(mContext)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // Item change animations run with zero duration.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = adapter

        return adapter
    }
}
