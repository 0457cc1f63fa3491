/*
 * Runs the points top-up screen. It loads the top-up packages and the user's wallet, shows the
 * packages in a four-column grid with exactly one picked, then asks for a payment method and
 * places the order. dealPay takes the order response and either runs the Alipay SDK on a worker
 * thread or builds a WeChat PayReq from the returned JSON. WeChat results come back later as a
 * WxPayEvent on EventBus, matched to this screen by the extData tag. paymentType is shared state:
 * the dialog sets it before requestPay sends it, and dealPay reads it again when the response
 * arrives.
 */
package melvator.hzy.app.jifen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity
import melvator.hzy.app.common.ZhifuDialogFragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class ChongzhiJifenActivity : AppBaseActivity() {
    companion object {
        /**
         * Used both to create the WeChat API object and as the appId of every PayReq, so those two
         * values always match.
         */
        private const val WX_APP_ID = "WX_APP_ID_PLACEHOLDER"

        /**
         * 启动当前页面
         */
        fun newInstance(mContext: Context) {
            // No extras are attached, so the screen needs nothing from its caller and loads all
            // its data itself.
            val intent = Intent(mContext, ChongzhiJifenActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun getEmptyLayout(): View? {
        return findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return  R.layout.jifen_activity_chongzhi_jifen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }
    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("积分充值")
        // The adapter is built over mList itself, so refilling mList and notifying the adapter is
        // enough to redraw the grid.
        mAdapter = initMainRecyclerAdapter(findViewById(R.id.recycler_view), mList)
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            // Drops rapid repeat taps so one press cannot open two payment dialogs.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (mList.isEmpty()) {
                showToast(mContext,"暂无充值套餐")
                return@setOnClickListener
            }
            // Scans for the selected package; if several were flagged the last one would win, but
            // the click handler keeps at most one flagged.
            var info: KindInfoBean? = null
            mList.forEach {
                if (it.isSelectBase) {
                    info = it
                }
            }
            if (info == null) {
                showToast(mContext,"请选择充值套餐")
                return@setOnClickListener
            }
            val dialog = ZhifuDialogFragment.newInstance(info!!.price, 0)
            dialog.setMOnDismissListener(object :BaseDialogFragment.OnDismissListener{
                override fun onConfirmClick(type: Int) {
                    // Stored before requestPay because the request sends it and dealPay later
                    // picks the payment branch from it.
                    paymentType = type
                    requestPay(info!!.id, info!!.type)
                }
            })
            dialog.show(supportFragmentManager, dialog.javaClass.name)
        }
        val tipText = findViewById<TextViewApp>(R.id.chongzhi_tip_text)
        // Highlights the first phrase inside the longer notice using the gray_3 colour.
        tipText.text = AppUtil.putStrSearch(
            mContext,
            "只可用于支付稿费",
            "注意：充值的积分只可用于支付稿费，不可提现或购买金币",
            R.color.gray_3,
            true
        )
        initData()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        // Both requests start back to back without waiting on each other; each success and failure
        // goes through the shared nextInfoCommon and errorInfoCommon handling.
        requestKindList()
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(getUserId(mContext)), mContext, this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(baseResponse: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChongzhiJifenActivity, null)
                    val data = baseResponse.data
                    // A response without data leaves the point labels as they were.
                    if (data != null) {
                        initViewData(data)
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChongzhiJifenActivity, errorInfo, null)
                }
            })
    }

    private fun requestKindList() {
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.getHttpApi().chongzhitaocanList(1,1,30),
            mContext,
            this,
            object : HttpObserver<BasePageInfoBean<KindInfoBean>>(mContext) {
                override fun next(baseResponse: BaseResponse<BasePageInfoBean<KindInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChongzhiJifenActivity, null)
                    val data = baseResponse.data
                    if (data != null) {
                        // The list is refilled in place rather than replaced, because the adapter
                        // keeps a reference to this same list.
                        mList.clear()
                        mList.addAll(data.list)
                        if (mList.isNotEmpty()) {
                            // Pre-selects the first package so the confirm button works without a
                            // tap; with three packages, the first is highlighted and the others
                            // are not.
                            mList[0].isSelectBase = true
                        }
                        mAdapter?.notifyDataSetChanged()
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChongzhiJifenActivity, errorInfo, null)
                }
            })

    }

    private fun initViewData(info: PersonInfoBean) {
        val jifenText = findViewById<TextViewApp>(R.id.keyong_jifen_text)
        // Shown balance is the sum of both point fields, e.g. withdrawableIntegral 10 plus
        // integral 5 is formatted as 15.
        jifenText.text = AppUtil.formatPrice(info.walletInfo.withdrawableIntegral + info.walletInfo.integral)
        val dongjieText = findViewById<TextViewApp>(R.id.dongjie_jifen_text)
        // The frozen-points line is filled in but kept hidden.
        dongjieText.visibility = View.GONE
        dongjieText.text = "当前冻结积分 ${AppUtil.formatPrice(info.walletInfo.frozenIntegral)}"
    }

    private var mAdapter: BaseRecyclerAdapter<KindInfoBean>? = null
    val mList = ArrayList<KindInfoBean>()
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<KindInfoBean>
    ): BaseRecyclerAdapter<KindInfoBean> {
        // Left and right padding is 8dp with clipToPadding off, so items can scroll through the
        // padded edges.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        recyclerView.setPadding(AppUtil.dp2px(8f), 0, AppUtil.dp2px(8f), 0)
        val adapter = object : BaseRecyclerAdapter<KindInfoBean>(
            R.layout.mine_item_chongzhi_taoc_list,
            list,
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(mainHolder: RecyclerView.ViewHolder, position: Int) {
                if (mainHolder is MainViewHolder) {
                    val itemView = mainHolder.itemView
                    val item = list[position]
                    val tipText = itemView.findViewById<TextViewApp>(R.id.jinbi_tip_Text)
                    tipText.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.integral_little,
                        0
                    )
                    val rootLayout = itemView.findViewById<LinearLayout>(
                        R.id.chongzhi_root_layout
                    )
                    // The selected flag drives the row's selected state, which the item layout can
                    // use to draw the highlight.
                    rootLayout.isSelected = item.isSelectBase
                    val priceText =
                        itemView.findViewById<TextViewApp>(R.id.price_tip_text)
                    // Price and point amount go through the same formatter, with the price
                    // suffixed by the yuan character.
                    priceText.text = "${AppUtil.formatPrice(item.price)}元"
                    val text = itemView.findViewById<TextViewApp>(R.id.jinbi_tip_Text)
                    text.text = AppUtil.formatPrice(item.num)
                }
            }
        }

        //设置点击事件
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, viewHolder: RecyclerView.ViewHolder) {
                val info = list[position]
                // Tapping the package that is already selected does nothing and skips a redraw.
                if (info.isSelectBase) {
                    return
                }
                // Clearing every flag before setting the tapped one keeps exactly one package
                // selected.
                list.forEach {
                    it.isSelectBase = false
                }
                info.isSelectBase = true
                adapter.notifyDataSetChanged()
            }
        })
        val layoutManager = GridLayoutManager(mContext, 4)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val animator = recyclerView.itemAnimator
        if (animator != null) {
            // A zero change duration stops the full refresh after each selection from cross-fading
            // every cell.
            animator.changeDuration = 0
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Starts at 1, the WeChat branch in dealPay, until the payment dialog reports the chosen type.
     */
    var paymentType = 1
    fun requestPay(id:Int,type: Int) {
        // Shows a loading dialog; both the success and error handlers pass the extra argument 1 to
        // the shared handlers.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().chongzhiJibinJifen(getUserId(mContext),id,type,paymentType),mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(baseResponse: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChongzhiJifenActivity, null, 1)
                    val data = baseResponse.data
                    // The order string may be null or empty; dealPay decides what that means for
                    // the current payment type.
                    dealPay(data)
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChongzhiJifenActivity, errorInfo, null, 1)
                }
            })
    }

    /**
     * 处理按钮支付
     */
    private fun dealPay(data: String?) {
        if (data==null || data.isEmpty()) {
            // For Alipay (0) or WeChat (1) an empty order string counts as failure; any other type
            // treats it as already paid and goes straight to paySuccess.
            if (paymentType==0 || paymentType==1) {
                showToast(mContext,"支付失败")
                return
            }
            paySuccess()
            return
        }
        when(paymentType){
            0->{
                if (!AppUtilJava.checkAliPayInstalled(mContext)) {
                    showToast(mContext,"需要安装支付宝应用")
                    return
                }
                // payV2 blocks until the user leaves the Alipay flow, so it runs off the main
                // thread. The result is moved back with runOnUiThread because paySuccess shows a
                // toast and finishes the activity.
                Thread {
                    val alipay = PayTask(mContext)
                    val result: Map<String, String> = alipay.payV2(data, true)
                    // 判断resultStatus 为9000则代表支付成功
                    val isPaySuccess: Boolean = result["resultStatus"] == "9000"
                    mContext.runOnUiThread {
                        if (isPaySuccess) {
                            paySuccess()
                        } else {
                            showToast(mContext,"支付失败")
                        }
                    }
                }.start()
            }
            1->{
                // The application context is used so the API object does not depend on this
                // activity instance.
                val wxapi = WXAPIFactory.createWXAPI(mContext.applicationContext,
                    WX_APP_ID, true)
                if (!wxapi.isWXAppInstalled) {
                    showToast(mContext,"需要安装微信应用")
                    return
                }
                Thread(object:Runnable{
                    override fun run() {
                        // The app is registered on the same thread just before sendReq.
                        wxapi.registerApp(WX_APP_ID)
                        val req = PayReq()
                        val jsonObject = JSONObject(data)
                        req.appId = WX_APP_ID
                        // Each field accepts a lowercase or a camelCase key; the camelCase check
                        // runs second and wins if both appear, and a missing key leaves that field
                        // unset.
                        if (jsonObject.has("partnerid")) {
                            req.partnerId = jsonObject.getString("partnerid")
                        }
                        if (jsonObject.has("partnerId")) {
                            req.partnerId = jsonObject.getString("partnerId")
                        }
                        if (jsonObject.has("prepayid")) {
                            req.prepayId = jsonObject.getString("prepayid")
                        }
                        if (jsonObject.has("prepayId")) {
                            req.prepayId = jsonObject.getString("prepayId")
                        }
                        if (jsonObject.has("noncestr")) {
                            req.nonceStr = jsonObject.getString("noncestr")
                        }
                        if (jsonObject.has("nonceStr")) {
                            req.nonceStr = jsonObject.getString("nonceStr")
                        }
                        if (jsonObject.has("timestamp")) {
                            req.timeStamp = jsonObject.getString("timestamp")
                        }
                        if (jsonObject.has("timeStamp")) {
                            req.timeStamp = jsonObject.getString("timeStamp")
                        }
                        if (jsonObject.has("package")) {
                            req.packageValue = jsonObject.getString("package")
                        }
                        if (jsonObject.has("packageValue")) {
                            req.packageValue = jsonObject.getString("packageValue")
                        }
                        if (jsonObject.has("sign")) {
                            req.sign = jsonObject.getString("sign")
                        }
                        // Tags the request with this activity's hash code so eventPay can ignore
                        // WeChat results that belong to other screens.
                        req.extData= mContext.hashCode().toString() //透传参数，用于验证支付结果的页面
                        LogUtil.show("==req.extData:${req.extData}","WxPayEvent")
                        wxapi.sendReq(req)
                    }
                }).start()
            }
        }
    }

    /**
     * Every caller uses the default, so the success toast always shows.
     */
    private fun paySuccess(isShowToast: Boolean = true) {
        if (isShowToast) {
            showToast(mContext,"支付成功")
        }
        // The event is posted before finish so other screens that listen for it can refresh
        // balances.
        EventBusUtil.post(PaySuccessEvent())
        finish()
    }

    /**
     * Delivered on the main thread, so the toasts and finish in paySuccess run safely on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:${eventBus.extData}","WxPayEvent")
        // Handles only results tagged by this activity and of type 1. errCode 0 completes the
        // payment, -2 shows the cancel message, and any other code shows payment failure.
        if (eventBus.extData==mContext.hashCode().toString()) {
            if (eventBus.type== 1) {
                if (eventBus.errCode==0) {
                    paySuccess()
                } else if (eventBus.errCode==-2) {
                    showToast(mContext,"取消支付")
                } else {
                    showToast(mContext,"支付失败")
                }
            }
        }
    }
}
