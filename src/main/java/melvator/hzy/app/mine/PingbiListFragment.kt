/*
 * Shows a paged, pull-to-refresh list of users loaded through heimingdanList, and lets each row be
 * removed after a confirmation dialog that calls laheiPerson. The layout is built only once the
 * fragment is visible, unless isDelayLoad is false. initView connects the SmartRefreshLayout
 * callbacks to requestData, and initData starts the first load unless the fragment is in search
 * mode. requestData keeps the page counter in pageNum and hands each response to initViewData,
 * which replaces or appends to mList, the same list instance the adapter reads. A RefreshListEvent
 * reloads every row already shown in one larger request.
 */
package melvator.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.basbean.ResultBean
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
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.message.MessageListFragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.math.max
import kotlin.math.min

class PingbiListFragment : BaseFragment() {
    companion object {

        /**
         * Every argument is written to the Bundle, and onCreate reads it back. isDelayLoad
         * defaults to true, so by default the list is built only when the fragment is visible.
         */
        fun newInstance(entryType: Int = 0,objectId: Int = 0,
                        isSearch: Boolean = false,isDelayLoad: Boolean = true,) =
                PingbiListFragment().apply {
                    arguments = Bundle().apply {
                        putInt("objectId", objectId)
                        putInt("entryType", entryType)
                        putBoolean("isSearch", isSearch)
                        putBoolean("isDelayLoad", isDelayLoad)
                    }
                }
    }

    private var objectId = 0
    private var entryType = 0
    private var isSearch = false
    private var isDelayLoad = true

    /**
     * Owned by this fragment but read directly by the adapter, because initMainRecyclerAdapter
     * receives this same list. Every change to it must therefore be followed by a matching notify
     * call on mAdapter.
     */
    val mList=ArrayList<DataInfoBean>()
    var mAdapter: BaseRecyclerAdapter<DataInfoBean>?=null

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing keys read back as 0 or false, which matches the defaults of the fields.
        arguments?.let { e ->
            objectId = e.getInt("objectId")
            entryType = e.getInt("entryType")
            isSearch = e.getBoolean("isSearch")
            isDelayLoad = e.getBoolean("isDelayLoad")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        // Scrolls to the top first, so the refresh header is in view when the automatic refresh
        // starts.
        mView.findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        // The max drag rate is lowered to 1 only while autoRefresh starts the header animation. It
        // is then set back to 2.5 for manual pulls.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }

        // Lazy loading: the root layout is built the first time the fragment becomes visible.
        // Later visibility changes do nothing because isInitRoot is then true.
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // With delayed loading, a fragment that is not visible yet returns its view unbuilt and
        // relies on setUserVisibleHint to build it later.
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
        mView.findViewById<LinearLayout>(R.id.root_layout).setBackgroundColor(mView.resources.getColor(R.color.gray_fb))
        // Pull-to-refresh is enabled unless isDisAllowRefresh returns true, and here it always
        // returns false.
        ViewUtil.initSrlRecycler(mView.findViewById<SmartRefreshLayout>(R.id.srl),mView.findViewById<RecyclerView>(R.id.recycler_view),!isDisAllowRefresh())
        mAdapter=initMainRecyclerAdapter(mView.findViewById<RecyclerView>(R.id.recycler_view),mList)

        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(p0: RefreshLayout) {
                requestData(true)
            }
        })

        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(p0: RefreshLayout) {
                requestData(false)
            }
        })
    }

    override fun initData() {
        // In search mode nothing loads here. The first request waits for requestSearchData, which
        // clears isSearch.
        if ( !isSearch) {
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
    isSearch=false
        if (!isInitRoot()) {
            return
        }

        // An empty list shows the full-page loading state. Otherwise existing rows stay visible,
        // with a loading dialog shown only when the fragment is visible to the user.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else {
            if (isUserVisible()) {
                mContext.showDialogLoading(true)
            }
        }
        requestData(isFirst)
    }

    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // The decision to replace or append comes from the page number in the response, not from
        // the isFirst flag of the request.
        val isFirst = data.pageNum <= 1
        // pageNum always ends up one past the page just received. For example, a first load sets
        // it to 1 before the request and to 2 here, so the next load-more asks for page 2.
        pageNum++
        isLastPage = data.isIsLastPage
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isFirst)    mList.clear()

        val curSize = mList.size

        mList.addAll(data.list)

        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            // New rows are inserted after the old end. For example, 10 existing rows plus a page
            // of 10 notify positions 10 to 19.
            mAdapter?.notifyItemRangeInserted(curSize, data.list.size)
        }

        if (mList.isEmpty())    showEmptyNoDataView()
    }

    /**
     * Reloads in one request all rows loaded so far, using a page size of pageNum times 10, at
     * least 20 and at most 50. For example, after two pages pageNum is 3, so 30 rows are
     * requested. A pageNum of 7 is capped at 50 rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun eventInfo(event: RefreshListEvent) {
        if (!isInitRoot()) {
            return
        }

        requestData(true, min(50, max(pageNum, 2) * 10))
    }

    override fun refreshData(objectId: Int) {
        // objectId is stored before the init check, so the value is kept even when the view is not
        // built yet.
        this.objectId=objectId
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

    private fun requestGetContent():String?{
        var content:String?=null
        // Returns keyWord, or null when it is empty, so an empty keyword is never sent as a
        // filter.
        if (keyWord.length>0){
            content=keyWord
        }
        return content
    }

    private fun requestGetUserId():Int?{
        return null
    }
    private fun requestGetType():Int?{
        return null
    }
    /**
     * pageSize defaults to 10. Only eventInfo passes a larger value, and the next callback then
     * corrects pageNum to match.
     */
    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {

        if (isFirst) {
            // Any first-page request restarts paging, whether it comes from a pull, a retry, an
            // event or a new search.
            pageNum = 1
        }


        // An empty keyword is sent as null rather than as an empty string.
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.httpApi.heimingdanList(pageNum,if(keyWord.isEmpty())null else keyWord,pageSize), mContext= mContext, baseView = this,object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                // Receives the SmartRefreshLayout and this fragment, so the common handler can
                // update the refresh state and the base view before the data is applied.
                BaseRequestUtil.nextInfoCommon(mContext = mContext, srl=mView.findViewById<SmartRefreshLayout>(R.id.srl), baseView= this@PingbiListFragment)

                t.data?.let {
                    initViewData(it)
                    // A larger first page covers several default-size pages of 10 rows.
                    if (isFirst && pageSize > 10) pageNum = pageSize / 10 + 1
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext= mContext, error = errorInfo,srl = mView.findViewById<SmartRefreshLayout>(R.id.srl), baseView= this@PingbiListFragment)
            }
        })
    }
    /**
     * The confirm action calls requestDeleteData with the same item and position. Dismissing the
     * dialog without confirming makes no request.
     */
    fun deleteTipDialog(info:DataInfoBean,position:Int){
        val deleteFragment = AppTipDialogFragment.newInstance("确定取消屏蔽吗？")
        deleteFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info,position)
            }
        })
        deleteFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Tears down ExecutorObj, which requestDeleteData uses for its delayed rebind.
        ExecutorObj.destroy()
    }

    private fun requestDeleteData(info:DataInfoBean,position:Int) {
        mContext.showDialogLoading(true)

        // Passes the current user's id and the row's userId. srl is null and requestEntryType is 1
        // in both callbacks, because this request is not driven by the refresh layout.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.laheiPerson(getUserId(mContext),info.userInfo.userId), mContext= mContext, baseView = this,object : HttpObserver<ResultBean>(mContext) {
                override fun next(t: BaseResponse<ResultBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext = mContext, baseView= this@PingbiListFragment, srl = null, requestEntryType=1)
                    // Posted only after a successful removal, before the local row is dropped.
                    EventBusUtil.post(MessageListFragment.RefreshMsgListEvent())

                    // The row is looked up by its item, since rows below keep stale indices in
                    // their click listeners until the delayed full rebind runs.
                    val index = mList.indexOf(info)
                    if (index >= 0) {
                        mList.removeAt(index)
                        mAdapter?.notifyItemRemoved(index)
                    }

                    if (mList.isEmpty()) {
                        showEmptyNoDataView()
                    }

                    // Rebind the remaining rows once the removal animation has finished
                    ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
                        override fun callBack() {
                            mAdapter?.notifyDataSetChanged()
                        }
                    })
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext= mContext, error = errorInfo, baseView= this@PingbiListFragment, srl = null, requestEntryType=1)
                }
            })
    }



    private fun initMainRecyclerAdapter(recycler_view: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // A 10dp corner radius, reused for both the remote avatar and the default drawable.
        val radius = AppUtil.dp2px(10f)

        // The 10dp top and bottom padding stays as spacing at the list ends, while rows still
        // scroll through it because clipping to padding is off.
        recycler_view.setClipToPadding(false)
        recycler_view.setPadding(0,AppUtil.dp2px(10f),0,AppUtil.dp2px(10f))

        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.mine_item_pingbi_person_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val bean = list.get(position)
                    val single=bean.userInfo.singleInfo
                    // Avatar source in order: singleInfo.headIcon, then matchmakerInfo.headIcon,
                    // then userInfo.headIcon, taking the first that is not null or empty. Only the
                    // first entry of getPhotoRealList is shown, and the default drawable is used
                    // when that list is empty.
                    val temphead=if(single.headIcon.isNullOrEmpty()){
                       if( bean.userInfo.matchmakerInfo.headIcon.isNullOrEmpty())
                        bean.userInfo.headIcon
                        else
                        bean.userInfo.matchmakerInfo.headIcon
                    }else{
                        single.headIcon
                    }
                    val photoList = AppUtil.getPhotoRealList(temphead)

                    if (photoList.isNotEmpty()) {
                        view.findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(photoList[0],radius)
                    }else{
                        view.findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(R.drawable.morentouxiang_update,radius)
                    }

                    // The singleInfo name is passed through AppUtil.hideName. When it is null or
                    // empty, matchmakerInfo.nickName is shown instead.
                    val name:String=if(single.userName.isNullOrEmpty()){
                        bean.userInfo.matchmakerInfo.nickName
                    }else{
                        AppUtil.hideName(single.userName)
                    }
                    view.findViewById<TextViewApp>(R.id.name_text).text =name

                    view.findViewById<TextViewApp>(R.id.id_text).text =
                        getString(R.string.id_format_str, bean.userInfo.username)

                    view.findViewById<TextViewApp>(R.id.quxiao_pingbi_text).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // isFastClick drops repeated taps, so one tap opens only one
                            // confirmation dialog.
                            if (AppUtil.isFastClick()) {
                                return
                            }

                            deleteTipDialog(bean,position)
                        }
                    })
                }
            }
        }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = list.get(position)
            }
        })

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.VERTICAL
        // Draws a divider between rows, inset from the left edge and flush on the right. No line
        // is drawn after the last row.
        recycler_view.addItemDecoration(LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_05)
            .setLeftPadding(R.dimen.dp_66)
            .setRightPadding(0f)
            .setShowLastLine(false)
            .setColorResource(R.color.gray_e1)
            .build()
        )

        // With a zero change duration, the delayed notifyDataSetChanged after a removal rebinds
        // rows without a change animation.
        recycler_view.itemAnimator?.changeDuration = 0

        recycler_view.layoutManager = layoutManager
        recycler_view.adapter = adapter

        return adapter
    }

    private fun isDisAllowRefresh(): Boolean {
        return false
    }
}
