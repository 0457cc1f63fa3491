/*
 * Shows a points screen with three parts: a header holding the user's balance, avatar and a bonus
 * countdown, two tabs that switch between cumulative statistics and a detail section, and three
 * short lists of commission earnings, income/expense entries and bound users. The root layout is
 * built lazily, only once the fragment is visible. initView then wires up the lists, tabs, refresh
 * layout and buttons. requestData starts six independent requests, and each callback writes only
 * into its own views and hands the shared refresh layout to the common success or error helper, so
 * they can finish in any order. Pull-to-refresh, the refresh text, the bottom refresh hook, later
 * resumes and a payment-success event all lead to requestData, while totalTimeDuration is set by
 * the top-info response and counted down by the timer.
 */
package melvator.hzy.app.jifen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.common.ViewPagerListActivity
import melvator.hzy.app.mine.UserInfoActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class JifenTabFragment : BaseFragment() {

    /**
     * Selected tab: 0 shows the cumulative section and 1 shows the detail section. Any other value
     * leaves both sections as they are in initTabLayout.
     */
    private var tabPosition: Int = 0
    /**
     * Seconds left until bonusTime. initViewData writes it and the timer listener counts it down,
     * treating zero or below as expired.
     */
    private var totalTimeDuration: Long = 0//秒
    /**
     * Both this and position are read from the arguments set by newInstance, and both stay 0 when
     * absent.
     */
    private var entryType: Int = 0//进入的类型
    private var position: Int = 0
    /**
     * Delay and period in milliseconds passed to TimerUtil.startTimer. The listener subtracts
     * exactly one second per tick, so the period has to stay 1000 for the countdown to match real
     * time.
     */
    private val requestCountTimeDelayDuration: Long = 1000
    private val requestCountTimeDuration: Long = 1000
    private var timerUtilCountTime: TimerUtil? = null
    /**
     * True until the first onResume. It lets onResume skip its request the first time the root is
     * ready, which leaves that first load to initData.
     */
    private var isFirstResume = true
    /**
     * Each adapter wraps one of the lists below by reference. Those lists are vals that are
     * refilled in place and followed by a notify; they are never replaced.
     */
    private var mAdapterTichengsy: BaseRecyclerAdapter<PersonInfoBean>? = null
    private var mAdapterMingxi: BaseRecyclerAdapter<DataInfoBean>? = null
    private var mAdapterBangding: BaseRecyclerAdapter<PersonInfoBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.jifen_fragment_jifen_tab
    }

    //提成收益列表
    private val mListTichengsy = ArrayList<PersonInfoBean>()
    //明细列表
    private val mListMingxi = ArrayList<DataInfoBean>()
    //绑定列表
    private val mListBangding = ArrayList<PersonInfoBean>()

    /**
     * Returns the whole root layout as the empty layout the base class asks for.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    /**
     * Restores entryType and position written by newInstance; both stay 0 when there are no
     * arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            position = it.getInt("position")
            entryType = it.getInt("entryType")
        }
    }

    /**
     * The base class provides mView. initRootLayout runs here only if the page is already visible;
     * otherwise it waits for setUserVisibleHint.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        //可见时才初始化根布局
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    /**
     * Lazy set-up for pager pages. Before the view exists, isInitView is false and the call
     * returns. The first time the page becomes visible afterwards, the root layout is built. Later
     * visibility changes do nothing because isInitRoot is then true.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        // Pushes the placeholder view down by the status bar height so the header starts below the
        // status bar.
        viewSetLayoutParamsMarginLinear(mView.findViewById<View>(R.id.view_temp_jifen_fragment), 0, AppUtil.getStatusHeight(mContext), 0, 0)

        // The timer object has to exist before any top-info response arrives, since initViewData
        // starts or cancels it.
        initTimerCountTime()

        //提成收益列表
        mAdapterTichengsy = initMainTichengsyRecyclerAdapter(mView.findViewById(R.id.recycler_view_ticheng_shouyi), mListTichengsy)
        //明细列表
        mAdapterMingxi = initMainMingxiRecyclerAdapter(mView.findViewById(R.id.recycler_view_jifen_mingxi), mListMingxi)
        //绑定列表
        mAdapterBangding = initMainBangdingRecyclerAdapter(mView.findViewById(R.id.recycler_view_bangding), mListBangding)

        //tab
        tabPosition = 0
        // Applies tab 0 right away so the cumulative section shows before any tab event.
        initTabLayout()
        mView.findViewById<XTabLayout>(R.id.tab_layout_jifen).setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                // A null tab falls back to 0.
                this@JifenTabFragment.tabPosition = tab?.position ?: 0
                initTabLayout()
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }

        })

        // Binds the refresh layout to the nested scroll view. A pull then calls requestData, which
        // reloads every section, not just the visible tab.
        ViewUtil.initSrlNestScroll(mView.findViewById(R.id.srl), mView.findViewById(R.id.nest_scroll_view), true, false)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData()
            }
        })
        mView.findViewById<TextViewApp>(R.id.shuaxin_text).setOnClickListener {
            // isFastClick guards every button in this fragment against double taps that would open
            // two screens or start two refreshes.
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Scrolls to the top first so the refresh header can show, then refreshes with no
            // delay; autoRefresh fires the OnRefreshListener above, which calls requestData. The
            // drag rate is 1 only while this automatic refresh starts and goes back to 2.5 for
            // manual pulls.
            mView.findViewById<NestedScrollView>(R.id.nest_scroll_view).smoothScrollTo(0, 0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1F)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }

        mView.findViewById<TextViewApp>(R.id.chongzhi_jifen_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            ChongzhiJifenActivity.newInstance(mContext)
        }

        mView.findViewById<TextViewApp>(R.id.quanbu_tip_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The "all" tip and the "view more" link below both open the same full list, type 7.
            ViewPagerListActivity.newInstance(mContext, 7, 0, "提成收益明细")
        }
        mView.findViewById<TextViewApp>(R.id.chakangengduo_shouyi).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            ViewPagerListActivity.newInstance(mContext, 7, 0, "提成收益明细")
        }
        mView.findViewById<TextViewApp>(R.id.chakangengduo_mingxi).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Types 8 and 9 open the full income/expense and bound-user lists, whose previews are
            // filled by requestZhangdanList and requestBangdingUserList.
            ViewPagerListActivity.newInstance(mContext, 8, 0, "收支明细")
        }

        mView.findViewById<TextViewApp>(R.id.chakangengduo_bangding).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            ViewPagerListActivity.newInstance(mContext, 9, 0, "绑定列表")
        }

        mView.findViewById<TextViewApp>(R.id.jifenchongzhi_hint_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The dialog text states the withdrawable rule: twice the smaller of the male and
            // female cumulative top-ups. With 200 and 150 that gives 150*2 = 300, and 50 stays on
            // the male side for the next calculation.
            val appTipDialogFragment = AppTipDialogFragment.newInstance("男女累计充值金额(可提现部分)较少值乘以2，即为可提现推荐收益。" +
                    "提现后，存量数据不变。" +
                    "例如：你推荐的人中男生累计充值(可提现部分)200元，女生累计充值(可提现部分)150元，则你的可提现收益为150*2=300元，提现后男生未提现剩余50元，" +
                    "女生0元，滚入下次计算收益。", "金币充值加权统计", R.color.gray_3, true, true,
                    "知道了", "取消", R.color.white, R.color.gray_6,
                    R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient,
                    true, 0, 16)


            appTipDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onDestroy() {
                }
            })
            val supportFragmentManager = mContext.supportFragmentManager
            // Shown through the host's support fragment manager, with the dialog class name as the
            // tag.
            appTipDialogFragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }

    }

    //初始化计时器
    private fun initTimerCountTime() {
        // One listener lives for the life of the fragment. Each tick subtracts one second and
        // redraws the countdown and the status label.
        timerUtilCountTime = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                totalTimeDuration--
                if (totalTimeDuration <= 0) {
                    // At zero or below, the label switches to expired in grey and the timer stops
                    // itself, so the count does not keep running below zero.
                    mView.findViewById<TextViewApp>(R.id.daojishi_text_jifen).text = "00:00:00"
                    mView.findViewById<TextViewApp>(R.id.shengxiao_tip_text).text = "已失效"
                    mView.findViewById<TextViewApp>(R.id.shengxiao_tip_text).setTextColor(resources.getColor(R.color.gray_6))
                    cancelTimerCountTime()
                } else {
                    // Seconds are turned back into milliseconds for the formatter. For example,
                    // 3725 seconds left is passed as 3725000.
                    mView.findViewById<TextViewApp>(R.id.daojishi_text_jifen).text = FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0, totalTimeDuration) * 1000)
                    mView.findViewById<TextViewApp>(R.id.shengxiao_tip_text).text = "生效中"
                    mView.findViewById<TextViewApp>(R.id.shengxiao_tip_text).setTextColor(resources.getColor(R.color.green_0a807))
                }
            }

        })
    }


    private fun startTimerCountTime() {
        // Cancels first so each start runs from a stopped timer. initViewData calls this on every
        // top-info response, which means on every refresh.
        cancelTimerCountTime()
        timerUtilCountTime?.startTimer(mContext, requestCountTimeDelayDuration, requestCountTimeDuration)
    }

    private fun cancelTimerCountTime() {
        // Does nothing when the timer was never created.
        timerUtilCountTime?.cancelTime()
    }

    /**
     * First load of every section.
     */
    override fun initData() {
        requestData()
    }

    override fun onResume() {
        super.onResume()
        //onResume会在初始化的时候调用，这里判断是否是初始化时调用
        if (!isInitRoot()) {
            // A resume that comes before the root exists only clears the flag. The next resume
            // after the root is built will then reload the data.
            isFirstResume = false
            return
        }
        //只有第一次执行onResume时isFirstResume为true
        if (!isFirstResume) {
            // Every later resume reloads everything, including a return from any screen opened
            // here.
            requestData()
        }
        isFirstResume = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so periodTime no longer looks up views of a destroyed fragment.
        cancelTimerCountTime()
    }

    override fun clickBottomRefresh() {
        if (!isInitRoot()) return
        mView.findViewById<NestedScrollView>(R.id.nest_scroll_view).smoothScrollTo(0, 0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1F)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    /**
     * EventBus delivers the payment-success event on the main thread. The reload is skipped until
     * the root layout exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PaySuccessEvent) {
        if (!isInitRoot()) return
        requestData()
    }

    private fun requestData() {
        // Nothing is requested while the user is not logged in.
        if (!mContext.isLoginOnly()) return

        // The five section requests and the top-info request below all start at once. Each
        // response updates only its own views, so no order between them is assumed. Each helper
        // repeats the login check, so it can also be called on its own.
        requestBangdingZuorixinzeng()
        requestLeijijifen()
        requestTichengList()
        requestZhangdanList()
        requestBangdingUserList()

        //顶部数据
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.jifenTopInfo(), mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                // Every callback in this fragment, on success and on error alike, hands the same
                // refresh layout to the shared helper.
                BaseRequestUtil.nextInfoCommon(mContext, this@JifenTabFragment, mView.findViewById(R.id.srl), 1)
                // A response without data leaves the header unchanged.
                t.data?.let { personInfoBean ->
                    initViewData(personInfoBean)
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@JifenTabFragment, errorInfo, mView.findViewById(R.id.srl), 1)
            }
        })


    }

    //累计积分
    private fun requestLeijijifen() {
        if (!mContext.isLoginOnly()) return
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.leijiJifen(), mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@JifenTabFragment, mView.findViewById(R.id.srl), 1)
                t.data?.let { personInfoBean ->
                    mView.run {
                        // topUp is shown with a minus sign, and profit is canWithdraw minus topUp.
                        // For example, topUp 100 and canWithdraw 250 give "-100" and 150. With no
                        // positive top-up, the first field shows a plain "0" while the profit
                        // formula stays the same.
                        if (personInfoBean.topUp > 0) {
                            findViewById<TextViewApp>(R.id.leiji_chongzhi_text).text = "-" + AppUtil.formatPrice(personInfoBean.topUp)
                            findViewById<TextViewApp>(R.id.leiji_yingkui_text).text = AppUtil.formatPrice(personInfoBean.canWithdraw - personInfoBean.topUp)
                        } else {
                            findViewById<TextViewApp>(R.id.leiji_chongzhi_text).text = "0"
                            findViewById<TextViewApp>(R.id.leiji_yingkui_text).text = AppUtil.formatPrice(personInfoBean.canWithdraw - personInfoBean.topUp)
                        }
                        findViewById<TextViewApp>(R.id.leiji_tixian_text).text = AppUtil.formatPrice(personInfoBean.canWithdraw)
                        findViewById<TextViewApp>(R.id.nan_tongji_text).text = AppUtil.formatPrice(personInfoBean.maleEarningsIntegral)
                        findViewById<TextViewApp>(R.id.nv_tongji_text).text = AppUtil.formatPrice(personInfoBean.girlEarningsIntegral)
                        findViewById<TextViewApp>(R.id.ketixian_tongji_text).text = AppUtil.formatPrice(personInfoBean.canWithdraw2)
                        // Picks the side that has earned less, since the withdrawable amount is
                        // twice the smaller side. With male 200 and female 150, the female side is
                        // not ahead, so "女生" is picked; equal totals also pick "女生". The picked
                        // word and the red colour go to AppUtil.putStrSearch with the tip text.
                        val nanNv = if (personInfoBean.girlEarningsIntegral > personInfoBean.maleEarningsIntegral) "男生"
                        else "女生"
                        findViewById<TextViewApp>(R.id.jiaqiang_tip_text).text = AppUtil.putStrSearch(mContext, nanNv, "当前可加强女生/男生宣传。可使收益最大化",
                                R.color.red_f0, true)
                    }
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@JifenTabFragment, errorInfo, mView.findViewById(R.id.srl), 1)
            }
        })
    }

    //绑定昨日新增
    private fun requestBangdingZuorixinzeng() {
        if (!mContext.isLoginOnly()) return
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.bangdingNumZuori(), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@JifenTabFragment, mView.findViewById(R.id.srl), 1)
                // A null or empty string shows 0 people; any other text is shown exactly as
                // received.
                if (t.data?.isNotEmpty() == true) {
                    mView.findViewById<TextViewApp>(R.id.zuorixinzeng_text).text = "昨日新增(${t.data}人)"
                } else
                    mView.findViewById<TextViewApp>(R.id.zuorixinzeng_text).text = "昨日新增(0人)"
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@JifenTabFragment, errorInfo, mView.findViewById(R.id.srl), 1)
            }
        })
    }

    //提成收益列表
    private fun requestTichengList() {
        if (!mContext.isLoginOnly()) return
        // Called with 1 and 3, like the other two list requests. The list is cleared and refilled
        // in place because the adapter holds this same ArrayList. The view-more link is hidden
        // when nothing comes back.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.jifenTichengList(1, 3), mContext, this, object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@JifenTabFragment, mView.findViewById(R.id.srl), 1)

                t.data?.let { basePageInfoBean ->
                    mListTichengsy.clear()
                    mListTichengsy.addAll(basePageInfoBean.list)
                    mAdapterTichengsy?.notifyDataSetChanged()

                    mView.findViewById<TextViewApp>(R.id.chakangengduo_shouyi).visibility = if (mListTichengsy.isNullOrEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@JifenTabFragment, errorInfo, mView.findViewById(R.id.srl), 1)
            }
        })


    }

    //收支明细列表
    private fun requestZhangdanList() {
        if (!mContext.isLoginOnly()) return
        // Same refill pattern as the commission list, but here the whole view-more frame is hidden
        // when no entries come back.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.zhangdanListJifen(1, 3), mContext, this, object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@JifenTabFragment, mView.findViewById(R.id.srl), 1)
                t.data?.let { basePageInfoBean ->
                    mListMingxi.clear()
                    mListMingxi.addAll(basePageInfoBean.list)
                    mAdapterMingxi?.notifyDataSetChanged()
                    mView.findViewById<FrameLayout>(R.id.chakangengduo_mingxi_layout).visibility = if (mListMingxi.isNullOrEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@JifenTabFragment, errorInfo, mView.findViewById(R.id.srl), 1)
            }
        })
    }

    //绑定用户
    private fun requestBangdingUserList() {
        if (!mContext.isLoginOnly()) return
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.bangdingUserList(1, 3), mContext, this, object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@JifenTabFragment, mView.findViewById(R.id.srl), 1)

                t.data?.let { basePageInfoBean ->
                    mView.findViewById<TextViewApp>(R.id.bangding_num_text).text = "绑定列表(${basePageInfoBean.total}人)"
                    mListBangding.clear()
                    mListBangding.addAll(basePageInfoBean.list)
                    mAdapterBangding?.notifyDataSetChanged()
                    mView.findViewById<FrameLayout>(R.id.chakangengduo_bangding_layout).visibility = if (mListBangding.isNullOrEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }

            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@JifenTabFragment, errorInfo, mView.findViewById(R.id.srl), 1)
            }
        })
    }

    /**
     * Shows exactly one of the two title/content pairs and hides the other. An unknown tabPosition
     * changes nothing.
     */
    private fun initTabLayout() {
        val mRootView = mView
        when (tabPosition) {
            0 -> {
                mRootView.findViewById<LinearLayout>(R.id.leiji_title_layout).visibility = View.VISIBLE
                mRootView.findViewById<LinearLayout>(R.id.leiji_content_layout).visibility = View.VISIBLE
                mRootView.findViewById<LinearLayout>(R.id.mingxi_title_layout).visibility = View.GONE
                mRootView.findViewById<LinearLayout>(R.id.mingxi_content_layout).visibility = View.GONE
            }
            1 -> {
                mRootView.findViewById<LinearLayout>(R.id.leiji_title_layout).visibility = View.GONE
                mRootView.findViewById<LinearLayout>(R.id.leiji_content_layout).visibility = View.GONE
                mRootView.findViewById<LinearLayout>(R.id.mingxi_title_layout).visibility = View.VISIBLE
                mRootView.findViewById<LinearLayout>(R.id.mingxi_content_layout).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Fills the header from the top-info response and restarts or stops the countdown. It runs
     * again on every refresh.
     */
    private fun initViewData(personInfoBean: PersonInfoBean) {
        val mRootView = mView

        mRootView.run {
            findViewById<TextViewApp>(R.id.jifen_ketixian_text).text = AppUtil.formatPrice(personInfoBean.integral)
            // The withdraw click listener is set again on each response, replacing the previous
            // one.
            findViewById<TextViewApp>(R.id.jifen_tixian_text).setOnClickListener {
                if (AppUtil.isFastClick()) return@setOnClickListener
                TixianJifenWeixinActivity.newInstance(mContext, 0)
            }

            // Uses the first real photo from headIcon, or the default avatar when there is none.
            // Both are rounded at 12dp.
            val headIconList = AppUtil.getPhotoRealList(personInfoBean.headIcon)
            if (headIconList.isNotEmpty()) {
                findViewById<CircleImageView>(R.id.header_icon_img_top).setImageURLRound(headIconList[0], AppUtil.dp2px(12f))
            } else {
                findViewById<CircleImageView>(R.id.header_icon_img_top).setImageURLRound(R.drawable.morentouxiang_update, AppUtil.dp2px(12f))
            }
            findViewById<CircleImageView>(R.id.header_icon_img_top).setOnClickListener {
                if (AppUtil.isFastClick()) return@setOnClickListener
                // Opens the user's own profile with mode 4 for a matchmaker and 0 otherwise. The
                // same flag controls the matchmaker badge below.
                if (personInfoBean.isMatchmaker) {
                    UserInfoActivity.newInstance(mContext, getUserId(mContext), 4)
                } else {
                    UserInfoActivity.newInstance(mContext, getUserId(mContext), 0)
                }
            }
            findViewById<TextViewApp>(R.id.hongniang_tip_text_jifen).visibility = if (personInfoBean.isMatchmaker) {
                View.VISIBLE
            } else
                View.GONE
            findViewById<TextViewApp>(R.id.name_text).text = personInfoBean.nickName


            // bonusTime is compared with the current time in milliseconds and divided down to
            // whole seconds, truncating, so 90800 ms ahead gives 90. A time already passed gives
            // zero or less and takes the expired branch.
            totalTimeDuration = (personInfoBean.bonusTime - System.currentTimeMillis()) / 1000//秒
            if (totalTimeDuration <= 0) {
                findViewById<TextViewApp>(R.id.daojishi_text_jifen).text = "00:00:00"
                findViewById<TextViewApp>(R.id.shengxiao_tip_text).text = "已失效"
                findViewById<TextViewApp>(R.id.shengxiao_tip_text).setTextColor(resources.getColor(R.color.gray_6))
                // Stops a countdown that an earlier response may have left running.
                cancelTimerCountTime()
            } else {
                findViewById<TextViewApp>(R.id.daojishi_text_jifen).text = FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0, totalTimeDuration) * 1000)
                findViewById<TextViewApp>(R.id.shengxiao_tip_text).text = "生效中"
                findViewById<TextViewApp>(R.id.shengxiao_tip_text).setTextColor(resources.getColor(R.color.green_0a807))
                // Starts the per-second ticks from the value just computed.
                startTimerCountTime()
            }

        }


    }

    //提成收益列表
    private fun initMainTichengsyRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        // The list sits inside the nested scroll view, so its own nested scrolling is turned off
        // and the outer view does the scrolling.
        recyclerView.isNestedScrollingEnabled = false
        val baseRecyclerAdapter = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.jifen_item_jifen_ticheng_sy_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    // Row content is handled by JifenTichengsyLayout, which receives the bean at
                    // this position.
                    holder.itemView.findViewById<JifenTichengsyLayout>(R.id.jifenTichengsyLayout).setData(list[position])
                }
            }
        }

        //设置item点击事件
        baseRecyclerAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val personInfoBean = list[position]
            }
        })
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // A change duration of 0 makes rows update without the change animation. The same setting
        // is used in all three list set-ups.
        val itemAnimator: RecyclerView.ItemAnimator? = recyclerView.getItemAnimator()
        if (itemAnimator != null) {
            itemAnimator.changeDuration = 0
        }
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = baseRecyclerAdapter
        return baseRecyclerAdapter
    }

    //明细列表
    private fun initMainMingxiRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val baseRecyclerAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.jifen_item_jifen_mingxi_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.findViewById<JifenMingxiLayout>(R.id.jifenMingxiLayout).setData(list[position])
                    // Even positions (0, 2) get the tip background and odd positions get the title
                    // background, giving alternating rows. Both branches set a background because
                    // holders are reused.
                    if (position % 2 == 0) {
                        holder.itemView.findViewById<JifenMingxiLayout>(R.id.jifenMingxiLayout).jifenRootLayout.setBackgroundResource(R.drawable.jifen_mingxi_tip_bg)
                    } else {
                        holder.itemView.findViewById<JifenMingxiLayout>(R.id.jifenMingxiLayout).jifenRootLayout.setBackgroundResource(R.drawable.jifen_mingxi_title_tip_bg)
                    }
                }
            }
        }

        //设置item点击事件
        baseRecyclerAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val dataInfoBean = list[position]
            }
        })
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator: RecyclerView.ItemAnimator? = recyclerView.getItemAnimator()
        if (itemAnimator != null) {
            itemAnimator.changeDuration = 0
        }
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = baseRecyclerAdapter
        return baseRecyclerAdapter
    }

    //绑定列表
    private fun initMainBangdingRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val baseRecyclerAdapter = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.jifen_item_jifen_bangding_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val personInfoBean = list[position]
                    holder.itemView.findViewById<JifenBangdingLayout>(R.id.jifenBangdingLayout).setData(mContext, personInfoBean)

                    // Rows not yet viewed get the highlight background. Viewed rows clear it with
                    // 0, which is needed because a recycled holder may still carry the highlight.
                    if (!personInfoBean.isView) {
                        holder.itemView.findViewById<JifenBangdingLayout>(R.id.jifenBangdingLayout).bangdingRootLayout.setBackgroundResource(R.drawable.jifen_mingxi_tip_bg)
                    } else {
                        holder.itemView.findViewById<JifenBangdingLayout>(R.id.jifenBangdingLayout).bangdingRootLayout.setBackgroundResource(0)
                    }


                }
            }
        }

        //设置item点击事件
        baseRecyclerAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val personInfoBean = list[position]
                // Opens the bound user's profile with mode 4 when the matchmaker info has a
                // non-zero userId and a non-empty headIcon, and with 0 otherwise.
                UserInfoActivity.newInstance(mContext, personInfoBean.id, if (personInfoBean.matchmakerInfo.userId != 0 && !personInfoBean.matchmakerInfo.headIcon.isNullOrEmpty()) 4 else 0)
            }
        })
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator: RecyclerView.ItemAnimator? = recyclerView.getItemAnimator()
        if (itemAnimator != null) {
            itemAnimator.changeDuration = 0
        }
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = baseRecyclerAdapter
        return baseRecyclerAdapter
    }

    companion object {
        /**
         * Puts both values into the arguments that onCreate reads back; both default to 0.
         */
        fun newInstance(entryType: Int = 0, position: Int = 0): JifenTabFragment {
            val fragment = JifenTabFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

}
