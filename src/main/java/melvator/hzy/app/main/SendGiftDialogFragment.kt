/*
 * Shows a dialog where the user picks one gift from a horizontal list and confirms it, either as a
 * plain gift or to join another user's invitation that sets a minimum coin price. Arguments read
 * in onCreate set the titles, which tip rows show and the price threshold. Building the view
 * starts three independent requests: the gift list, the current user's profile and the target
 * user's profile. Each response reaches the fragment through an observer holding weak references
 * and fills mList, the stored balance or isReceiveMsg. The SMS toggle and the confirm button read
 * that shared state, and confirm passes the selected gift, with its sendMsg flag, to
 * mOnDismissListener before dismissing.
 */
package melvator.hzy.app.main

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getBanlance
import hzy.app.networklibrary.util.getChengyijinHint
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.setBanlance
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.TextViewApp

import java.lang.ref.WeakReference

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.common.HorizontalScrollBarDecoration
import melvator.hzy.app.common.view.RingView
import melvator.hzy.app.mine.GoumaiJinbiActivity

class SendGiftDialogFragment : BaseDialogFragment() {

    /**
     * User whose profile is fetched only to read isReceiveMsg; stays 0 unless the arguments supply
     * it.
     */
    private var targetUserId = 0
    /**
     * Matters only when isFromSongli is false; then true hides the SMS notice row and its text.
     */
    private var isFromZaixianyaoyue = false
    /**
     * True means a plain gift: no minimum price applies, the confirm label is "送出" and the
     * sincerity-coin tip row is hidden.
     */
    private var isFromSongli = false
    /**
     * When false, outside touches and the back key cannot close the dialog (see initView).
     */
    private var isCancel = true
    /**
     * Compared with >= against each gift's sellPrice, so a gift priced exactly at this value
     * qualifies.
     */
    private var jinbiNum = 0.0//最低诚意金币数
    /**
     * Checked only when greater than 0; a value of 0 turns off the reserve check in both the SMS
     * toggle and confirm.
     */
    private var dingxiangzsNum = 0.0//定向展示需预留的金币数
    /**
     * Shared by reference with the adapter; initViewData clears and refills this same list so the
     * adapter sees new gifts without being replaced.
     */
    private val mList = ArrayList<KindInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<KindInfoBean>? = null
    /**
     * Stays 0 until the target profile arrives, so the SMS toggle is refused until then or when
     * the target has it at 0.
     */
    private var isReceiveMsg = 0
    /**
     * Root layout handed to the base class as its empty-layout view, used by showEmptyLoading.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    companion object {
        /**
         * Keys written here must match those read in onCreate; isCancel defaults to true, so
         * callers pass false only to lock the dialog open.
         */
        fun newInstance(
            targetUserId: Int,
            isFromSongli: Boolean,
            jinbiNum: Double,
            dingxiangzsNum: Double,
            isFromZaixianyaoyue: Boolean,
            isCancel: Boolean = true
        ): SendGiftDialogFragment {
            val fragment = SendGiftDialogFragment()
            val bundle = Bundle()
            bundle.putInt("targetUserId", targetUserId)
            bundle.putBoolean("isFromZaixianyaoyue", isFromZaixianyaoyue)
            bundle.putBoolean("isCancel", isCancel)
            bundle.putBoolean("isFromSongli", isFromSongli)
            bundle.putDouble("jinbiNum", jinbiNum)
            bundle.putDouble("dingxiangzsNum", dingxiangzsNum)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_send_gift_dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        // Without arguments every field keeps its declared default.
        if (bundle != null) {
            isFromSongli = bundle.getBoolean("isFromSongli")
            isFromZaixianyaoyue = bundle.getBoolean("isFromZaixianyaoyue")
            targetUserId = bundle.getInt("targetUserId")
            isCancel = bundle.getBoolean("isCancel")
            dingxiangzsNum = bundle.getDouble("dingxiangzsNum")
            jinbiNum = bundle.getDouble("jinbiNum")

        }
    }

    /**
     * Builds the view and loads data lazily once the fragment becomes visible, and only while the
     * root is not yet initialized, so repeated visibility changes do not reload.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isUserVisible() && !isInitRoot()) {
                initRootLayout()
                initData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * Each view creation builds the root layout and issues all three requests again.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        dialog?.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the back key, so with isCancel false only the cancel button, the
        // recharge link or a successful confirm close the dialog.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                true
            } else {
                false
            }
        }
        mView.findViewById<TextViewApp>(R.id.title_text).text = "送礼物"
        mView.findViewById<TextViewApp>(R.id.confirm_text).text = if (isFromSongli) "送出" else "参与邀约"

        mView.findViewById<LinearLayout>(R.id.chengyijin_tip_layout).visibility =
                if (isFromSongli) View.GONE else View.VISIBLE
        // Hidden only when joining an online invitation; plain gifts and other invitations show
        // the SMS option.
        mView.findViewById<LinearLayout>(R.id.duanxin_tongzhi_tip_layout).visibility =
                if (!isFromSongli && isFromZaixianyaoyue) View.GONE else View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.duanxin_tongzhi_tip_text).visibility =
                if (!isFromSongli && isFromZaixianyaoyue) View.GONE else View.VISIBLE


        // Info icon visibility follows the stored getChengyijinHint flag.
        if (getChengyijinHint(mContext)) {
            mView.findViewById<ImageView>(R.id.chengyijin_tip_img).visibility = View.VISIBLE
        } else {
            mView.findViewById<ImageView>(R.id.chengyijin_tip_img).visibility = View.GONE
        }
        mView.findViewById<ImageView>(R.id.chengyijin_tip_img).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The explanation dialog opens only while the stored flag is true; its dismiss
            // listener re-reads the flag afterwards so the icon matches the stored value.
            if (getChengyijinHint(mContext)) {
                val l_content_str = AppUtil.putStrMultiAte(
                    null, mContext, arrayOf("未回复/拒绝", "同意","退回","扣除"), null,
                    "诚意金币为对方在发布邀约时冻结的金币数（1金币=1元），若想参与Ta的邀约，你需送出等额及以上金币数的礼物，以保证双方诚意对等！\n\n参与在线邀约，（30分钟内）倒计时结束对方未回复/拒绝，你的金币退回。同意则扣除双方金币。\n\n参与离线送礼，（24小时内）倒计时结束对方未回复/拒绝，你的金币退回。同意则需等额扣除双方金币。", "", R.color.gray_3, true
                )
                AppTipDialogFragment.newInstance(
                    l_content_str, "", R.color.gray_3, true, true, "知道了", "取消", R.color.white,
                    R.color.gray_6, R.drawable.maincolor_big_bg_selector,
                    R.drawable.corner_big_gray_ec_gradient, true, 3, 16
                ).apply {
                    setClearAlpha(false)
                    mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onDestroy() {
                            if (getChengyijinHint(this@SendGiftDialogFragment.mContext)) {
                                mView.findViewById<ImageView>(R.id.chengyijin_tip_img).visibility =
                                    View.VISIBLE
                            } else {
                                mView.findViewById<ImageView>(R.id.chengyijin_tip_img).visibility =
                                    View.GONE
                            }
                        }
                    }
                    show(this@SendGiftDialogFragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                }

            }
        }
        // Opens the coin purchase screen and closes this dialog, so the balance is fetched again
        // the next time the dialog is created.
        mView.findViewById<TextViewApp>(R.id.chongzhi_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            GoumaiJinbiActivity.newInstance(mContext)
            dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.zuidi_jinbi_text).text =
                "对方设置最低诚意金：${AppUtil.formatPrice(jinbiNum)}"
        mView.findViewById<TextViewApp>(R.id.yuliu_tip_text).text = "需预留100及以上金币"
        // Tapping is refused when the target does not accept SMS. Plain gifts need a balance of at
        // least 100. Invitations with dingxiangzsNum above 0 need at least dingxiangzsNum and then
        // still at least 100. For example, with dingxiangzsNum 50 and balance 80 the first check
        // passes but the 100 check shows its toast.
        mView.findViewById<ImageView>(R.id.duanxin_tongzhi_tip_img).setOnClickListener {
            if (isReceiveMsg == 0) {
                showToast(mContext, "对方已拒绝接收短信")
                return@setOnClickListener
            }
            if (isFromSongli) {
                // getBanlance returns the value stored by setBanlance when the current user's
                // profile arrived.
                if (getBanlance(mContext) < 100) {
                    showToast(mContext, "短信通知对方，需预留100及以上金币")
                    return@setOnClickListener
                }
            } else {
                if (dingxiangzsNum > 0 && getBanlance(mContext) < dingxiangzsNum) {
                    showToast(
                        mContext,
                        "对方设置了定向展示，短信通知对方需预留${AppUtil.formatPrice(dingxiangzsNum)}及以上金币"
                    )
                    return@setOnClickListener
                } else {
                    if (getBanlance(mContext) < 100) {
                        showToast(mContext, "短信通知对方，需预留100及以上金币")
                        return@setOnClickListener
                    }
                }
            }
            // Selection state of this image is the only record of the SMS choice; confirm reads it
            // into sendMsg.
            mView.findViewById<ImageView>(R.id.duanxin_tongzhi_tip_img).isSelected =
                    !mView.findViewById<ImageView>(R.id.duanxin_tongzhi_tip_img).isSelected

        }
        mView.findViewById<ImageButton>(R.id.cancel_img).setOnClickListener {
            dismiss()
        }
        //确定
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            // Fast-click guard keeps a double tap from confirming twice.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            //参与他人定向
            if (!isFromSongli && dingxiangzsNum > 0 && getBanlance(mContext) < dingxiangzsNum) {
                showToast(
                    mContext,
                    "对方设置了定向展示，需预留${AppUtil.formatPrice(dingxiangzsNum)}及以上金币才可参与邀约"
                )
                return@setOnClickListener
            }

            // The loop runs to the end without breaking, so if several items were flagged the last
            // one is sent.
            var selectModel: KindInfoBean? = null
            for (i in 0 until mList.size) {
                val model = mList[i]
                if (model.isSelectBase) {
                    selectModel = model
                }
            }

            if (selectModel != null) {
                // 1 when the SMS toggle image is selected, otherwise 0.
                selectModel.sendMsg = if (mView.findViewById<ImageView>(R.id.duanxin_tongzhi_tip_img).isSelected) 1 else 0
                // The listener gets the gift before the dialog is dismissed.
                mOnDismissListener?.onConfirmClick(selectModel)
                dismiss()
            } else {
                showToast(mContext, "请选择礼物")
            }


        }
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)
    }

    private fun initListData(): ArrayList<KindInfoBean> {

        val list = ArrayList<KindInfoBean>()
        // 初始化数据
        for (i in 0..9) {
            val model = KindInfoBean()
            model.isSelectBase = i == 0
            list.add(model)
        }
        return list
    }

    /**
     * Sticky events are cleared before the base onStart runs. Then the root is measured without
     * constraints and the dialog height is set to the content height; initViewData repeats this
     * after the list fills because the height changes.
     */
    override fun onStart() {
        EventBusUtil.removeAllSticky()
        super.onStart()
        mView.findViewById<LinearLayout>(R.id.root_layout)
                .measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        setDialogHeight(mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight)
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Same steps as initData: show the loading state, then issue all three requests again.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        // The three requests run independently and may complete in any order; each observer
        // updates only its own part of the state.
        BaseRequestUtil.requestApiList(
                BaseRequestUtil.httpApi.giftList(),
                mContext, this, MyHttpObserver(mContext, this)
        )
        //当前用户信息
        BaseRequestUtil.requestApiEntity(
                BaseRequestUtil.httpApi.userInfo(getUserId(mContext)), mContext,
                this, MyHttpObserverUserInfo(false, mContext, this)
        )
        //目标用户信息
        BaseRequestUtil.requestApiEntity(
                BaseRequestUtil.httpApi.userInfo(targetUserId), mContext,
                this, MyHttpObserverUserInfo(true, mContext, this)
        )
    }

    /**
     * Weak references let a pending request finish without keeping the activity or fragment alive;
     * if either has been collected the callback does nothing. isFromTarget decides whether the
     * profile is read as the target's or the current user's.
     */
    private class MyHttpObserverUserInfo(
            val isFromTarget: Boolean,
            mContext: BaseActivity,
            mFragment: SendGiftDialogFragment
    ) : HttpObserver<PersonInfoBean>(mContext) {
        val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(mContext)
        val weakReferenceFragment: WeakReference<SendGiftDialogFragment> = WeakReference(mFragment)

        override fun next(t: BaseResponse<PersonInfoBean>) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mActivity != null && mFragment != null) {
                mFragment.showDialogLoading(false)
                // A response with null data only clears the loading indicator.
                t.data?.let {
                    mFragment.initViewDataUser(isFromTarget, it)
                }
            }
        }

        override fun error(errorInfo: String) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mActivity != null && mFragment != null) {
                mFragment.showDialogLoading(false)
            }
        }
    }

    /**
     * The target profile sets only isReceiveMsg. The current user's profile shows the balance and
     * stores it with setBanlance, which the SMS toggle and confirm later read through getBanlance.
     */
    private fun initViewDataUser(isFromTarget: Boolean, info: PersonInfoBean) {
        if (isFromTarget) {
            isReceiveMsg = info.isReceiveMsg
        } else {
            mView.findViewById<TextViewApp>(R.id.jinbi_yue_text).text =
                    "金币余额：${AppUtil.formatPrice(info.walletInfo.goldCoins)}"
            setBanlance(mContext, info.walletInfo.goldCoins)
        }
    }

    /**
     * Observer for the gift list; success and failure both pass the refresh layout to the shared
     * request handlers before clearing the dialog loading indicator.
     */
    private class MyHttpObserver(
            mContext: BaseActivity,
            mFragment: SendGiftDialogFragment
    ) : HttpObserver<List<KindInfoBean>>(mContext) {
        val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(mContext)
        val weakReferenceFragment: WeakReference<SendGiftDialogFragment> = WeakReference(mFragment)

        override fun next(t: BaseResponse<List<KindInfoBean>>) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mActivity != null && mFragment != null) {
                BaseRequestUtil.nextInfoCommon(
                        mActivity,
                        mFragment,
                        mFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl)
                )
                mFragment.showDialogLoading(false)
                // Null data leaves mList as it was.
                t.data?.let {
                    mFragment.initViewData(it)
                }
            }
        }

        override fun error(errorInfo: String) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mActivity != null && mFragment != null) {
                BaseRequestUtil.errorInfoCommon(
                        mActivity,
                        mFragment,
                        errorInfo,
                        mFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl)
                )
                mFragment.showDialogLoading(false)
            }
        }
    }

    /**
     * Rebuilds the gift list from a response. When not sending a plain gift, the first gift whose
     * price reaches jinbiNum becomes selected; with jinbiNum 52 and prices 10, 50, 66, 99, index 2
     * is selected and scrolled to. If no gift reaches it, no gift is selected.
     */
    private fun initViewData(data: List<KindInfoBean>) {
        mList.clear()
        mList.addAll(data)
        //默认选中第一个不低于最低诚意金的礼物
        var selectIndex = if (isFromSongli) 0 else -1
        if (!isFromSongli) {
            for (i in 0 until mList.size) {
                val model = mList[i]
                if (model.sellPrice >= jinbiNum) {
                    selectIndex = i
                    break
                }
            }
        }

        // The range check also covers an empty list: for a plain gift with no items, index 0 fails
        // 0 <= -1, so nothing is selected or scrolled to.
        if (selectIndex >= 0 && selectIndex <= mList.size - 1) {
            val item = mList[selectIndex]
            item?.isSelectBase = true
        }
        mAdapter?.notifyDataSetChanged()

        if (selectIndex >= 0 && selectIndex <= mList.size - 1) {
            mView.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(selectIndex)
        }
        // Re-measures after the list fills so the dialog height matches the new content.
        mView.findViewById<LinearLayout>(R.id.root_layout)
                .measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        setDialogHeight(mView.findViewById<LinearLayout>(R.id.root_layout).getMeasuredHeight())

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }

    /**
     * Sets up a horizontal gift list with 8dp padding (16dp at the bottom) that, with
     * clipToPadding off, scrolls under the padding; image corners use a 6dp radius.
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {

        val radius: Int = AppUtil.dp2px(6f)
        recyclerView.clipToPadding = false
        recyclerView.setPadding(
                AppUtil.dp2px(8f),
                AppUtil.dp2px(8f),
                AppUtil.dp2px(8f),
                AppUtil.dp2px(16f)
        )
        // Declared before assignment so the click handlers inside the anonymous adapter can call
        // notifyDataSetChanged on it.
        lateinit var mAdapter: BaseRecyclerAdapter<KindInfoBean>
        mAdapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.main_item_gift_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val model = list[position]
                    //礼物金币
                    if (!isFromSongli) {
                        // For invitations, gifts below jinbiNum are drawn at half opacity; plain
                        // gifts never change alpha here.
                        if (model.sellPrice >= jinbiNum) {
                            view.findViewById<FrameLayout>(R.id.gift_info_layout).alpha = 1f
                        } else {
                            view.findViewById<FrameLayout>(R.id.gift_info_layout).alpha = 0.5f
                        }
                    }

                    view.findViewById<FrameLayout>(R.id.gift_info_layout).isSelected =
                            model.isSelectBase
                    view.findViewById<RingView>(R.id.gift_select_tip_view).visibility =
                            if (model.isSelectBase) View.VISIBLE else View.INVISIBLE
                    view.findViewById<ImageView>(R.id.gift_img).setImageURLRound(model.url, radius)
                    view.findViewById<TextViewApp>(R.id.price_text).text =
                            AppUtil.formatPrice(model.sellPrice)
                    view.findViewById<TextViewApp>(R.id.name_text).text = model.name ?: ""

                    // An allowed gift that is already selected opens its large image. Otherwise
                    // every item is cleared and this one selected, keeping a single selection. A
                    // gift below the minimum shows a toast instead: with jinbiNum 52, a tap on a
                    // gift priced 50 is refused.
                    view.findViewById<FrameLayout>(R.id.gift_info_layout).setOnClickListener {
                        if (isFromSongli || model.sellPrice >= jinbiNum) {
                            if (model.isSelectBase) {
                                //显示大图
                                GiftTipDialogFragment.newInstance(model.url ?: "").apply {
                                    setClearAlpha(false)
                                    show(
                                            this@SendGiftDialogFragment.mContext.supportFragmentManager,
                                            GiftTipDialogFragment::class.java.name
                                    )
                                }
                            } else {
                                for (model in list) {
                                    model.isSelectBase = false
                                }
                                model.isSelectBase = true
                                mAdapter.notifyDataSetChanged()
                            }
                        } else {
                            showToast(mContext, "礼物金币须不小于${AppUtil.formatPrice(jinbiNum)}金币")
                        }
                    }

                    // A long press always opens the large image, even for gifts below the minimum,
                    // and returning true consumes the event so no click follows.
                    view.findViewById<FrameLayout>(R.id.gift_info_layout)
                            .setOnLongClickListener {
                                //显示大图
                                GiftTipDialogFragment.newInstance(model.url ?: "").apply {
                                    setClearAlpha(false)
                                    show(
                                            this@SendGiftDialogFragment.mContext.supportFragmentManager,
                                            GiftTipDialogFragment::class.java.name
                                    )
                                }
                                true
                            }
                }
            }
        }
        // 设置布局管理器
        val layoutManager =
                LinearLayoutManager(mContext)
        // Horizontal orientation lays the gifts out in one scrolling row.
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        // Adds the horizontal scroll bar drawn by HorizontalScrollBarDecoration.
        recyclerView.addItemDecoration(HorizontalScrollBarDecoration())

        // 解决数据更新闪烁问题
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        // 设置适配器
        recyclerView.adapter = mAdapter
        return mAdapter


    }

}
