/*
 * Shows one of two paged server lists, chosen by entryType from the fragment arguments, in a
 * RecyclerView wrapped in a SmartRefreshLayout. Loads start from onCreateView or
 * setUserVisibleHint once the root layout exists, and later from refresh, search, retry and
 * EventBus calls. requestData picks the endpoint from entryType and sends the reply to
 * initViewDataShoudao or initViewData. Those reset or extend mList, update paging and load-more,
 * notify the adapter and start or stop a one-second repaint timer. Other requests (chexiaoYaoyue,
 * tigaoCyj, quxiaoTigaoCyj) report back through loading dialogs, toasts and posted events.
 */
package melvator.hzy.app.main

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PublishSuccessEvent
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min

import kotlinx.android.synthetic.main.common_fragment_recycler_srl.view.*

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.mine.UserInfoActivity
import melvator.hzy.app.websocket.WebSocketEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Build it through newInstance so the arguments bundle read in onCreate is present; without it the
 * field defaults below stay in force.
 */
class LiwulanListFragment : BaseFragment() {

    /**
     * onCreate overwrites this from the arguments, and a missing key there reads as false, so true
     * lasts only when no bundle was set at all.
     */
    private var isDelayLoad = true //是否是viewpage+fragment情况的延迟加载
    /**
     * Set from the arguments in onCreate and replaced by refreshData(Int).
     */
    private var objectId = 0
    /**
     * While true, initData skips the first load; requestSearchData sets it back to false before it
     * loads.
     */
    private var isSearch = false

    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * Decides which endpoint requestData calls and which parser handles the reply; any value other
     * than ENTRY_TYPE_SHOUDAO_LIWU takes the songchuliwuList path.
     */
    private var entryType = ENTRY_TYPE_SHOUDAO_LIWU
    /**
     * The adapter is built on this same list instance, so each change here has to be followed by a
     * notify call on mAdapter.
     */
    private val mList: ArrayList<DataInfoBean> = ArrayList()


    private fun requestGetType(): Int? {
        return null
    }


    override fun getEmptyLayout(): View = mView.root_layout

    //获取用户id
    private fun requestGetUserId(): Int? {
        return null
    }

    /**
     * Bundle getters return 0 or false for absent keys, so a partial bundle quietly falls back to
     * ENTRY_TYPE_SHOUDAO_LIWU (0).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            objectId = it.getInt("objectId")
            entryType = it.getInt("entryType")
            isSearch = it.getBoolean("isSearch")
            isDelayLoad = it.getBoolean("isDelayLoad")
        }
    }

    override fun getLayoutId(): Int = R.layout.common_fragment_recycler_srl

    internal fun isFromSongchuLiwu(): Boolean {
        return entryType == ENTRY_TYPE_SONGCHU_LIWU
    }

    internal fun isFromShoudaoLiwu(): Boolean {
        return entryType == ENTRY_TYPE_SHOUDAO_LIWU
    }

    /**
     * Scrolls to the top and starts an automatic refresh, which reaches requestData(true) through
     * the refresh listener set in initView; the drag rate is 1 during that call and 2.5
     * afterwards.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        mView.recycler_view.smoothScrollToPosition(0)
        mView.srl.setHeaderMaxDragRate(1f)
        mView.srl.autoRefresh(0)
        mView.srl.setHeaderMaxDragRate(2.5f)
    }

    /**
     * Lazy loading: the root layout is built the first time the page becomes visible after the
     * view exists, and only once, because isInitRoot guards it.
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

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // With delayed loading the layout is built now only if the page is already visible;
        // otherwise setUserVisibleHint builds it later.
        if (isDelayLoad) {
            //当前显示不是该fragment才不立即加载
            if (isUserVisible()) {
                initRootLayout()
            }
        } else {
            initRootLayout()
        }
        return mView
    }


    override fun initView(mView: View) {
        // The timer object must exist before any reply calls startTimerCountTime, because that
        // call goes through a null-safe reference and does nothing while it is null.
        initTimerCountTime()
        ViewUtil.initSrlRecycler(mView.srl, mView.recycler_view, !isDisAllowRefresh())

        mAdapter = initMainRecyclerAdapter(mView.recycler_view, mList)
        // Pull-down restarts at page 1; load-more continues from the current pageNum.
        mView.srl.setOnRefreshListener { requestData(true) }
        mView.srl.setOnLoadmoreListener { requestData(false) }

    }

    override fun initData() {
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {}
    }


    /**
     * Shows the loading view again and reloads from page 1.
     */
    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }


    /**
     * Clears the search flag, then shows the full-page loader if nothing is listed yet, or a
     * dialog over the existing rows, but only while this page is visible.
     */
    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot()) {
            return
        }
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else {
            //当前显示的才显示dialog
            if (isUserVisible()) {
                mContext.showDialogLoading(true)
            }
        }
        requestData(isFirst)
    }


    /**
     * When set, this entry is inserted at index 0 of mList, so every server row moves down by one
     * and the click listener treats position 0 as this header.
     */
    internal var yaoyueInfo: DataInfoBean? = null //我收到的礼物列表邀约信息
    internal var shoudaoTotal=0 //我收到的礼物列表条数统计

    /**我收到的礼物列表 */
    private fun initViewDataShoudao(outData: DataInfoBean) {
        // 判断邀约是否过期，如果过期，，不在显示
        yaoyueInfo = null
        // An id of 0 means the reply carries no invitation; waitTime is multiplied by 60*1000, so
        // it counts minutes added to createTime in milliseconds (waitTime 5 adds 300000 ms).
        if (outData.issueInvitation.id.toInt() != 0) {
            val timeCancel = outData.issueInvitation.createTime +
                    outData.issueInvitation.waitTime * 60 * 1000 - System.currentTimeMillis()
            if (timeCancel / 1000 > 0) { // 未过期
                // Only status 0 keeps the invitation, and only while its remaining time is still
                // positive.
                if (outData.issueInvitation.status == 0) { // 未接受的时候 有效
                    yaoyueInfo = outData.issueInvitation
                }
            }
        }

        val data = outData.giftInfoList
        (mContext as? LiwulanTabActivity)?.setUnreadNum(0, data.total) //通知LiwulanTabActivity 更新 tab 消息数
        shoudaoTotal=data.total
        // First-page handling follows the pageNum in the reply, not the isFirst flag passed to
        // requestData.
        val isFirst = data.pageNum <= 1
        // requestData's callback may overwrite this afterwards for first-page loads with a larger
        // page size.
        setPageNum(pageNum + 1)
        setLastPage(data.isIsLastPage)
        mView.srl.setEnableLoadmore(!isLastPage)
        if (isFirst) {
            mList.clear()
        }

        // Taken before addAll, so on later pages the inserted range starts after the existing
        // rows, including any invitation header already at index 0.
        val startPos = mList.size
        mList.addAll(data.list)
        // The invitation goes in only on a first page, after the server rows, so it ends up first
        // and is never inserted twice.
        if (isFirst) {
            yaoyueInfo?.run {
                mList.add(0, this)
            }
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(startPos, data.list.size)
        }
        // The check runs after the header insert, so a reply holding only a valid invitation still
        // counts as non-empty and keeps the timer running.
        if (mList.isEmpty()) {
            cancelTimerCountTime()
            showEmptyNoDataView("暂未收到礼物")
        } else {
            startTimerCountTime()
        }
    }


    /**
     * Same paging and notify flow as initViewDataShoudao, without the invitation header, reporting
     * its total to tab index 1 instead of 0.
     */
    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        (mContext as? LiwulanTabActivity)?.setUnreadNum(1, data.total) //通知LiwulanTabActivity 更新 tab 消息数
        val isFirst = data.pageNum <= 1
        setPageNum(pageNum + 1)
        setLastPage(data.isIsLastPage)
        mView.srl.setEnableLoadmore(!isLastPage)
        if (isFirst) {
            mList.clear()
        }

        val startPos = mList.size
        mList.addAll(data.list)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(startPos, data.list.size)
        }
        if (mList.isEmpty()) {
            cancelTimerCountTime()
            showEmptyNoDataView()
        } else {
            startTimerCountTime()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: LiwulanTabActivity.RefreshLiwulanEvent) {
        if (!isInitRoot()) {
            return
        }
        // Reloads everything already paged in one request: pageNum 1 gives 20 rows, pageNum 3
        // gives 30, and anything from 5 up is capped at 50.
        requestData(true,min(50,max(pageNum,2)*10))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshListEvent) {
        if (!isInitRoot()) {
            return
        }
        requestData(true,min(50,max(pageNum,2)*10))
    }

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


    private fun requestGetContent(): String? {
        return if (keyWord.length > 0) {
            keyWord
        } else null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WebSocketEvent) {
        if (!isInitRoot()) {
            return
        }
        // Messages that fail to parse, or that carry no data, are ignored.
        val bean = AppUtil.getWebSocketBean(event.message)
        val data = bean?.data
        if (data != null) {
            // Type 1 and types outside 0 to 10 do not trigger a reload; the listed ones reload
            // page 1 with the default 10 rows.
            if (data.type == 0
                    || data.type == 2
                    || data.type == 3
                    || data.type == 4
                    || data.type == 5
                    || data.type == 6
                    || data.type == 7
                    || data.type == 8
                    || data.type == 9
                    || data.type == 10
            ) {
                LogUtil.show(
                        "WebSocketEvent LiwuLanListFragment  推送data.type:" + data.type +
                                "   data.objectId:" + data.objectId + "   data.title:" + data.title,
                        "WebSocketUtil"
                )
                requestData(true)
            }
        }
    }

    //@param   pageSize: 每页条数
    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            setPageNum(1)
        }
        if (isFromShoudaoLiwu()) { //我收到的礼物列表
            BaseRequestUtil.requestApiEntity(
                BaseRequestUtil.httpApi.shoudaoliwuList(pageNum, pageSize), mContext, this,
                object : HttpObserver<DataInfoBean>(mContext) {
                    override fun next(t: BaseResponse<DataInfoBean>) {
                        // The shared success handling runs before parsing, and a null data field
                        // leaves the list as it was.
                        BaseRequestUtil.nextInfoCommon(mContext, this@LiwulanListFragment, mView.srl)
                        t.data?.let {
                            initViewDataShoudao(it)
                            // Re-aligns paging after a bulk reload. Example: pageNum 3 gives
                            // pageSize 30, the reply sets pageNum to 2, then this sets it to 30 /
                            // 10 + 1 = 4, so the next load-more asks for page 4 at size 10.
                            if (isFirst) setPageNum(pageSize / 10 + 1)
                        }
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@LiwulanListFragment, errorInfo, mView.srl)
                    }
                })
        } else {
            BaseRequestUtil.requestApiPageList(
                BaseRequestUtil.httpApi.songchuliwuList(pageNum, pageSize), mContext, this,
                object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@LiwulanListFragment, mView.srl)
                        t.data?.let {
                            initViewData(it)
                            if (isFirst) setPageNum(pageSize / 10 + 1)
                        }
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@LiwulanListFragment, errorInfo, mView.srl)
                    }
                })
        }

    }

    //初始化recyclerview
    private fun initMainRecyclerAdapter(
            recyclerView: RecyclerView,
            list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {

        // Row binding is done by LiwulanRecyclerAdapter, which receives this fragment and the
        // shared mList.
        val mAdapter: BaseRecyclerAdapter<DataInfoBean> = LiwulanRecyclerAdapter(
            this, list, Ref.ObjectRef(), R.layout.main_item_liwu_lan_list, list
        )
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Fast repeated taps are dropped before any lookup.
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = list[position]
                // Only the ENTRY_TYPE_SHOUDAO_LIWU list opens a profile on tap; the other list
                // ignores taps here.
                if (isFromShoudaoLiwu()) {
                    // With an invitation header present, position 0 does nothing and other rows
                    // open the profile; the return ends the listener, so the call below runs only
                    // when yaoyueInfo is null.
                    yaoyueInfo?.run {
                        if (position > 0) {
                            UserInfoActivity.newInstance(
                                mContext as Context, bean.singleInfo.userId,
                                if (bean.inviteId == 0) 1 else 10
                            )
                        }
                        return
                    }
                    UserInfoActivity.newInstance(
                        mContext as Context, bean.singleInfo.userId,
                        if (bean.inviteId == 0) 1 else 10
                    )

                }
            }
        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        // The divider is 0.5dp high, inset 66dp on the left and 0 on the right, and is drawn
        // neither above the first row nor below the last.
        recyclerView.addItemDecoration(
                LinearItemDecoration.Builder(mContext)
                        .setSpan(R.dimen.dp_05)
                        .setLeftPadding(R.dimen.dp_66)
                        .setRightPadding(0f)
                        .setShowLastLine(false)
                        .setShowFirstLine(false)
                        .setColorResource(R.color.gray_e1)
                        .build()
        )
        val objectItemAnimator = recyclerView.itemAnimator
        if (null != objectItemAnimator) {
            // A zero change duration applies updates such as the per-second timer refresh without
            // running a change animation.
            objectItemAnimator.changeDuration = 0L
        }
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }


    /**
     * Binds one row: avatar, name, age and constellation, a status line, a gift or diamond icon,
     * and for invitation rows a quick-reply button.
     */
    private class MainRecyclerAdapter(
        private val fragment: LiwulanListFragment,
        list: ArrayList<DataInfoBean>,
        layoutResId: Int
    ) : BaseRecyclerAdapter<DataInfoBean>(layoutResId, list) {

        fun convert(helper: RecyclerHolder, item: DataInfoBean, position: Int) {
            helper.setGlideRoundImage(
                fragment.mContext, R.mipmap.icon_default_user_photo, item.singleInfo.photo,
                R.id.iv_photo, 5f
            )
            helper.setVisible(R.id.iv_photo_v, item.singleInfo.authentication)
            helper.setImageResource(R.id.iv_photo_sex, sexLogo(item.singleInfo.sex))

            // Every status text below starts with this time string.
            val normalMsg:String=item.createTime(fragment.mContext)
            helper.setText(
                R.id.tv_name,
                if (item.inviteId==0)item.singleInfo.nname else "${item.singleInfo.nname} 发出邀约邀请"
            )
            helper.setText(
                    R.id.tv_age,
                "${item.singleInfo.age()} · ${item.singleInfo.constellation("星座")}"
            )

            helper.setVisible(R.id.tv_cishu, false);
            helper.setText(
                R.id.tv_desc, when (item.status) {
                    1 -> "$normalMsg 领取了礼物"
                    2->normalMsg+(if (item.inviteId==0)" 表示拒绝" else "  拒绝了邀约礼物")
                    3->normalMsg+(if (item.inviteId==0)" 表示失效" else "  失效了邀约礼物")
                    else -> if (item.inviteId==0)"$normalMsg 送您一个礼物" else "$normalMsg 邀约你，给你${item.singleGoodsInfo.num}钻石（留意查收）"
                }
            )

            if (item.inviteId==0) helper.setGlideRoundImage(
                fragment.mContext,
                R.mipmap.icon_mire_no_click,
                url = item.singleGoodsInfo.thumbnailUrl,
                imageId = R.id.iv_want,
                cornerDp = 5f
            )
            else helper.setImageResource(R.id.iv_want,R.mipmap.ic_zuanshi)

            // Shown only for plain gifts (inviteId 0) whose status is 0 or 1.
            helper.setVisible(
                R.id.iv_want1,
                    item.inviteId==0&&
                        (item.status == 0 || item.status == 1)
            )
            helper.setText(R.id.tv_name1, "苍灵石")
            helper.setOnClickListener(R.id.iv_want1)
            //即刻赴约
            helper.setOnTouchListener(R.id.tv_quick_call, object : View.OnTouchListener {
                // Dims the button while pressed and restores it on release; returning false lets
                // the click listener still receive the tap.
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    when (event?.action) {
                        MotionEvent.ACTION_DOWN -> v?.alpha = 0.5F
                        MotionEvent.ACTION_MOVE -> {
                        }
                        MotionEvent.ACTION_UP -> v?.alpha = 1F
                    }
                    return false
                }

            })
            helper.setOnClickListener(R.id.tv_quick_call)
            // Plain gifts hide the quick-reply block and skip the rest of the binding.
            if (item.inviteId==0){
                helper.setVisible(R.id.cl_quick_call ,false)
                return
            }
            // Shows the smallest of the three values, e.g. upice 30, image 20 and num 25 give 20.
            val cost:Int=min(min(item.upice,item.singleInfo.intimacyLevel.image),item.singleGoodsInfo.num)
            helper.setVisible(R.id.cl_quick_call, true)
            helper.setText(
                R.id.tv_quick_call,
                "即刻赴约 $cost 苍灵石"
            )

            // mutate() gives this view its own drawable state, so the 128 or 255 alpha does not
            // leak to other views that share the same background.
            helper.getView<TextView>(R.id.tv_quick_call).background.apply {
                if (item.upice > item.singleInfo.intimacyLevel.image) mutate().setAlpha(128)
                else mutate().setAlpha(255)
            }

        }

    }



    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
        // Stops the repeating timer so it no longer notifies the adapter after the fragment is
        // destroyed.
        cancelTimerCountTime()
    }


    /**
     * Shows a loading dialog, then on success posts RefreshListEvent, which
     * eventInfo(RefreshListEvent) here answers with a reload, plus a PublishSuccessEvent with
     * entryType 1.
     */
    internal fun requestChexiaoFabu(objectId: Int) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.chexiaoYaoyue(objectId), mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@LiwulanListFragment, null, 1)
                    mContext.showToastCenterText(t.msg)
                    EventBusUtil.post(RefreshListEvent())
                    EventBusUtil.post(PublishSuccessEvent().also { it.entryType = 1 })
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@LiwulanListFragment, errorInfo, null, 1)
                }
            }
        )

    }


    /**
     * Handles the tigaoCyj reply: success runs the shared handling and toasts the server message,
     * and unlike requestChexiaoFabu it posts no refresh event.
     */
    class RequestTigaoCyjObserver(
        private val fragment: LiwulanListFragment,
        mContext: BaseActivity
    ) : HttpObserver<String>(mContext) {

        override fun next(t: BaseResponse<String>) {
            BaseRequestUtil.nextInfoCommon(fragment.mContext, fragment, null, 1)
            fragment.mContext.showToastCenterText(t.msg)
        }

        override fun error(errorInfo: String?) {
            BaseRequestUtil.errorInfoCommon(fragment.mContext, fragment, errorInfo, null, 1)
        }
    }

    /**
     * coinNum goes to the API as the same string it was given, with no conversion here.
     */
    internal fun requestTigaoCyj(inviteId: Int, coinNum: String) {
        mContext.showDialogLoading(true)
        //提高苍灵币
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.tigaoCyj(inviteId, coinNum), mContext, this,
            RequestTigaoCyjObserver(this, mContext)
        )

    }

    /**
     * Unlike requestTigaoCyj, this shows no loading dialog before the request, and a successful
     * reply shows no toast.
     */
    private fun requestQuxiaoTigaoCyj(inviteId: Int) {
        //取消提高苍灵币
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.quxiaoTigaoCyj(inviteId), mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@LiwulanListFragment, null, 1)
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@LiwulanListFragment, errorInfo, null, 1)
                }
            }
        )

    }

    /**
     * Only onConfirmClick forwards the row and its position to requestDeleteData; dismissing the
     * dialog any other way does nothing.
     */
    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        val mFragmentCache = AppTipDialogFragment.newInstance("确定删除数据吗?")
        mFragmentCache.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        }
        val mFragmentManager = mContext.supportFragmentManager
        mFragmentCache.show(mFragmentManager, AppTipDialogFragment::class.java.name)
    }

    private fun requestDeleteData(info: DataInfoBean, position: Int) {
    }

    /**
     * Returning false keeps pull-to-refresh on, because initView passes the negated value to
     * initSrlRecycler.
     */
    private fun isDisAllowRefresh(): Boolean {
        return false
    }

    private var timerUtilCountTime: TimerUtil? = null
    private fun initTimerCountTime() {
        timerUtilCountTime = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                if (!mList.isEmpty()) {
                    // Sends COUNT_TIME_REFRESH as the payload for every row on each tick.
                    mAdapter?.notifyItemRangeChanged(0, mList.size, COUNT_TIME_REFRESH)
                }
            }
        })
    }

    private fun startTimerCountTime() {
        // Cancelling first keeps one timer at a time, since every loaded page calls this again.
        cancelTimerCountTime()
        // Starts after 1000 ms and then fires every 1000 ms.
        timerUtilCountTime?.startTimer(mContext as Activity, requestCountTimeDelayDuration,
                requestCountTimeDuration)
    }

    private fun cancelTimerCountTime() {
        timerUtilCountTime?.cancelTime()
    }

    /**
     * 24 * 60 * 60 = 86400, the number of seconds in a day.
     */
    internal  val timeTotalLiwu = 24 * 60 * 60


    companion object {
        private val COUNT_TIME_REFRESH = "countTime"
        private val requestCountTimeDelayDuration = 1000L
        private val requestCountTimeDuration = 1000L

        //收到礼物列表
        const val ENTRY_TYPE_SHOUDAO_LIWU = 0
        //送出礼物列表
        const val ENTRY_TYPE_SONGCHU_LIWU = 1


        /**
         * @param isDelayLoad  内容viewpage+fragment情况下，切换tab才加载内容
         */
        fun newInstance(
            entryType: Int, objectId: Int = 0,
            isSearch: Boolean = false,
            isDelayLoad: Boolean = false
        ): LiwulanListFragment = LiwulanListFragment().apply {
            // These keys must match the ones read back in onCreate.
            Bundle().run {
                putInt("objectId", objectId)
                putInt("entryType", entryType)
                putBoolean("isSearch", isSearch)
                putBoolean("isDelayLoad", isDelayLoad)
                arguments = this
            }
        }


    }

}
