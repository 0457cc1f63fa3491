/*
 * Shows a paged, pull-to-refresh RecyclerView of DataInfoBean records loaded through
 * hongntuanList, with a sort key and a page size. The fragment's arguments are read in onCreate,
 * and then onCreateView or setUserVisibleHint decides when the root layout is initialised.
 * requestData sends the request, and its observer passes the body to initViewData, which updates
 * pageNum, totalInfo and mList and then notifies the adapter. Outside the Weiruqun entry type,
 * every reload puts an extra row at position 0; the adapter draws that row as a header holding
 * totals, the sort toggles and the empty state. mList, pageNum, paixuType and totalInfo are shared
 * by the request code, the adapter and the click handlers. A group-status change made from a row's
 * popup is sent by requestUpdateHongnJoinGroup, which then posts RefreshHongniangListEvent so that
 * eventInfo reloads about as many rows as are already loaded.
 */
package melvator.hzy.app.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.common.ViewPagerListActivity
import melvator.hzy.app.mine.UserInfoActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HongNiangtuanListFragment : BaseFragment() {

    /**
     * Holds one of the two companion constants. onCreate overwrites it from the arguments, and
     * Bundle.getInt gives 0 for a missing key, which is ENTRY_TYPE_HONGNIANGTUAN_LIST.
     */
    private var entryType = ENTRY_TYPE_HONGNIANGTUAN_LIST
    /**
     * When true, initData skips the first load. requestSearchData clears the flag, so a search
     * instance loads only when requestSearchData is called.
     */
    private var isSearch = false

    /**
     * Set from the arguments or by refreshData(Int).
     */
    private var objectId = 0
    /**
     * Body of the last successful response. The adapter reads the header totals from it, and while
     * it is still null every total is shown as 0.0.
     */
    internal var totalInfo: DataInfoBean? = null

    /**
     * When true, root layout initialisation waits until the fragment is visible to the user.
     */
    private var isDelayLoad = true
    internal val paixuHnsyDesc = 1//红娘收益降序
    internal val paixuHnsyAsc = 2//红娘收益升序
    internal val paixuDssyDesc = 3//单身收益降序
    internal val paixuDssyAsc = 4//单身收益升序
    /**
     * Current sort. requestGetSort turns it into the request's sort key, the header row turns it
     * into arrow icons, and the header clicks cycle it.
     */
    internal var paixuType = paixuHnsyDesc


    /**
     * In Weiruqun mode there is no header row, no sort key is sent, and the second request
     * argument is 0 instead of null.
     */
    internal fun isFromWeiruqun(): Boolean {
        return entryType == ENTRY_TYPE_HONGNIANGTUAN_LIST_WEIRUQUN
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_hongniangtuan_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys must match the ones newInstance writes into the bundle.
        arguments?.let {
            objectId = it.getInt("objectId")
            entryType = it.getInt("entryType")

            isSearch = it.getBoolean("isSearch")
            isDelayLoad = it.getBoolean("isDelayLoad")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // The views may not exist yet when the layout is loaded lazily, so nothing is done before
        // the root has been initialised.
        if (!isInitRoot()) {
            return
        }
        mView.findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)//recyclerview第一条

        // The header's maximum drag rate is 1.0 only while autoRefresh(0) starts. It is set back
        // to 2.5 straight afterwards, so manual pulls keep the larger rate.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1.0f)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // isInitView means onCreateView has already run. Before that point, onCreateView itself
        // decides whether to initialise.
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser) {
            if (!isInitRoot()) {
                // This lazy path runs for delayed fragments the first time they become visible,
                // for example when a pager shows them.
                initRootLayout()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A delayed fragment that is not yet visible returns the bare view. setUserVisibleHint
        // then initialises it later.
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
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view)
        // isDisAllowRefresh returns false, so true is passed here.
        ViewUtil.initSrlRecycler(srl, recyclerView, !isDisAllowRefresh())

        // The adapter is built on mList itself. initViewData changes that same list, and the
        // notify calls then show the changes.
        mAdapter = initMainRecyclerAdapter(mView.findViewById<RecyclerView>(R.id.recycler_view), mList)
        // A pull refresh restarts at page 1. A load-more request uses the pageNum that
        // initViewData left behind.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { refreshLayout: RefreshLayout? ->
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { refreshLayout: RefreshLayout? ->
            requestData(false)
        }

        // The scroll-to-top image starts hidden. The scroll listener shows it once scrolling stops
        // away from the top.
        mView.findViewById<ImageView>(R.id.zhiding_tip_img).setVisibility(View.GONE)
        mView.findViewById<ImageView>(R.id.zhiding_tip_img).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            mView.findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)//recyclerview第一条
        }
    }

    override fun initData() {
        // Search instances stay idle until requestSearchData starts the first load.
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

    /**
     * Shows the full-page loader again and reloads from page 1.
     */
    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * Called by the header sort toggles with true. An empty list gets the full-page loader, and a
     * non-empty visible list gets a dialog loader, so the rows already shown stay on screen.
     */
    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot()) {
            return
        }
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible()) {
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    /**
     * A reload is detected from the page number echoed in the response, not from the isFirst flag
     * of the request.
     */
    private fun initViewData(data: DataInfoBean) {
        totalInfo = data
        val isReload = data.pageInfo.pageNum <= 1
        if (isReload) {
            // The next page is worked out from how many rows came back. Worked example: 30 rows
            // from an event reload give 30/10+1 = 4, so load-more asks for page 4 of size 10. Zero
            // rows give max(2, 1) = 2.
            pageNum = Math.max(2, data.pageInfo.list!!.size / 10 + 1)
        } else {
            pageNum++
        }
        setLastPage(data.pageInfo.isIsLastPage())

        // Load-more is turned off once the server reports the last page.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage())
        if (isReload) {
            mList.clear()
            // Position 0 becomes the header: a copy of the first record, or a blank bean when the
            // page is empty. The adapter hides record content at position 0, so the first record
            // is drawn once more at position 1.
            if (!isFromWeiruqun()) {
                val list = data.pageInfo.list
                if (list.isNotEmpty()) {
                    mList.add(data.pageInfo.list!!.get(0))//第一条为信息，放在顶部

                } else {//空数据标识
                    val item = DataInfoBean()
                    mList.add(item)

                }
            }
        }
        // The size is captured before addAll, because notifyItemRangeInserted needs the index
        // where the new rows start.
        val lastSize = mList.size
        mList.addAll(data.pageInfo.list)
        if (isReload) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(lastSize, data.pageInfo.list!!.size)
        }

        // Outside Weiruqun mode, the header row keeps mList non-empty after any reload. An empty
        // Weiruqun reload reaches the no-data view here.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }


    /**
     * Reloads page 1 with a page size of min(50, max(pageNum, 2) * 10). Example: pageNum 3 gives
     * 30 rows, and pageNum 7 gives 70, which is capped at 50. initViewData then works out pageNum
     * again from the returned size.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshHongniangListEvent) {
        if (!isInitRoot()) {
            return
        }
        requestData(true, Math.min(50, Math.max(pageNum, 2) * 10))
    }

    /**
     * Stores the new id before the init check, so an instance whose root layout is not built yet
     * still keeps it.
     */
    override fun refreshData(objectId: Int) {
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


    private fun requestGetUserId(): Int? {
        return null
    }

    /**
     * Returns null instead of an empty string when no keyword is set.
     */
    private fun requestGetContent(): String? {
        return if (getKeyWord().length > 0) getKeyWord() else null
    }

    /**
     * Maps the four paixu constants to the server's sort strings. Any other value yields null.
     */
    private fun requestGetSort(): String? {
        return if (paixuType == paixuHnsyDesc) "matchmaker-desc"//红娘收益降序
        else if (paixuType == paixuHnsyAsc) "matchmaker-asc"//红娘收益升序
        else if (paixuType == paixuDssyDesc) "single-desc"//单身收益降序
        else if (paixuType == paixuDssyAsc) "single-asc"//单身收益升序
        else null
    }

    private fun requestGetType(): Int? {
        return null
    }

    /**
     * Arguments sent are pageNum, then 0 in Weiruqun mode or null otherwise, then the sort key
     * outside Weiruqun mode or null, then pageSize (default 10).
     */
    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            pageNum = 1
        }
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().hongntuanList(pageNum,
            if (isFromWeiruqun()) 0 else null,
            if (!isFromWeiruqun()) requestGetSort() else null, pageSize),
            mContext, this, object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    // Shared success handling gets the refresh layout. A null body leaves the list
                    // and pageNum unchanged.
                    BaseRequestUtil.nextInfoCommon(mContext, this@HongNiangtuanListFragment,
                        mView.findViewById<SmartRefreshLayout>(R.id.srl))
                    if (t.getData() != null) {
                        initViewData(t.getData()!!)
                    }
                }

                override fun error(errorInfo: String?) {
                    // Shared error handling gets the refresh layout. mList is left as it was.
                    BaseRequestUtil.errorInfoCommon(mContext, this@HongNiangtuanListFragment,
                        errorInfo, mView.findViewById<SmartRefreshLayout>(R.id.srl))
                }
            })
    }

    private fun requestDeleteData(info: DataInfoBean, position: Int) {


    }

    /**
     * Asks for confirmation and calls requestDeleteData only on confirm. The class name serves as
     * the fragment tag.
     */
    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        val fragment = AppTipDialogFragment.newInstance("确定删除数据吗?")
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        })
        val fm: FragmentManager = mContext.getSupportFragmentManager()
        val FragmentFlag: String = AppTipDialogFragment::class.java.getName()
        fragment.show(fm, FragmentFlag)
    }

    override fun onDestroy() {
        super.onDestroy()
        // ExecutorObj.destroy is called when this fragment is destroyed.
        ExecutorObj.destroy()
    }

    companion object {
        /**
         * By default the instance uses objectId 0, is not a search instance and loads lazily.
         */
        fun newInstance(entryType: Int, objectId: Int = 0,
                        isSearch: Boolean = false, isDelayLoad: Boolean = true): HongNiangtuanListFragment {
            val fragment = HongNiangtuanListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)

            bundle.putBoolean("isSearch", isSearch)
            bundle.putBoolean("isDelayLoad", isDelayLoad)
            fragment.arguments = bundle
            return fragment
        }

        const val ENTRY_TYPE_HONGNIANGTUAN_LIST = 0
        const val ENTRY_TYPE_HONGNIANGTUAN_LIST_WEIRUQUN = 1

    }

    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * True when the list cannot scroll further up, meaning the first row is at the top.
     */
    private fun isSlideTop(recyclerView: RecyclerView): Boolean {
        return if (recyclerView.canScrollVertically(-1)) {
            false
        } else {
            true
        }
    }

    /**
     * Backing list shared by reference with the adapter. Only initViewData adds rows to it.
     */
    private val mList: ArrayList<DataInfoBean> = ArrayList()
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // A 6dp value passed to setImageURLRound for every avatar.
        val paddSize = AppUtil.dp2px(6f)
        // With clipToPadding off, rows scroll through the 10dp top padding that Weiruqun mode
        // adds.
        recyclerView.clipToPadding = false
        var mAdapter: BaseRecyclerAdapter<DataInfoBean>
        if (isFromWeiruqun()) {
            recyclerView.setPadding(0, AppUtil.dp2px(10f), 0, 0)
        }
        mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_hongniangtuan_list, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder? {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[position]
                    // Both modes show numbering from 1 for records: Weiruqun has no header and
                    // adds 1, while the other mode has the header at position 0.
                    itemView.findViewById<TextViewApp>(R.id.position_tip_text).setText(if (isFromWeiruqun()) (position + 1).toString() else position.toString())//提示位置
                    if (isFromWeiruqun()) {
                        itemView.findViewById<LinearLayout>(R.id.weiruqun_info_layout).visibility = View.GONE
                        itemView.findViewById<LinearLayout>(R.id.jifen_info_tip_layout).visibility = View.GONE
                        itemView.findViewById<LinearLayout>(R.id.no_data_layout_hnt).visibility = View.GONE
                        itemView.findViewById<FrameLayout>(R.id.content_info_parent_layout).visibility = View.VISIBLE
                    } else {
                        // The active column shows px_mr_2 for descending or px_mr_1 for ascending.
                        // The inactive column shows px_mr.
                        itemView.findViewById<TextViewApp>(R.id.paixu_hongniang_shouyi).setCompoundDrawablesWithIntrinsicBounds(0,
                            0, if (paixuType == paixuHnsyDesc) R.drawable.px_mr_2 else if (paixuType == paixuHnsyAsc) R.drawable.px_mr_1 else if (paixuType == paixuDssyDesc) R.drawable.px_mr else if (paixuType == paixuDssyAsc) R.drawable.px_mr else R.drawable.px_mr,
                            0)
                        itemView.findViewById<TextViewApp>(R.id.paixu_danshen_chongzhi).setCompoundDrawablesWithIntrinsicBounds(0,
                            0, if (paixuType == paixuHnsyDesc || paixuType == paixuHnsyAsc) R.drawable.px_mr else if (paixuType == paixuDssyDesc) R.drawable.px_mr_2 else if (paixuType == paixuDssyAsc) R.drawable.px_mr_1 else R.drawable.px_mr,
                            0)
                        // Tapping the matchmaker column switches between its descending and
                        // ascending order, and switches to matchmaker descending from any other
                        // sort. Each branch redraws the arrows and then reloads page 1.
                        itemView.findViewById<TextViewApp>(R.id.paixu_hongniang_shouyi).setOnClickListener {
                            if (AppUtil.isFastClick()) {
                                return@setOnClickListener
                            }
                            if (paixuType == paixuHnsyDesc) {//红娘收益降序
                                paixuType = paixuHnsyAsc//红娘收益升序
                                notifyDataSetChanged()
                                requestSearchData(true)
                            } else if (paixuType == paixuHnsyAsc) {//红娘收益升序
                                paixuType = paixuHnsyDesc//红娘收益降序
                                notifyDataSetChanged()
                                requestSearchData(true)
                            } else if (paixuType == paixuDssyDesc) {//单身收益降序
                                paixuType = paixuHnsyDesc//红娘收益降序
                                notifyDataSetChanged()
                                requestSearchData(true)
                            } else if (paixuType == paixuDssyAsc) {//单身收益升序
                                paixuType = paixuHnsyDesc//红娘收益降序
                                notifyDataSetChanged()
                                requestSearchData(true)
                            } else {
                                paixuType = paixuHnsyDesc//红娘收益降序
                                notifyDataSetChanged()
                                requestSearchData(true)
                            }
                        }
                        // Tapping the single column switches between its descending and ascending
                        // order, and from any other sort it starts at single descending.
                        itemView.findViewById<TextViewApp>(R.id.paixu_danshen_chongzhi).setOnClickListener {
                            if (AppUtil.isFastClick()) {
                                return@setOnClickListener
                            }
                            if (paixuType == paixuHnsyDesc) {//红娘收益降序
                                paixuType = paixuDssyDesc//单身收益降序
                                notifyDataSetChanged()
                                requestSearchData(true)
                            } else if (paixuType == paixuHnsyAsc) {//红娘收益升序
                                paixuType = paixuDssyDesc//单身收益降序
                                notifyDataSetChanged()
                                requestSearchData(true)
                            } else if (paixuType == paixuDssyDesc) {//单身收益降序
                                paixuType = paixuDssyAsc//单身收益升序
                                notifyDataSetChanged()
                                requestSearchData(true)
                            } else if (paixuType == paixuDssyAsc) {//单身收益升序
                                paixuType = paixuDssyDesc//单身收益降序
                                notifyDataSetChanged()
                                requestSearchData(true)
                            } else {
                                paixuType = paixuDssyDesc//单身收益降序
                                notifyDataSetChanged()
                                requestSearchData(true)
                            }
                        }
                        // Position 0 shows the header sections and hides record content. The
                        // no-data block appears only when mList holds just the header row (size <=
                        // 1).
                        itemView.findViewById<LinearLayout>(R.id.weiruqun_info_layout).visibility = if (position == 0) View.VISIBLE else View.GONE
                        itemView.findViewById<LinearLayout>(R.id.jifen_info_tip_layout).visibility = if (position == 0) View.VISIBLE else View.GONE
                        itemView.findViewById<LinearLayout>(R.id.no_data_layout_hnt).visibility = if (position == 0 && list.size <= 1) View.VISIBLE else View.GONE
                        itemView.findViewById<FrameLayout>(R.id.content_info_parent_layout).visibility = if (position == 0) View.GONE else View.VISIBLE
                        itemView.findViewById<LinearLayout>(R.id.jifen_info_tip_layout).setOnClickListener {

                        }
                        // Tapping the empty-state block retries the first page.
                        itemView.findViewById<LinearLayout>(R.id.no_data_layout_hnt).setOnClickListener {
                            if (AppUtil.isFastClick()) {
                                return@setOnClickListener
                            }
                            requestData(true)
                        }
                        // The badge is shown only when notInGroup is above zero, and it displays
                        // that value formatted.
                        itemView.findViewById<TextViewApp>(R.id.unread_num_text_hongnt).visibility = if ((totalInfo?.notInGroup ?: 0.0) > 0.0) View.VISIBLE else View.GONE
                        itemView.findViewById<TextViewApp>(R.id.unread_num_text_hongnt).setText(AppUtil.formatPrice(totalInfo?.notInGroup ?: 0.0))
                        itemView.findViewById<LinearLayout>(R.id.weiruqun_info_layout).setOnClickListener {
                            if (AppUtil.isFastClick()) {
                                return@setOnClickListener
                            }
                            ViewPagerListActivity.newInstance(mContext, 4, 1, "未入群列表")
                        }
                    }
                    // The totals come from totalInfo and are bound on every row, header or record.
                    // Missing values fall back to 0.0.
                    itemView.findViewById<TextViewApp>(R.id.leiji_person_text).setText(AppUtil.formatPrice(totalInfo?.bindCount ?: 0.0) + "人")
                    itemView.findViewById<TextViewApp>(R.id.leiji_shouyi_text).setText(AppUtil.formatPrice(totalInfo?.earningsCount ?: 0.0) + "积分")
                    itemView.findViewById<TextViewApp>(R.id.shouyi_total_text).setText(AppUtil.formatPrice(totalInfo?.totalRevenueMatchmaker
                            ?: 0.0).toString())
                    itemView.findViewById<TextViewApp>(R.id.gongxian_total_text).setText(AppUtil.formatPrice(totalInfo?.totalContributionMatchmaker
                            ?: 0.0).toString())
                    itemView.findViewById<TextViewApp>(R.id.shouyi_total_text_danshen).setText(AppUtil.formatPrice(totalInfo?.totalRevenueSingle
                            ?: 0.0).toString())
                    itemView.findViewById<TextViewApp>(R.id.gongxian_total_text_danshen).setText(AppUtil.formatPrice(totalInfo?.totalContributionSingle
                            ?: 0.0).toString())
                    // Even positions have no background and odd positions get the tinted one, so
                    // record rows alternate.
                    if (position % 2 == 0) {
                        itemView.findViewById<LinearLayout>(R.id.content_info_layout).setBackgroundResource(0)
                    } else {
                        itemView.findViewById<LinearLayout>(R.id.content_info_layout).setBackgroundResource(R.drawable.jifen_mingxi_title_tip_bg)
                    }
                    // Uses the matchmaker profile when it has a non-empty headIcon, and falls back
                    // to singleInfo otherwise.
                    val headBean = if (bean.matchmakerInfo.headIcon != null && bean.matchmakerInfo.headIcon!!.isNotEmpty()) bean.matchmakerInfo else bean.singleInfo
                    val images: ArrayList<String> = AppUtil.getPhotoRealList(headBean.headIcon)
                    // Shows the first entry of the parsed photo list, or the default avatar when
                    // the list is empty.
                    if (images.size > 0) {
                        itemView.findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(images.get(0), paddSize)
                    } else {
                        itemView.findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(R.drawable.morentouxiang_update, paddSize)
                    }
                    itemView.findViewById<LinearLayout>(R.id.header_icon_layout).setOnClickListener {
                        if (AppUtil.isFastClick()) {
                            return@setOnClickListener
                        }
                        // Copies the username to the clipboard, then opens the user page. The mode
                        // argument follows the same headIcon test that picks headBean.
                        AppUtil.copy(mContext, bean.username, "已复制用户ID")
                        UserInfoActivity.newInstance(mContext, bean.userId, if (bean.matchmakerInfo.headIcon != null && bean.matchmakerInfo.headIcon!!.isNotEmpty()) 4 else 0)
                    }
                    itemView.findViewById<TextViewApp>(R.id.hongniang_tip_text).visibility = View.GONE
                    // The matchmaker nickName is used when it is non-empty, and the single user's
                    // userName otherwise.
                    itemView.findViewById<TextViewApp>(R.id.name_text_hn).setText(if (bean.matchmakerInfo.nickName != null && bean.matchmakerInfo.nickName!!.isNotEmpty()) bean.matchmakerInfo.nickName else bean.singleInfo.userName)
                    itemView.findViewById<TextViewApp>(R.id.chongzhi_jinbi_text).setText(AppUtil.formatPrice(bean.totalTopUpGoldNum) + "\n金币")
                    itemView.findViewById<TextViewApp>(R.id.shouyi_jifen_text).setText(AppUtil.formatPrice(bean.totalIncome) + "\n积分")
                    itemView.findViewById<TextViewApp>(R.id.gongxian_jifen_text).setText(AppUtil.formatPrice(bean.contribution) + "\n积分")
                    // Bind time and unbind time are both formatted as yyyy.MM.dd and stacked on
                    // two lines.
                    itemView.findViewById<TextViewApp>(R.id.bangding_jiebang_time_text).setText(bean.bindTime.toCustomFormat(
                        getSimpleDateFormat("yyyy.MM.dd")) + "\n" + bean.unBindingTime.toCustomFormat(
                        getSimpleDateFormat("yyyy.MM.dd")))
                    // joinGroup 0 gives the not-joined label, 1 gives joined, and any other value
                    // gives removed. Only 1 uses the main-colour background.
                    itemView.findViewById<TextViewApp>(R.id.weiruqun_tip_text).setText(if (bean.joinGroup == 0) "未\n入\n群" else if (bean.joinGroup == 1) "已\n入\n群" else "移\n出\n群")
                    itemView.findViewById<TextViewApp>(R.id.weiruqun_tip_text).setBackgroundResource(if (bean.joinGroup == 1) R.drawable.corner_big_bg_maincolor else R.drawable.corner_big_black_alpha60)
                    itemView.findViewById<FrameLayout>(R.id.weiruqun_tip_layout).setOnClickListener {
                        if (AppUtil.isFastClick()) {
                            return@setOnClickListener
                        }
                        // The popup is anchored just right of and below the label: x = screen left
                        // + width + 6dp, and y = screen top - status bar + height. Example: left
                        // 100px, width 40px and 18px for 6dp give x 158.
                        val intArr = IntArray(2)
                        itemView.findViewById<TextViewApp>(R.id.weiruqun_tip_text).getLocationOnScreen(intArr)
                        var XOffset = AppUtil.dp2px(6f)
                        val fragment: HongniangtuanMoreDialogFragment = HongniangtuanMoreDialogFragment.newInstance(intArr[0]
                                + itemView.findViewById<TextViewApp>(R.id.weiruqun_tip_text).width + XOffset,
                            intArr[1] - AppUtil.getStatusBarReal(mContext as Context?)
                                + itemView.findViewById<TextViewApp>(R.id.weiruqun_tip_text).height)
                        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                            // The index chosen in the popup is sent as the new joinGroup value for
                            // this row's user.
                            override fun onConfirmClick(position: Int) {
                                requestUpdateHongnJoinGroup(bean.userId, position, bean)
                            }
                        })
                        val fm: FragmentManager = mContext.getSupportFragmentManager()
                        val FragmentFlag: String = HongniangtuanMoreDialogFragment::class.java.getName()
                        fragment.show(fm, FragmentFlag)

                    }
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
            }
        })
        // Controls the visibility of the scroll-to-top image.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // An empty list always hides the image.
                if (mList!!.isEmpty()) {
                    mView!!.findViewById<ImageView>(R.id.zhiding_tip_img).visibility = View.GONE
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The image is re-evaluated only when scrolling becomes idle, not on every
                    // scroll frame.
                    mView!!.findViewById<ImageView>(R.id.zhiding_tip_img).visibility = if (isSlideTop(recyclerView)) View.GONE else View.VISIBLE
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        // Vertical ScrollLinearLayoutManager that is set on the list together with the adapter.
        val layoutManager = ScrollLinearLayoutManager(mContext as Context?)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        val itemAnimator = recyclerView.itemAnimator
        if (itemAnimator != null) {
            // With a zero change duration, the full rebinds after a sort or group change redraw
            // immediately without the change animation.
            itemAnimator.setChangeDuration(0)
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }


    /**
     * Carries no data. requestUpdateHongnJoinGroup posts it after a successful update, and
     * eventInfo handles it on the main thread.
     */
    class RefreshHongniangListEvent {}

    /**
     * Shows a loading dialog first. On success the row's joinGroup is updated locally and the
     * adapter redrawn, so the label changes before the event-driven reload returns. On failure the
     * bean is left unchanged.
     */
    private fun requestUpdateHongnJoinGroup(uid: Int, joinGroup: Int, info: DataInfoBean) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().updateUserInfoHongniangJoinGroup(uid, joinGroup),
            mContext, this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@HongNiangtuanListFragment, null, 1)
                    info.joinGroup = joinGroup
                    mAdapter?.notifyDataSetChanged()
                    EventBusUtil.post(RefreshHongniangListEvent())
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@HongNiangtuanListFragment,
                        errorInfo, null, 1)
                }
            })
    }

    /**
     * Returning false keeps pull-to-refresh enabled in initView.
     */
    private fun isDisAllowRefresh(): Boolean {
        return false
    }

}
