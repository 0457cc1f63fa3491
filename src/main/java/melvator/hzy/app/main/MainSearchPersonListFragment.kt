/*
 * A fragment that shows a paged, pull-to-refresh list of people loaded from httpApi.personList,
 * optionally filtered by the inherited keyWord. requestData sends the current pageNum, and its
 * observer hands each page to initViewData, which either replaces or appends to mList; mList is
 * the same list the adapter binds from. Each row takes its avatar, name and click target from
 * singleInfo, then matchmakerInfo, then the item itself. When isDelayLoad is set, the root layout
 * is built only once the fragment is visible, and every refresh entry point returns early until
 * isInitRoot() holds. EventBus events and the join-group popup trigger reloads or in-place row
 * updates.
 */
package melvator.hzy.app.main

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
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.RefreshListEvent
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
import hzy.app.networklibrary.util.getBanlance
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toSumTimeRange
import hzy.app.networklibrary.util.image.setImageURLGs
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.mine.UserInfoActivity
import melvator.hzy.app.websocket.WebSocketEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Paging state (pageNum, isLastPage), the keyword and mView/mContext are inherited from
 * BaseFragment; this class only reads and advances them.
 */
class MainSearchPersonListFragment : BaseFragment() {

    private var objectId = 0
    private var entryType = 0
    /**
     * When true, initData skips the first load, so nothing is fetched until requestSearchData runs
     * and clears the flag.
     */
    private var isSearch = false
    /**
     * Defaults to true, so a fragment created without arguments also defers building its root
     * layout until it is visible.
     */
    private var isDelayLoad = true

    companion object {
        /**
         * The options are packed into arguments so they survive fragment recreation; onCreate
         * copies them back into the fields above.
         */
        fun newInstance(entryType: Int = 0, objectId: Int = 0, isSearch: Boolean = false, isDelayLoad: Boolean = true) =
            MainSearchPersonListFragment().apply {
                arguments = Bundle().apply {
                    putInt("objectId", objectId)
                    putInt("entryType", entryType)
                    putBoolean("isSearch", isSearch)
                    putBoolean("isDelayLoad", isDelayLoad)
                }
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    private var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments is null, every field keeps its declared default instead of the Bundle's
        // 0/false fallbacks.
        arguments?.let {
            objectId = it.getInt("objectId")
            entryType = it.getInt("entryType")
            isSearch = it.getBoolean("isSearch")
            isDelayLoad = it.getBoolean("isDelayLoad")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        // Scrolls to the top first so the header that autoRefresh pulls down is in view.
        mView.findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        //是否是自动刷新
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    /**
     * Lazy-init path for paged containers: once views exist (isInitView) and the page becomes
     * visible, the root layout is built a single time, because isInitRoot() turns true after that.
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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        //延时加载时仅在可见时初始化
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
        // isDisAllowRefresh() returns false, so pull-to-refresh is passed as enabled.
        ViewUtil.initSrlRecycler(
            mView.findViewById(R.id.srl),
            mView.findViewById(R.id.recycler_view),
            !isDisAllowRefresh()
        )
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)
        mView.findViewById<SmartRefreshLayout>(R.id.srl)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // A pull restarts from page 1 and a load-more continues from the pageNum that
                    // initViewData already advanced.
                    requestData(true)
                }
            })
        mView.findViewById<SmartRefreshLayout>(R.id.srl)
            .setOnLoadmoreListener(object : OnLoadmoreListener {
                override fun onLoadmore(refreshLayout: RefreshLayout) {
                    requestData(false)
                }
            })
    }

    override fun initData() {
        // A fragment created for searching shows nothing until requestSearchData is called with a
        // keyword.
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

    /**
     * Clears isSearch, then chooses the loading UI: the full-page empty loader when there are no
     * rows yet, otherwise a dialog, but only if the user can see this page.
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
                mContext.showDialogLoading(true)
            }
        }
        requestData(isFirst)
    }

    /**
     * Shared with the adapter by reference, so every change to it must be followed by a notify
     * call on mAdapter.
     */
    private val mList = ArrayList<PersonInfoBean>()

    private fun initViewData(data: BasePageInfoBean<PersonInfoBean>) {
        //是否是刷新操作
        val isRefresh = data.pageNum <= 1
        // Advanced after every successful page, so it always names the next page to request.
        // Example: page 1 arrives, pageNum becomes 2, and the next load-more asks for page 2.
        pageNum++
        isLastPage = data.isIsLastPage
        // Load-more is switched off on the last page and back on after a refresh that is not the
        // last page.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        //列表数据
        if (isRefresh) {
            mList.clear()
        }
        // With 10 rows present and 10 more arriving, this yields notifyItemRangeInserted(10, 10);
        // a refresh instead redraws everything.
        val lastItemCount: Int = mList.size
        mList.addAll(data.list)
        if (isRefresh) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(lastItemCount, data.list.size)
        }
        // Only an empty list after a page is applied switches to the no-data view; nothing here
        // restores the content view.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshListEvent) {
        if (!isInitRoot()) {
            return
        }
        // Reloads from page 1 with a page size large enough to cover what is already shown: 10 per
        // loaded page, at least 20 and at most 50. Example: pageNum 4 (three pages loaded) gives
        // 40, pageNum 1 gives 20, and pageNum 7 gives 50.
        requestData(true, Math.min(50, Math.max(pageNum, 2) * 10))
    }

    override fun refreshData(objectId: Int) {
        // The id is stored even when the root is not ready yet.
        this.objectId = objectId
        if (!isInitRoot()) {
            return
        }
        if (mList.isEmpty()) {
            showEmptyLoading()
        }
        requestData(true)
    }
    // 共用刷新数据
    override fun refreshData() {
        if (!isInitRoot()) {
            return
        }
        if (mList.isEmpty()) {
            showEmptyLoading()
        }
        requestData(true)
    }

    private fun requestGetContent(): String? {
        // An empty keyword is sent as null rather than as an empty string.
        return if (keyWord.isNotEmpty()) {
            keyWord
        } else {
            null
        }
    }

    private fun requestGetUserId(): Int? {
        return null
    }

    private fun requestGetType(): Int? {
        return null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WebSocketEvent) {
        if (!isInitRoot()) {
            return
        }
        // Only pushes whose data.type is 0 or 2 cause a reload; unparsable messages and other
        // types are ignored.
        val webSocketBean = AppUtil.getWebSocketBean(event.message)
        val data = webSocketBean?.data
        if (data != null && (data.type == 0 || data.type == 2)) {
            //消息推送
            LogUtil.show(
                "WebSocketEvent ${javaClass.name} 推送data.type:${data.type} " +
                        "  data.objectId:${data.objectId} " +
                        "  data.title:${data.title}", "WebSocketUtil"
            )
            // This is a plain page-1 reload of 10 rows, so any extra pages already loaded are
            // cleared from the list.
            requestData(true)
        }
    }

    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        // isFirst resets paging to 1; a load-more reuses pageNum as advanced by the last success.
        if (isFirst) {
            pageNum = 1
        }
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.httpApi.personList(
                pageNum,
                requestGetContent(),
                0,
                null,
                pageSize
            ), mContext, this, object :
                HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@MainSearchPersonListFragment, mView.findViewById(R.id.srl))
                    // If the response has no data, neither the list nor the paging state changes.
                    t.data?.let {
                        initViewData(it)
                        // Only the oversized reload from RefreshListEvent gets here. It overwrites
                        // the pageNum++ made in initViewData so the next load-more continues after
                        // the rows just fetched. Example: size 40 sets pageNum to 5, and the next
                        // page of 10 starts at row 41.
                        if (pageSize > 10) {
                            pageNum = pageSize / 10 + 1
                        }
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@MainSearchPersonListFragment, errorInfo, mView.findViewById(R.id.srl))
                }
            }
        )
    }

    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        val mTipDialog = AppTipDialogFragment.newInstance("确定删除数据吗?")
        mTipDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        }
        mTipDialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    private fun requestDeleteData(info: DataInfoBean, position: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    /**
     * Called with the type chosen in HongniangtuanMoreDialogFragment as join. On success the row
     * is updated in place instead of being reloaded; on error the item is left unchanged.
     */
    fun requestUpdateHongnJoinGroup(uid:Int,join: Int,  info: PersonInfoBean) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.updateUserInfoHongniangJoinGroup(uid, join),
            mContext, this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@MainSearchPersonListFragment,  null, 1)

                    // The ruqun_tip_text label is rebound from this value: 0 and 1 have their own
                    // texts and any other value shows the third one.
                    info.joinGroup = join
                    mAdapter?.notifyDataSetChanged()
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@MainSearchPersonListFragment, errorInfo, null,  1)
                }
            }
        )
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        recyclerView.clipToPadding=false
        // Corner radii are converted to pixels once, outside binding, and are shared by every row.
        val radius=AppUtil.dp2px( 10f)
        val radiusTuijian=AppUtil.dp2px( 6f)
        val adapter = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.main_item_search_person_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if(holder is MainViewHolder){
                    val itemView =holder.itemView
                     // Fields set while binding this row are updated for every bind, so recycled
                     // views never keep values from an earlier item.
                     val item = list[position]
                     val  singleInfo=item.singleInfo
                           // 男生女生设置头像是使用单身资料里面的头像
                            val headImg=        if(singleInfo.userId!=0&&!singleInfo.headIcon.isNullOrEmpty()){
                                singleInfo.headIcon
                            }else if(item.matchmakerInfo.userId!=0&&!item.matchmakerInfo.headIcon.isNullOrEmpty()){
                                //  当为红娘的时候取的是 matchmakerInfo信息
                                item.matchmakerInfo.headIcon
                            }else{
                                item.headIcon
                            }

                            // Only the first entry of the resulting photo list is displayed; an
                            // empty list shows the default drawable.
                            val  imgList=AppUtil.getPhotoRealList(headImg)
                            // All three conditions must hold for setImageURLGs to be used; viewing
                            // your own entry, a non-private entry or a balance of 200 or more
                            // takes the plain rounded path.
                            if (getUserId(mContext)!=item.userId&&item.isPrivate!=0 && getBanlance(mContext)<200){//非本人的私密用户且余额不足200时用 setImageURLGs 显示头像
                                if(imgList.isNotEmpty()) {
                                    itemView.findViewById<CircleImageView>(R.id.header_icon_img)
                                        .setImageURLGs(
                                            imgList[0],
                                            R.drawable.morentouxiang_update,
                                            true,
                                            radius
                                        )
                                }else{
                                    itemView.findViewById<CircleImageView>(R.id.header_icon_img)
                                        .setImageURLRound(
                                            R.drawable.morentouxiang_update,
                                            radius
                                        )
                                }
                            }else{
                                if(imgList.isNotEmpty()) {
                                    itemView.findViewById<CircleImageView>(R.id.header_icon_img).setImageURLRound(
                                            imgList[0],
                                            radius
                                        )
                                }else{
                                    itemView.findViewById<CircleImageView>(R.id.header_icon_img).setImageURLRound(
                                            R.drawable.morentouxiang_update,
                                            radius
                                        )
                                }
                            }

                    //  是否推荐红娘昵称提示
                    itemView.findViewById<TextViewApp>(R.id.hongniang_tip_text).visibility= if(item.matchmakerInfo.userId!=0&&!item.matchmakerInfo.headIcon.isNullOrEmpty()){
                        View.VISIBLE }else{
                        View.GONE }
                            // 在线离线背景设置 ，在线字体突出显示
                            itemView.findViewById<LinearLayout>(R.id.search_person_root_layout) .isSelected= item.isOnline!=0
                            // The root layout's selected state follows isOnline, and the label
                            // shows either the online text or toSumTimeRange(offlineTime) followed
                            // by the same text.
                            itemView.findViewById<TextViewApp>(R.id.zaixian_lixian_tip_text).text= if(item.isOnline!=0){
                                                        "在线" }else{
                                                        toSumTimeRange(item.offlineTime)+"在线" }

                         // Names use a different test from avatars (userName/nickName instead of
                         // headIcon), so a row can show one source's avatar and another's name.
                         // Only the singleInfo name passes through hideName, and the fallback is
                         // an empty string, not item.username.
                         itemView.findViewById<TextViewApp>(R.id.name_text).text=    if(singleInfo.userId!=0&&!singleInfo.userName.isNullOrEmpty()){
                             AppUtil.hideName(singleInfo.userName)
                         }else if(item.matchmakerInfo.userId!=0&&!item.matchmakerInfo.nickName.isNullOrEmpty()){
                             //  当为红娘的时候取的是 matchmakerInfo信息
                             item.matchmakerInfo.nickName
                         }else{
                              ""
                         }
                         // The id line always uses item.username, whichever source supplied the
                         // avatar and name.
                         itemView.findViewById<TextViewApp>(R.id.id_text).text=  getString( R.string.id_format_str,item.username)
                        // 是否入群 显示
                        itemView.findViewById<TextViewApp>(R.id.ruqun_tip_text).text=  when(item.joinGroup){
                                    0->{
                                          "未入群"
                                    }
                                    1->{
                                         "已入群"
                                     }
                                     else->{
                                         "移出群"
                                    }
                                }
                            // Uses the same matchmakerInfo test as the tip text above, so the join
                            // label and the tip appear together, even when singleInfo supplied the
                            // avatar.
                            itemView.findViewById<TextViewApp>(R.id.ruqun_tip_text).visibility=    if(item.matchmakerInfo.userId!=0&&!item.matchmakerInfo.headIcon.isNullOrEmpty()){
                                                        View.VISIBLE }else{
                                                        View.GONE
                                                     }
                                     // 进入红娘入群修改界面 只有推荐的红娘才可以操作
                             val    loginUserId = getUserId(mContext)
                             // Editing is offered only when the logged-in user is this row's
                             // recommendMatcMakerInfo.
                             if(loginUserId==item.recommendMatcMakerInfo.userId){
                                    // 右侧显示菜单图标
                                 itemView.findViewById<TextViewApp>(R.id.ruqun_tip_text).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.menu_1, 0)
                                 itemView.findViewById<TextViewApp>(R.id.ruqun_tip_text).setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(view: View) {
                                        if (AppUtil.isFastClick()) {
                                            return
                                        }
                                        // The popup is anchored just right of the label (plus 6dp)
                                        // and level with its bottom edge. The status bar height is
                                        // subtracted because getLocationOnScreen counts it.
                                        // Example: screen (500, 800), width 120, 6dp = 18px,
                                        // status bar 72 and height 60 give x 638 and y 788.
                                        val location = IntArray(2)
                                        // 获取当前布局位置数据
                                        itemView.findViewById<TextViewApp>(R.id.ruqun_tip_text).getLocationOnScreen(location)
                                        val x_spacingDist=   AppUtil.dp2px(6f)
                                        val x = location[0]+itemView.findViewById<TextViewApp>(R.id.ruqun_tip_text).width+x_spacingDist
                                        val y = location[1]- AppUtil.getStatusBarReal(mContext)+itemView.findViewById<TextViewApp>(R.id.ruqun_tip_text).height
                                        val  mUserIdDialog = HongniangtuanMoreDialogFragment.newInstance(x,y)
                                        mUserIdDialog.mOnDismissListener=object : BaseDialogFragment.OnDismissListener {
                                            override fun onConfirmClick(type: Int) {
                                                 // The chosen type is sent directly as the new join
                                                 // value for this row's user.
                                                 requestUpdateHongnJoinGroup(item.userId,type,item)
                                             }
                                        }
                                        mUserIdDialog.show(mContext.supportFragmentManager,HongniangtuanMoreDialogFragment::class.java.name)
                                    }
                                })
                            }else{
                                 // Clears the menu icon so a recycled view bound earlier for an
                                 // editable row doesn't keep it.
                                 itemView.findViewById<TextViewApp>(R.id.ruqun_tip_text).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                                 itemView.findViewById<TextViewApp>(R.id.ruqun_tip_text).isClickable=false
                            }

                    // 红娘相关设置
                        val   imgListHn=AppUtil.getPhotoRealList(item.recommendMatcMakerInfo.headIcon)
                        // 推荐人信息
                        if(imgListHn.isNotEmpty()) {
                            // The recommender avatar uses the smaller 6dp radius and falls back to
                            // the default drawable when there is no photo.
                            itemView.findViewById<ImageView>(R.id.header_icon_img_tuijian)
                                .setImageURLRound(imgListHn[0],
                                    radiusTuijian
                                )
                        }else{
                            itemView.findViewById<ImageView>(R.id.header_icon_img_tuijian)
                                .setImageURLRound(
                                    R.drawable.morentouxiang_update,
                                    radiusTuijian
                                )
                        }
                          // A null username is formatted as an empty string and then hidden by the
                          // visibility check below.
                          itemView.findViewById<TextViewApp>(R.id.id_text_hn).text=  getString( R.string.id_format_str,item.recommendMatcMakerInfo.username?:"")
                          itemView.findViewById<TextViewApp>(R.id.id_text_hn).visibility=   if(  item.recommendMatcMakerInfo.username.isNullOrEmpty()){
                                                      View.GONE }else{
                                                        View.VISIBLE
                                                     }
                         // 是否有推荐人信息 有的话则显示
                       itemView.findViewById<LinearLayout>(R.id.tuijian_userinfo_layout).visibility=if(item.recommendMatcMakerInfo.userId==0) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                       // The whole recommender block is hidden when recommendMatcMakerInfo.userId
                       // is 0. Its click opens UserInfoActivity for the recommender with mode 4,
                       // separately from the row click.
                       itemView.findViewById<LinearLayout>(R.id.tuijian_userinfo_layout).setOnClickListener(object : View.OnClickListener{

                            override fun onClick(view: View) {
                                if (AppUtil.isFastClick()) {
                                    return
                                }
                                UserInfoActivity.newInstance(mContext, item.recommendMatcMakerInfo.userId, 4)
                             }
                        })
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Debounced with isFastClick, like the other click handlers in this list.
                if (AppUtil.isFastClick()) {
                    return
                }
                //  进入到交友信息页
                val info = list[position]
                val singleInfo= info.singleInfo
                if(singleInfo.userId!=0){//  优选选择单身资料
                    if(!info.singleInfo.headIcon.isNullOrEmpty()) {
                        UserInfoActivity.newInstance(mContext, info.userId, 0)
                        return
                    }
                }
                if(info.matchmakerInfo.userId!=0){//  当为红娘的时候用红娘信息
                    if(!info.matchmakerInfo.headIcon.isNullOrEmpty()) {
                        UserInfoActivity.newInstance(mContext, info.userId, 4)
                        return
                    }
                }
                // 默认进入用户信息页
                UserInfoActivity.newInstance(mContext, info.userId, 0)

            }

        })
        val mLinearLayoutManager = LinearLayoutManager(mContext)
        mLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // The divider is added each time this runs, and initView is its only caller.
        recyclerView.addItemDecoration(
            LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_66)
                .setRightPadding(0f)
                .setShowLastLine(true)
                .setColorResource(R.color.gray_e1)
                .build()
        )

        // With a zero change duration, rows updated through notify calls redraw without the item
        // animator's change animation.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = mLinearLayoutManager
        recyclerView.adapter = adapter

        return adapter
    }

    /**
     * 是否不允许下拉刷新
     * */
    private fun isDisAllowRefresh(): Boolean {
        // Always false, so initView passes true to initSrlRecycler and pull-to-refresh stays
        // enabled.
        return false
    }
}
