/*
 * Shows one entity type's system notifications as a paged, pull-to-refresh list. newInstance
 * stores the arguments, onCreate reads them back, and the root layout is built either at once or,
 * for delayed loading, only once the fragment is visible. A pull-to-refresh, a load-more,
 * initData, retry and each refresh call go through requestData, whose response is merged into
 * mList by initViewData; the adapter holds that same list, so every change to it is followed by a
 * notify call. A row can hold a nested horizontal photo list, and taps on user links in row text
 * come back as EventBus events tagged with this fragment's hashCode.
 */
package melvator.hzy.app.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.getImageInfo
import hzy.app.networklibrary.util.startPreviewImageActivity
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.toSumTime2
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.html.HtmlUtil
import melvator.hzy.app.mine.UserInfoActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 通知列表
 */
class NotifyListFragment2: BaseFragment() {

    /**
     * Stays null until initView runs, which is why calls on it use ?.; it is bound to the same
     * mList instance that initViewData fills.
     */
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

    /**
     * Set from the arguments or from refreshData(objectId); the request built in requestData sends
     * entryType and not this value.
     */
    private var objectId = 0
    /**
     * Passed as the entity type filter to sysNotifyListByEntityType on every page request.
     */
    private var entryType = 0

    /**
     * While true, initData makes no first request; requestSearchData sets it back to false.
     */
    private var isSearch = false
    /**
     * Defaults to true when there are no arguments; newInstance always writes this key.
     */
    private var isDelayLoad = true

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments every field keeps its default: 0, 0, false and true.
        if (arguments != null){
            objectId = arguments!!.getInt("objectId")
            entryType = arguments!!.getInt("entryType")
            isSearch = arguments!!.getBoolean("isSearch")
            isDelayLoad = arguments!!.getBoolean("isDelayLoad")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) return

        mView.findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        // The header drag rate is lowered to 1 around autoRefresh(0) and then set back to 2.5, so
        // later manual pulls use 2.5.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // setUserVisibleHint can run before the view exists, so nothing is built until isInitView
        // reports it.
        if (!isInitView()) return
        if (isVisibleToUser) {
            // The isInitRoot check means the root layout is built only once, however often
            // visibility changes.
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // In delayed mode an invisible fragment skips building here and is built later through
        // setUserVisibleHint.
        if (isDelayLoad) {
            if (isUserVisible()) {
                initRootLayout()
            }
        } else {
            // 正常加载
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view)
        // The last argument is true because isDisAllowRefresh always returns false.
        ViewUtil.initSrlRecycler(srl, recyclerView, !isDisAllowRefresh())

        mAdapter = this.initMainRecyclerAdapter(recyclerView, mList)

        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull-to-refresh restarts at page 1.
                requestData(true)
            }
        })
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener{
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // Load-more asks for the current pageNum, which the previous response has already
                // moved forward.
                requestData(false)
            }
        })
    }

    override fun initData() {
        // In search mode the list stays empty until requestSearchData is called.
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return

    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    // 搜索数据
    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot()) return

        // An empty list gets the full-page loading view; a filled list gets a dialog, and only
        // while the fragment is visible.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else {
            if (isUserVisible()) {
                mContext.showDialogLoading(true)
            }
        }
        // 请求数据
        requestData(isFirst)
    }

    // 设置数据
    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // The first page is taken from the response's pageNum, not from the isFirst flag, so a
        // response with pageNum 1 replaces the list and pageNum 3 appends to it.
        val isFirstPage = data.pageNum <= 1
        // After requestData(true) sets pageNum to 1, a successful response moves it to 2, so the
        // next load-more requests page 2.
        pageNum += 1
        isLastPage = data.isIsLastPage
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        // Load-more is turned off once the server reports the last page, and on again after a
        // refresh that is not the last page.
        srl.setEnableLoadmore(!isLastPage)
        if (isFirstPage) {
            mList.clear()
        }

        // The size before appending is where the new range starts: with 10 rows and 10 more
        // arriving, notifyItemRangeInserted(10, 10).
        val total = mList.size
        mList.addAll(data.list)

        if (isFirstPage) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(total, data.list.size)
        }
        // The no-data view appears only when the list is still empty after the merge, which means
        // a first page with no items.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    // 选中刷新
    override fun refreshData(objectId: Int) {
        // objectId is stored even when the root isn't built yet, so the value remains set when the
        // fragment is used later.
        this.objectId = objectId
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

    // 内容
    private fun requestGetContent(): String? {
        // Returns null rather than an empty string when there is no keyword.
        return if (super.keyWord.isNotEmpty()) keyWord else null
    }

    // 类型
    private fun requestGetType(): Int? {
        return null
    }

    // 用户id
    private fun requestGetUserId(): Int? {
        return null
    }

    // 是否禁止刷新
    private fun isDisAllowRefresh(): Boolean {
        // Always false, so initView leaves refresh enabled.
        return false
    }

    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        // isFirst forces page 1; otherwise pageNum is whatever the last successful response left
        // it at.
        if (isFirst) {
            pageNum = 1
        }
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi()
                .sysNotifyListByEntityType(getUserId(mContext), entryType, pageNum, pageSize),
                mContext,
                this,
                object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext){
                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                        // The shared response handling runs with the refresh layout before any
                        // data is applied.
                        BaseRequestUtil.nextInfoCommon(mContext, this@NotifyListFragment2, mView.findViewById(R.id.srl))
                        val data = t.data
                        // A response with null data leaves the list, pageNum and isLastPage
                        // unchanged.
                        if (data != null) {
                            initViewData(data)
                        }
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@NotifyListFragment2, errorInfo, mView.findViewById(R.id.srl))
                    }
                })
    }

    private fun requestDeleteData(info: DataInfoBean, position: Int) {
    }

    private fun deleteTipDialog(data: DataInfoBean, position: Int) {
        // showDeleteDialog
        val fragment = AppTipDialogFragment.newInstance("确定删除数据吗?")
        // Only the confirm callback is handled; it passes the item and its adapter position to
        // requestDeleteData.
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener{
            override fun onConfirmClick() {
                requestDeleteData(data, position)
            }
        }
        fragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()

        ExecutorObj.destroy()

    }

    /**
     * 点击内容中的用户链接
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ClickLinkTextViewEvent) {
        if (!isInitRoot()) return
        // The tag is this instance's hashCode, the same one handed to SingleKeyWordClickToUserInfo
        // in the row binder, so only links from this fragment's rows open the user profile for
        // event.objectId.
        if (event.eventType == hashCode().toString()) {
            // 打开人物详情
            UserInfoActivity.newInstance(mContext, event.objectId, 0)
        }
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {

        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.message_item_system_notify_list, list){
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    // list is the mList instance, so the position indexes the data that the notify
                    // calls describe.
                    val itemData = list[position]

                    itemView.findViewById<TextViewApp>(R.id.time_text).text = itemData.createTime.toSumTime2()

                    // A null or empty title falls back to a fixed prompt text.
                    itemView.findViewById<TextViewApp>(R.id.title_text).text = if (itemData.title.isNullOrEmpty()) "通知提示" else itemData.title
                    // Only entityType 6 gets linked content: titles containing "求更新" use the
                    // keyword-click rendering tagged with this fragment, and other titles use the
                    // HtmlUtil web-view links. Every other type shows plain content.
                    if (itemData.entityType == 6) {
                        if (itemData.title.orEmpty().contains("求更新")) {
                            itemView.findViewById<TextViewApp>(R.id.content_text).text = AppUtil.SingleKeyWordClickToUserInfo(itemView.findViewById(R.id.content_text),
                                    mContext,
                                    itemData.htmlContent.orEmpty(),
                                    itemData.content,
                                    R.color.main_color,
                                    itemData.htmlContent.orEmpty(), itemData.entityId,
                                    this@NotifyListFragment2.hashCode().toString())
                        } else {
                            itemView.findViewById<TextViewApp>(R.id.content_text).text = HtmlUtil.setTextLinkOpenByWebView(mContext, itemData.content, itemView.findViewById(R.id.content_text), true)
                        }
                    } else {
                        itemView.findViewById<TextViewApp>(R.id.content_text).text = itemData.content
                    }

                    // 设置图片
                    val photoList = AppUtil.getPhotoRealList(itemData.htmlContent)
                    // Photo URLs come from htmlContent; the row hides the photo strip with GONE
                    // when there are none, so a recycled row does not keep showing another item's
                    // images.
                    if (photoList.isNotEmpty()) {
                        itemView.findViewById<RecyclerView>(R.id.recycler_view_photo).visibility = View.VISIBLE
                        // Each bind creates a new adapter and layout manager for the nested list.
                        initMainPhotoRecyclerAdapter(itemView.findViewById(R.id.recycler_view_photo), photoList)
                    } else {
                        itemView.findViewById<RecyclerView>(R.id.recycler_view_photo).visibility = View.GONE
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)

            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val itemData = list[position]
            }
        })

        // 设置管理器
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // Draws 0.5dp gray dividers inset by 12dp on each side, with none after the last row.
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1).build())
        // Setting changeDuration to 0 turns off the change animation when rows are notified.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * 初始化图片
     */
    internal fun initMainPhotoRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<String>): BaseRecyclerAdapter<String> {
        // The nested horizontal list is kept out of nested scrolling and has its padding cleared.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        recyclerView.setPadding(0, 0, 0, 0)

        // Thumbnails are 80dp squares with an 8dp corner radius, converted to pixels once per call
        // and captured by every bind.
        val imageWidth = AppUtil.dp2px(80f)
        val imageHeight = AppUtil.dp2px(80f)
        val radius = AppUtil.dp2px(8f)

        val adapter = object : BaseRecyclerAdapter<String>(R.layout.common_item_photo_list, list){
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val itemData = list[position]

                    itemView.findViewById<FrameLayout>(R.id.image_root_layout).viewSetLayoutParamsWh(imageWidth, imageHeight)
                    val image = itemView.findViewById<ImageView>(R.id.image_photo)
                    image.setImageURLRound(itemData, radius, true)

                    // INVISIBLE hides the video badge but keeps the space it takes up.
                    itemView.findViewById<ImageView>(R.id.vod_tip_img).visibility = View.INVISIBLE
                    itemView.findViewById<ImageView>(R.id.image_photo).setOnClickListener {
                        if (AppUtil.isFastClick()) return@setOnClickListener
                        // Tapping maps the whole photo list to image infos, each tied to the
                        // tapped ImageView, and opens the preview at the tapped position.
                        val imageList = list.map { mContext.getImageInfo(it, itemView.findViewById<ImageView>(R.id.image_photo)) }
                        startPreviewImageActivity(mContext, ArrayList(imageList), position)
                    }
                }
            }
        }

        // 设置管理器
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Shared with the main adapter and changed only by initViewData.
     */
    private val mList = ArrayList<DataInfoBean>()

    companion object {
        // entryType is required; the other arguments default to 0, false and true (delayed
        // loading).
        fun newInstance(entryType: Int, objectId: Int = 0, isSearch: Boolean = false, isDelayLoad: Boolean = true): NotifyListFragment2 {
            val args = Bundle()
            val fragment = NotifyListFragment2()
            args.putInt("objectId", objectId)
            args.putInt("entryType", entryType)
            args.putBoolean("isSearch", isSearch)
            args.putBoolean("isDelayLoad", isDelayLoad)
            fragment.arguments = args
            return fragment
        }
    }
}
