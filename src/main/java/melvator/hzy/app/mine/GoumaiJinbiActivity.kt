/*
 * Shows a grid of top-up packages that the user picks from and pays for through Alipay or WeChat
 * Pay. Packages load from the server into mList, and the same list instance backs the adapter;
 * each bean's isSelectBase flag holds the user's choice. On confirm, ZhifuDialogFragment reports a
 * channel, which is stored in paymentType before requestPay asks the server for an order string.
 * dealPay gives that string to the Alipay or WeChat SDK. Alipay answers inline; WeChat answers
 * later through a WxPayEvent on EventBus. Both success paths end in paySuccess, which posts
 * PaySuccessEvent and closes the screen.
 */
package melvator.hzy.app.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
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

class GoumaiJinbiActivity : AppBaseActivity() {

    companion object {
        /**
         * Starts the screen straight from the given context; nothing is returned to the caller.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, GoumaiJinbiActivity::class.java))
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }
    override fun getLayoutId(): Int {
        return R.layout.mine_activity_goumai_jinbi
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }



    /**
     * Set once in initView. It is nullable, so the list callback uses a safe call when it
     * refreshes.
     */
    private var mAdapter: BaseRecyclerAdapter<KindInfoBean>? = null
    /**
     * The adapter holds this same instance, so clearing and refilling it and then notifying the
     * adapter redraws the grid without a new adapter.
     */
    private val mList: ArrayList<KindInfoBean> = ArrayList()
    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).title = "购买"
        mAdapter=initMainRecyclerAdapter(findViewById(R.id.recycler_view), mList)
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Drops rapid repeat taps so a double tap cannot open two payment dialogs.
                if (AppUtil.isFastClick()) {
                    return
                }
                if (mList.isEmpty()) {
                    mContext.showToast("暂无充值套餐")
                    return
                }
                // Takes the last bean whose flag is set. Normally exactly one is set, because
                // loading selects index 0 and a tap clears all the others.
                var element: KindInfoBean? = null
                for (bean in mList) {
                    if (bean.isSelectBase) {
                        element = bean
                    }
                }
                if (element == null) {
                    mContext.showToast("请选择充值套餐")
                    return
                }

                // The dialog's confirm callback must store paymentType before calling requestPay,
                // because requestPay reads that field rather than taking the channel as an
                // argument.
                val dialogFragment = ZhifuDialogFragment.newInstance(element!!.price, 1)
                dialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick(type: Int) {
                        paymentType = type
                        requestPay(element!!.id, element!!.type)
                    }
                }

                dialogFragment.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
            }
        })
        initData()
    }

    override fun onResume() {
        super.onResume()
    }

    //初始化数据
    private fun initData() {
        // Shows the base loading state, then starts the same request chain that retry uses.
        showEmptyLoading()
        requestData()
    }

    //重新加载
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    //请求接口
    private fun requestData() {
        // The package list loads asynchronously. nextInfoCommon and initViewData run at once, and
        // initViewData gets an empty PersonInfoBean and does nothing with it.
        requestKindList()
        BaseRequestUtil.nextInfoCommon(mContext, this, null)
        initViewData(PersonInfoBean())
    }

    private fun requestKindList() {
        val bossInfoObservable =
            BaseRequestUtil.httpApi.chongzhitaocanList(1, 0, 30)
        BaseRequestUtil.requestApiPageList(
            bossInfoObservable,
            mContext,
            this,
            object : HttpObserver<BasePageInfoBean<KindInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<KindInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@GoumaiJinbiActivity, null)
                    val bean = t.data
                    // A response with no data leaves the current list and selection as they were.
                    if (bean == null) {
                        return
                    }
                    // Replaces the whole list and preselects the first package, so confirm works
                    // without a tap. With five packages returned, index 0 is highlighted and the
                    // other four are not.
                    mList.clear()
                    mList.addAll(bean.list)
                    if (mList.isNotEmpty()) {
                        mList[0].isSelectBase = true
                    }
                    mAdapter?.notifyDataSetChanged()
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@GoumaiJinbiActivity, errorInfo, null)
                }
            })
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        // Removes side clipping and adds 8dp horizontal padding so the edge items are not flush
        // with the screen.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        recyclerView.setPadding(AppUtil.dp2px(8f), 0, AppUtil.dp2px(8f), 0)
        val adapter: BaseRecyclerAdapter<KindInfoBean> = object : BaseRecyclerAdapter<KindInfoBean>(
            R.layout.mine_item_chongzhi_taoc_list, list
        ) {
            override fun getViewHolder(convertView: View): RecyclerView.ViewHolder {
                return MainViewHolder(convertView)
            }

            override fun initView(viewHolder: RecyclerView.ViewHolder, position: Int) {
                if (viewHolder is MainViewHolder) {
                    val convertView = viewHolder.itemView
                    val bean = list[position]
                    val layout = convertView.findViewById<LinearLayout>(R.id.chongzhi_root_layout)
                    // The item's selected state follows isSelectBase, so each bind redraws the
                    // highlight from the flag.
                    layout.isSelected = bean.isSelectBase
                    var textView = convertView.findViewById<TextViewApp>(R.id.price_tip_text)
                    textView.text = "${AppUtil.formatPrice(bean.price)}元"
                    textView = convertView.findViewById<TextViewApp>(R.id.jinbi_tip_Text)
                    textView.text = AppUtil.formatPrice(bean.num)
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val bean = list[position]
                // A tap on the already selected package does nothing. Any other tap clears every
                // flag, sets the tapped one, and rebinds all items so only one stays highlighted.
                if (bean.isSelectBase) {
                    return
                }
                for (bean in list) {
                    bean.isSelectBase = false
                }
                bean.isSelectBase = true
                adapter.notifyDataSetChanged()
            }
        })
        // Four packages per row. For example, six packages lay out as a row of four and a row of
        // two.
        val layoutManager: RecyclerView.LayoutManager = GridLayoutManager(mContext, 4)
        (layoutManager as GridLayoutManager).orientation = GridLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Written by the dialog callback before each requestPay; 1 is the value used until a choice is
     * made.
     */
    private var paymentType = 1//1:微信，0支付宝
    /**
     * paymentType 0:支付宝，1：微信
     * */
    fun requestPay(id: Int, type: Int) {
        // The loading dialog opened here is closed by the common success and error handlers, which
        // get the extra argument 1.
        mContext.showDialogLoading(true)
        val bossInfoObservable = BaseRequestUtil.httpApi.chongzhiJibinJifen(getUserId(mContext), id, type, paymentType)
        BaseRequestUtil.requestApiString(
                bossInfoObservable,
                mContext,
                this,
                object : HttpObserver<String>(mContext) {
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@GoumaiJinbiActivity, null, 1)
                        val bean = t.data
                        // The response data is the raw payment payload that dealPay hands to the
                        // chosen SDK.
                        dealPay(bean)
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@GoumaiJinbiActivity, errorInfo, null, 1)
                    }
                })
    }

    private fun dealPay(bean: String?) {
        // An empty payload is a failure for channels 0 and 1; for any other paymentType it counts
        // as paid with no SDK call.
        if (bean == null || bean.isEmpty()) {
            if (paymentType == 0 || paymentType == 1) {
                mContext.showToast("支付失败")
            } else {
                paySuccess()
            }
            return
        }
        when(paymentType){
            0->{
                // payV2 blocks until Alipay finishes, so it runs on a new thread. The result map's
                // resultStatus is compared with "9000" to decide success, and the outcome goes
                // back to the UI thread through runOnUiThread.
                if (AppUtilJava.checkAliPayInstalled(mContext)) {
                    Thread(Runnable {
                        val payTask = PayTask(mContext as Activity)
                        val result = payTask.payV2(bean, true)
                        val success: Boolean =
                            "9000" == result["resultStatus"]
                        mContext.runOnUiThread {
                            if (success) {
                                paySuccess()
                            } else {
                                mContext.showToast("支付失败")
                            }
                        }
                    }).start()
                } else {
                    mContext.showToast("需要安装支付宝应用")
                }
            }
            1 -> {
                // Builds the WeChat API with the fixed app id string and only continues if the
                // WeChat app is installed.
                val wxAPI: IWXAPI = WXAPIFactory.createWXAPI(
                        mContext.applicationContext,
                        "WX_APP_ID_PLACEHOLDER",
                        true
                )
                if (wxAPI.isWXAppInstalled) {
                    Thread(Runnable {
                        wxAPI.registerApp("WX_APP_ID_PLACEHOLDER")
                        val payReq = PayReq()
                        // The payload must parse as a JSON object. Each field is accepted in
                        // lowercase or camelCase form. The camelCase key is checked second, so it
                        // wins when both forms are present.
                        val jsonObject = JSONObject(bean)
                        payReq.appId = "WX_APP_ID_PLACEHOLDER"
                        if (jsonObject.has("partnerid")) {
                            payReq.partnerId = jsonObject.getString("partnerid")
                        }
                        if (jsonObject.has("partnerId")) {
                            payReq.partnerId = jsonObject.getString("partnerId")
                        }
                        if (jsonObject.has("prepayid")) {
                            payReq.prepayId = jsonObject.getString("prepayid")
                        }
                        if (jsonObject.has("prepayId")) {
                            payReq.prepayId = jsonObject.getString("prepayId")
                        }
                        if (jsonObject.has("noncestr")) {
                            payReq.nonceStr = jsonObject.getString("noncestr")
                        }
                        if (jsonObject.has("nonceStr")) {
                            payReq.nonceStr = jsonObject.getString("nonceStr")
                        }
                        if (jsonObject.has("timestamp")) {
                            payReq.timeStamp = jsonObject.getString("timestamp")
                        }
                        if (jsonObject.has("timeStamp")) {
                            payReq.timeStamp = jsonObject.getString("timeStamp")
                        }
                        if (jsonObject.has("package")) {
                            payReq.packageValue = jsonObject.getString("package")
                        }
                        if (jsonObject.has("packageValue")) {
                            payReq.packageValue = jsonObject.getString("packageValue")
                        }
                        if (jsonObject.has("sign")) {
                            payReq.sign = jsonObject.getString("sign")
                        }
                        // Tags the request with this context's hash so eventPay can ignore WeChat
                        // results meant for other screens. sendReq only starts payment, and the
                        // outcome arrives later as a WxPayEvent.
                        payReq.extData = mContext.hashCode().toString()
                        LogUtil.show("==req.extData:" + payReq.extData, "WxPayEvent")
                        wxAPI.sendReq(payReq)
                    }).start()
                } else {
                    mContext.showToast("需要安装微信应用")
                }
            }
        }
    }

    /**
     * Posts PaySuccessEvent before finish so subscribers elsewhere hear about the purchase while
     * this screen closes. The toast is on by default.
     */
    private fun paySuccess(isShowToast: Boolean = true) {
        if (isShowToast) {
            mContext.showToast("支付成功")
        }
        EventBusUtil.post(PaySuccessEvent())
        finish()
    }

    /**
     * Runs on the main thread. It acts only when extData matches the hash set in dealPay and the
     * event type is 1. errCode 0 is success, -2 is shown as a cancel, and any other code is a
     * failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "WxPayEvent")
        if ((eventBus.extData == mContext.hashCode().toString()
                        ) && eventBus.type == 1
        ) {
            if (eventBus.errCode == 0) {
                paySuccess()
            } else if (eventBus.errCode == -2) {
                mContext.showToast("取消支付")
            } else {
                mContext.showToast("支付失败")
            }
        }
    }


    /**
     * Called from requestData with a blank bean; its body is empty, so it has no effect.
     */
    private fun initViewData(bean: PersonInfoBean) {
    }



}
