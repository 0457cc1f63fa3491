/*
 * Shows the user's own videos in a paged list, lets exactly one be picked, and submits its id
 * together with objectId through canyuTougao. onCreate reads the newInstance arguments, and
 * onCreateView or setUserVisibleHint builds the root at once or when the page becomes visible.
 * Refresh and load-more call requestData, whose pages go through initViewData into mList, the same
 * list the adapter draws. The enabled state of confirm_text is shared state: disabling it after a
 * successful submit makes the adapter draw the submitted layout and makes item clicks do nothing.
 */
package melvator.hzy.app.tougao

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PublishSuccessEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toYearMonthDayQianbao
import hzy.app.networklibrary.util.getOssVodThumbWithTime
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.main.MainTabFragment

class SelectTougaoListFragment: BaseFragment(){

    /**
     * Sent with the chosen video id on submit; refreshData(Int) can replace it.
     */
    private var objectId = 0
    /**
     * When true, initData skips its first load and waits for requestSearchData.
     */
    private var isSearch = false
    /**
     * Read in onCreateView to choose between building the root at once or waiting until the page
     * is visible.
     */
    private var isDelayLoad = true
    private var entryType = 0
    /**
     * The same instance is handed to the adapter, so every change here must be followed by a
     * notify call.
     */
    private val mList = ArrayList<DataInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>?=null

    override fun getLayoutId(): Int = R.layout.main_fragment_tougao_select_list
    override fun getEmptyLayout(): View = mView.findViewById(R.id.root_layout)

    companion object{

        // The Bundle keys written here must match the ones onCreate reads.
        fun newInstance(entryType: Int, objectId: Int, isSearch: Boolean = false, isDelayLoad: Boolean = true): SelectTougaoListFragment {
            val fragment = SelectTougaoListFragment()
            val arg = Bundle()
            arg.putInt("objectId", objectId)
            arg.putInt("entryType", entryType)
            arg.putBoolean("isSearch", isSearch)
            arg.putBoolean("isDelayLoad", isDelayLoad)
            fragment.arguments = arg
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        // Without arguments the defaults remain: objectId 0, entryType 0, isSearch false and
        // isDelayLoad true.
        if (bundle != null) {
            objectId = bundle.getInt("objectId")
            entryType = bundle.getInt("entryType")
            isSearch = bundle.getBoolean("isSearch")
            isDelayLoad = bundle.getBoolean("isDelayLoad")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isDelayLoad) {
            //延时加载
            if (isUserVisible()) {
                initRootLayout()
            }
        } else {
            //及时加载
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility changes that arrive before the view exists are ignored, and onCreateView
        // covers that case itself.
        if (!isInitView)
            return

        if (isVisibleToUser) {
            //如果当前是延时加载，但rootview未初始化则进行rootview初始化
            if (!isInitRoot) {
                // The isInitRoot check above keeps the root from being built twice when visibility
                // toggles.
                initRootLayout()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot)
            return
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot)
            return

        // Scrolls back to the top, then starts a refresh as if the user had pulled down.
        mView.findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)

        // The drag rate is 1 only around the autoRefresh(0) call and is set back to 2.5 for manual
        // pulls.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    override fun initView(mView: View) {

        // Refresh is switched on here because isDisAllowRefresh returns false.
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view), !isDisAllowRefresh())

        /**
         * adapter相关
         */
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)

        // Pulling down restarts from page 1, and load-more goes on from the current pageNum.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }

        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            // Ignores rapid repeat taps so one tap sends at most one submission.
            if (AppUtil.isFastClick())
                return@setOnClickListener
            // The item click handler keeps at most one row selected, so list[0] is the user's only
            // choice.
            val list = getSelectList()
            if (list.isEmpty()){
                // Shows a prompt and stops when nothing is selected.
                mContext.showToast("\u8bf7\u9009\u62e9\u6295\u7a3f\u89c6\u9891")
                return@setOnClickListener
            }
            // The bean stores its id as a string, so it is converted to Int for the request.
            val id = list[0].id
            requestTougao(id.toInt())
        }
    }

    private fun requestTougao(vodId: Int) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
                BaseRequestUtil.getHttpApi().canyuTougao(getUserId(mContext), objectId, vodId),
                mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@SelectTougaoListFragment, null, 1)
                mContext.showToastCenterText(t.msg)
                // Other screens that subscribe through EventBus learn of the submission from these
                // two events, the second tagged with entryType 2.
                EventBusUtil.post(MainTabFragment.RefreshSimpleNotifyEvent())
                val publishSuccessEvent = PublishSuccessEvent()
                publishSuccessEvent.setEntryType(2)
                EventBusUtil.post(publishSuccessEvent)

                // Freezes the list after success by turning off refresh and load-more and
                // disabling confirm, which is the flag the adapter and click handler read.
                mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(false)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(false)
                mView.findViewById<TextViewApp>(R.id.confirm_text).isEnabled = false

                //把当前的移动到第一个
                var removeIndex: DataInfoBean? = null
                // Searches from the end, takes the first row whose id matches, and moves it to
                // index 0, where the adapter draws the submitted state. Example: [A, B, C] with C
                // submitted gives [C, A, B], so C shows the status tip and A and B are dimmed.
                for (i in (mList.size-1) downTo 0 ){
                    val get = mList[i]
                    if (get.id == vodId.toString()){
                        removeIndex = mList.removeAt(i)
                        break
                    }
                }
                if (removeIndex != null){
                    mList.add(0, removeIndex)
                    mAdapter?.notifyDataSetChanged()
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@SelectTougaoListFragment, errorInfo, null, 1)
            }
        })
    }

    /**
     * Gathers every row flagged isSelectBase; given the click handler's rule, the result holds
     * zero or one item.
     */
    private fun getSelectList(): ArrayList<DataInfoBean>{
        val listSelect = ArrayList<DataInfoBean>()
        for (bean in mList){
            if (bean.isSelectBase){
                listSelect.add(bean)
            }
        }
        return listSelect
    }

    override fun initData() {
        // In search mode the first load comes from requestSearchData, not from here.
        if (!isSearch) {
            showEmptyLoading()

            requestData(true)
        }
    }

    override fun retry() {
        showEmptyLoading()

        requestData(true)
    }

    /**
     * 列表逻辑
     */
    override fun requestSearchData(isFirst: Boolean) {
        // isSearch is cleared before the root check, so a later initData call does the load if the
        // root is not built yet.
        isSearch = false
        if (!isInitRoot) {
            return
        }

        // An empty list shows the full-page loader; otherwise a dialog appears, but only when the
        // page is visible.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else {
            if (isUserVisible()) {
                mContext.showDialogLoading(true)
            }
        }

        requestData(isFirst)
    }

    override fun refreshData(objectId: Int) {
        // The new id is stored even before the root exists, so a later submission uses it.
        this.objectId = objectId
        if (!isInitRoot)
            return

        if (mList.isEmpty()) {
            showEmptyLoading()
        }
        requestData(true)
    }

    override fun refreshData() {
        if (!isInitRoot)
            return

        if (mList.isEmpty()) {
            showEmptyLoading()
        }
        requestData(true)
    }

    /**
     * Pages hold 10 items unless a caller passes another size.
     */
    private fun requestData(isFirst: Boolean,
                            pageSize: Int = 10){
        // Only the first load resets pageNum. The counter moves forward in initViewData after a
        // success, so a failed load-more asks for the same page again.
        if (isFirst) {
            pageNum = 1
        }

        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.getHttpApi().userVodListByTougao(pageNum, pageSize),
            mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@SelectTougaoListFragment,
                            mView.findViewById(R.id.srl))

                    val data: BasePageInfoBean<DataInfoBean>? = t.data
                    // When the response has no data, the list stays unchanged.
                    if (data != null) {
                        //page
                        initViewData(data)
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@SelectTougaoListFragment, errorInfo, mView.findViewById(R.id.srl))
                }
            })
    }

    /**
     * 加载数据
     */
    private fun initViewData(data: BasePageInfoBean<DataInfoBean>){

        // Each loaded page enables confirm again, which is the state the adapter treats as not yet
        // submitted.
        mView.findViewById<TextViewApp>(R.id.confirm_text).isEnabled = true

        // The server's page number decides whether the list is replaced. For example, a page
        // reported as 1 clears mList, and pageNum goes from 1 to 2 for the next load-more.
        val isFirstPage = data.pageNum <= 1
        pageNum ++
        isLastPage = data.isIsLastPage
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)

        if (isFirstPage) {
            mList.clear()
        }
        // Example: with 10 rows present and a second page of 10, positionStart is 10 and rows 10
        // to 19 are announced as inserted.
        val positionStart = mList.size
        mList.addAll(data.list)
        if (isFirstPage) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(positionStart, data.list.size)
        }
        // An empty list after a page arrives shows the no-data view instead of a blank list.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    /**
     * Always returns null.
     */
    private fun requestGetUserId(): Int?{
        var requestUserId: Int? = null
        return requestUserId
    }

    /**
     * Always returns null.
     */
    private fun requestGetType(): Int?{
        var requestType: Int? = null
        return requestType
    }

    /**
     * Returns keyWord when it has text, otherwise null.
     */
    private fun requestGetContent(): String?{
        var requestContent: String? = null
        if (keyWord.isNotEmpty()) {
            requestContent = keyWord
        }
        return requestContent
    }

    /**
     * 列表相关
     */
    private fun isDisAllowRefresh(): Boolean{
        // A constant false, so initView always enables pull-to-refresh.
        return false
    }

    /**
     * Asks for confirmation, and the confirm button passes the same item and position on to
     * requestDeleteData.
     */
    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        val dialog = AppTipDialogFragment.newInstance(
                "\u786e\u5b9a\u5220\u9664\u6570\u636e\u5417?")
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        })
        dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    private fun requestDeleteData(info: DataInfoBean, position: Int){

    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean>{
        val roundingRadius = 12
        // The 12dp corner radius is converted to pixels once and shared by all rows.
        val roundingRadiusPix = AppUtil.dp2px(roundingRadius.toFloat())
        val adapter: BaseRecyclerAdapter<DataInfoBean> =
                object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_tougao_select_list, list) {

                    override fun getViewHolder(v: View): RecyclerView.ViewHolder {
                        return MainViewHolder(
                                v
                        )
                    }

                    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                        if (holder is MainViewHolder) {
                            val itemView = holder.itemView
                            //投稿视频item
                            val bean = list[position]

                            // Each row is reset to the default look first because recycled views
                            // would otherwise keep the dimmed alpha or the hidden selector from an
                            // earlier bind.
                            itemView.findViewById<LinearLayout>(R.id.tougao_list_root_layout).alpha = 1f
                            itemView.findViewById<TextViewApp>(R.id.tougao_status_tip_text).visibility = View.GONE
                            itemView.findViewById<ImageView>(R.id.select_tip_img).visibility = View.VISIBLE
                            itemView.findViewById<ImageView>(R.id.select_tip_img).isSelected = bean.isSelectBase
                            // When photo is null or empty, the thumbnail comes from the video url
                            // plus the getOssVodThumbWithTime suffix.
                            itemView.findViewById<ImageView>(R.id.vod_img).setImageURLRound(
                                    if (bean.photo.isNullOrEmpty()) bean.url + getOssVodThumbWithTime() else bean.photo,
                                    roundingRadiusPix)
                            itemView.findViewById<TextViewApp>(R.id.shangchuan_shijian_text).text = toYearMonthDayQianbao(bean.createTime)
                            // duration is read as milliseconds and formatted as hours, minutes and
                            // seconds.
                            itemView.findViewById<TextViewApp>(R.id.shipin_shichang_text).text = FormatTimeUtil.formatTimeMsToHmsmEn(bean.duration.toLong())
                            // A disabled confirm means the submit succeeded. Row 0, which holds
                            // the submitted video, shows the status tip; every other row keeps its
                            // selector and is drawn at half alpha.
                            if (!mView.findViewById<TextViewApp>(R.id.confirm_text).isEnabled){
                                //点击确定之后
                                if (position == 0){
                                    itemView.findViewById<ImageView>(R.id.select_tip_img).visibility = View.GONE
                                    itemView.findViewById<TextViewApp>(R.id.tougao_status_tip_text).visibility = View.VISIBLE
                                    itemView.findViewById<LinearLayout>(R.id.tougao_list_root_layout).alpha = 1f
                                }else{
                                    itemView.findViewById<ImageView>(R.id.select_tip_img).visibility = View.VISIBLE
                                    itemView.findViewById<LinearLayout>(R.id.tougao_list_root_layout).alpha = 0.5f
                                }
                            }
                        }
                    }
                }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Selection is locked once a submission has gone through.
                if (!mView.findViewById<TextViewApp>(R.id.confirm_text).isEnabled)
                    return
                val bean = list[position]
                // Tapping the selected row clears it, and tapping another row clears all rows
                // first and then selects that one. For example, with B selected, tapping D leaves
                // only D selected.
                if (bean.isSelectBase){
                    bean.isSelectBase = false
                }else{
                    //先取消
                    for (info in list)
                        info.isSelectBase = false
                    bean.isSelectBase = true
                }
                // The whole list is redrawn because the row that lost its selection can be
                // anywhere.
                adapter.notifyDataSetChanged()
            }
        })

        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(true)
                .setColorResource(R.color.gray_e1).build())
        // Setting the change duration to zero means rebinding a row's selection redraws it without
        // a cross-fade.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }

}
