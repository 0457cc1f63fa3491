/*
 * Shows the notification list in a pull-to-refresh RecyclerView. newInstance stores the arguments,
 * and onCreate reads them back. onCreateView builds the root layout either at once or, when
 * loading is delayed, only once the fragment is visible; setUserVisibleHint covers the later case.
 * Each load goes through requestData. On success, initViewData replaces mList with the response
 * and turns load-more off. Reloads are triggered by pull-down, retry, refreshData, later resumes,
 * push events and clickBottomRefresh, and tapping a row opens ViewPagerListActivity.
 */
package melvator.hzy.app.message

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.jpushlibrary.jpush.PushEvent
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.SimpleNotifyInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.common.ViewPagerListActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NotifyListFragment : BaseFragment() {
    private var objectId = 0
    private var entryType = 0
    private var isSearch = false
    private var mAdapter: BaseRecyclerAdapter<SimpleNotifyInfoBean>? = null

    /**
     * Backing list shared with the adapter, which reads it by position, so it must only change
     * before notifyDataSetChanged is called.
     */
    private val mList = ArrayList<SimpleNotifyInfoBean>()
    /**
     * The field starts true and newInstance defaults to true, but onCreate falls back to false
     * when the argument is absent.
     */
    private var isDelayLoad = true
    private var isFirstResume = true


    override fun getLayoutId(): Int = R.layout.common_fragment_recycler_srl
    override fun getEmptyLayout(): View = (mView as View).findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            objectId = it.getInt("objectId", 0)
            entryType = it.getInt("entryType", 0)
            isSearch = it.getBoolean("isSearch", false)
            isDelayLoad = it.getBoolean("isDelayLoad", false)
        }
    }

    /**
     * Scrolls to the top and triggers a programmatic refresh; it does nothing before the root
     * layout exists.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        (mView as View).findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        (mView as View).findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
        (mView as View).findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        (mView as View).findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    /**
     * Together with onCreateView's delayed branch, this builds the root the first time the
     * fragment becomes visible after its view exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isDelayLoad) {
            if (isUserVisible()) {
                initRootLayout()
            }
        } else {
            initRootLayout()
        }
        return mView as View
    }

    override fun initView(mView: View) {
        // isDisAllowRefresh returns false, so refresh is enabled here.
        ViewUtil.initSrlRecycler((mView.findViewById(R.id.srl) as SmartRefreshLayout), (mView.findViewById(R.id.recycler_view) as RecyclerView), !isDisAllowRefresh())
        mAdapter = initMainRecyclerAdapter((mView.findViewById(R.id.recycler_view) as RecyclerView), mList)

        (mView.findViewById(R.id.srl) as SmartRefreshLayout).setOnRefreshListener { requestData(true) }
        (mView.findViewById(R.id.srl) as SmartRefreshLayout).setOnLoadmoreListener { requestData(false) }
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<SimpleNotifyInfoBean>): BaseRecyclerAdapter<SimpleNotifyInfoBean> {
        val adapter: BaseRecyclerAdapter<SimpleNotifyInfoBean> =
                object : BaseRecyclerAdapter<SimpleNotifyInfoBean>(R.layout.message_item_notify_list, list) {
                    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

                    // The row is looked up in the list passed in, which is mList, so it reflects
                    // the latest initViewData.
                    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                        when (holder) {
                            is MainViewHolder -> {
                                with(holder.itemView) {
                                    val information: SimpleNotifyInfoBean = list[position]
                                    findViewById<MessageNotifyLayout>(R.id.messageNotifyLayout)
                                        .setData(this@NotifyListFragment.getMContext(), information)
                                }
                            }
                        }
                    }
                }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Repeated taps within the fast-click window are ignored.
                if (AppUtil.isFastClick()) {
                    return
                }
                val information: SimpleNotifyInfoBean = list[position]
                // The title is chosen by entity type: 3 and 5 get their own titles and every other
                // value gets the general one. For example, type 5 opens the screen with the second
                // title.
                var title = when (information.getEntityType()) {
                    3 -> "举报反馈"
                    5 -> "征投稿通知 "
                    else -> "系统通知"
                }

                ViewPagerListActivity.newInstance(getMContext(),
                    6,
                    information.getEntityType(),
                    title
                )
            }
        })
        val manager = LinearLayoutManager(mContext as Context)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext as Context)
            .setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_66).setRightPadding(0f).setShowLastLine(true)
            .setColorResource(R.color.gray_e1).build())
        // A zero change duration stops rows from cross-fading when an item change is animated.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    private fun isDisAllowRefresh(): Boolean = false


    /**
     * Search-entry lists skip the initial load until requestSearchData clears isSearch.
     */
    override fun initData() {
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    /**
     * The first resume after the root exists does not request, and every later resume reloads page
     * 1. If the root is not built yet, the flag is still cleared, so the next resume after a
     * delayed init will reload.
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            isFirstResume = false
            return
        }
        if (!isFirstResume) {
            requestData(true)
        }
        isFirstResume = false
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * With an empty list, the full-area loading view is shown. Otherwise a dialog spinner appears,
     * but only while the user can see the fragment.
     */
    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot()) {
            return
        }
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else {
            if (isUserVisible()) {
                getMContext().showDialogLoading(true)
            }
        }
        requestData(isFirst)
    }

    private fun initViewData(data: List<SimpleNotifyInfoBean>) {
        // Last page is always set to true after a success, so load-more is switched off. For
        // example, a first request returning 3 items moves page 1 to 2, leaves 3 rows and disables
        // load-more.
        setPageNum(getPageNum() + 1)
        setLastPage(true)

        (mView as View).findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage())

        // The list is cleared before adding, so each response replaces the rows rather than
        // appending them.
        mList.clear()
        val oldSize = mList.size
        mList.addAll(data)
        mAdapter?.notifyDataSetChanged()
        // An empty response swaps in the no-data view.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    /**
     * The new objectId is stored even when the root is not yet built, and the request is skipped
     * in that case.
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

    private fun requestGetContent() = if (getKeyWord().isNotEmpty()) getKeyWord() else null


    private fun requestGetType(): Int? {
        return null
    }


    private fun requestGetUserId(): Int? {
        return null
    }


    /**
     * Runs on the main thread, and any push type reloads page 1 once the root exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PushEvent) {
        if (!isInitRoot()) {
            return
        }
        LogUtil.show("极光推送 NotifyListFragment PushEvent  推送event.type:" + event.getType(), "jiguang")
        requestData(true)
    }


    /**
     * isFirst resets paging to page 1, and a load-more call leaves the current page number
     * unchanged.
     */
    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            setPageNum(1)
        }
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().sysNotifyList(),
            getMContext(),
            this,
            object : HttpObserver<List<SimpleNotifyInfoBean>>(getMContext()) {
                override fun next(t: BaseResponse<List<SimpleNotifyInfoBean>>) {
                    // The shared success handling, given the refresh layout, runs before the data
                    // is applied. A null payload leaves the list as it was.
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@NotifyListFragment, (mView as View).findViewById(R.id.srl))
                    t.getData()?.let {
                        initViewData(it)
                    }
                }

                override fun error(errorInfo: String) {
                    // The shared error handling receives the message and the refresh layout.
                    BaseRequestUtil.errorInfoCommon(getMContext(), this@NotifyListFragment, errorInfo, (mView as View).findViewById(R.id.srl))
                }
            })
    }


    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        val dialogFragment = AppTipDialogFragment.newInstance("确定删除数据吗?")
        dialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        })
        dialogFragment.show(getMContext().supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    private fun requestDeleteData(info: DataInfoBean, position: Int) {

    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    /**
     * The argument keys written here must match the ones onCreate reads. Note that entryType comes
     * before objectId in the parameter order.
     */
    companion object {
        /**
         * @param objectId
         * @param entryType:当前列表入口类型
         * @param isSearch:是否是搜索列表进入
         * @param isDelayLoad:是否是是初次显示时才执行接口
         */
        fun newInstance(entryType: Int = 0, objectId: Int = 0,
                        isSearch: Boolean = false, isDelayLoad: Boolean = true): NotifyListFragment {
            val fragment = NotifyListFragment()
            val args = Bundle()
            args.putInt("objectId", objectId)
            args.putInt("entryType", entryType)
            args.putBoolean("isSearch", isSearch)
            args.putBoolean("isDelayLoad", isDelayLoad)
            fragment.arguments = args
            return fragment
        }
    }

}
