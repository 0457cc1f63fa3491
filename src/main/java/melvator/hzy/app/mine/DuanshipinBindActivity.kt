/*
 * Shows the current user's bound video-platform accounts in a vertical list, lets the user bind a
 * new one from two text fields, and lets them delete one after confirming. initView builds the
 * adapter over the shared mList and then starts the first load. Every load and every delete
 * changes that same list in place and then notifies the adapter. A successful bind or delete posts
 * RefreshHnInfoEvent. The payment path is separate: dealPay hands an order string to Alipay on a
 * worker thread or to WeChat as a PayReq. The WeChat result comes back through eventPay, and
 * paySuccess ends both paths by posting UpdateUserInfoEvent and finishing the screen.
 */
package melvator.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.VideoAccountJson
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity
import melvator.hzy.app.common.AppTipDialogFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class DuanshipinBindActivity : AppBaseActivity() {
    companion object {
        /**
         * Takes no extras, so what the screen shows depends only on the user id read in
         * requestData.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, DuanshipinBindActivity::class.java))
        }
    }
    override fun getLayoutId(): Int = R.layout.mine_activity_duanshipin_bind

    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    var mAdapter: BaseRecyclerAdapter<VideoAccountJson>? = null
    /**
     * The adapter is built over this exact instance. Always clear, add to or remove from it in
     * place, never reassign it, or the adapter would keep showing a stale list.
     */
    val mList = ArrayList<VideoAccountJson>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header)?.setTitle("视频账号绑定")

        val mainList = findViewById<RecyclerView>(R.id.recycler_view)
        mAdapter = initMainRecyclerAdapter(mainList, mList)

        // Debounced by isFastClick. The two fields are only checked for being empty, so
        // whitespace-only input still reaches requestUpdateData.
        findViewById<TextViewApp>(R.id.confirm_text)?.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener

            // This text is read only for the check. requestUpdateData reads both fields again, so
            // the values sent are whatever the fields hold at that moment.
            val pingtaiName = findViewById<EditTextApp>(R.id.pingtai_mingcheng_edit).text
            if (pingtaiName.isNullOrEmpty()) {
                showToast(mContext, "请输入视频平台名称")
                return@setOnClickListener
            }

            val pingtaiZhanghao = findViewById<EditTextApp>(R.id.pingtai_zhanghao_edit).text
            if (pingtaiZhanghao.isNullOrEmpty()) {
                showToast(mContext, "请复制粘贴平台账号")
                return@setOnClickListener
            }

            requestUpdateData()
        }

        initData()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Uses the same loading-then-fetch sequence as initData, so a retry reloads the whole list
     * from the server.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.httpApi.getBindDuanshipinList(getUserId(mContext)),
            mContext,
            this,
            object : HttpObserver<List<VideoAccountJson>>(mContext) {
                override fun next(t: BaseResponse<List<VideoAccountJson>>) {
                    // The common handler runs before the data is applied. A response with null
                    // data leaves the rows already shown untouched.
                    BaseRequestUtil.nextInfoCommon(mContext, this@DuanshipinBindActivity, null)
                    t.data?.let {
                        initViewData(it)
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@DuanshipinBindActivity, errorInfo, null)
                }
            }
        )
    }

    /**
     * Returns null when the string is null or empty, or when it lacks either a '[' or a '{'.
     * Because of that, "[]" gives null rather than an empty list. "[{...}]" is parsed into a list,
     * and a Gson failure prints the stack trace and also gives null.
     */
    private fun getVodAccountInfoList(json: String?): ArrayList<VideoAccountJson>? {
        if (json.isNullOrEmpty() || !json.contains("[") || !json.contains("{")) {
            return null
        }
        return try {
            Gson().fromJson(json, object : TypeToken<ArrayList<VideoAccountJson>>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun initViewData(list: List<VideoAccountJson>) {
        // Clearing and refilling keeps the list instance the adapter holds, so one
        // notifyDataSetChanged redraws everything.
        mList.clear()
        mList.addAll(list)
        mAdapter?.notifyDataSetChanged()
    }

    private fun initMainRecyclerAdapter(
        mainList: RecyclerView,
        list: ArrayList<VideoAccountJson>
    ): BaseRecyclerAdapter<VideoAccountJson> {
        mainList.isNestedScrollingEnabled = false
        val mAdapter = object : BaseRecyclerAdapter<VideoAccountJson>(
            R.layout.mine_item_shipin_zhanghao_list,
            list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.run {
                        // list here is the mList passed in, so the row data always comes from the
                        // same collection the activity mutates.
                        val json = list[position]
                        val pingtaiNameText = findViewById<TextViewApp>(R.id.pingtai_name_text)
                        pingtaiNameText.text = json.platformName
                        val pingtaiName = findViewById<TextViewApp>(R.id.pingtai_zhanghao_name)
                        pingtaiName.text = json.account
                        // The listeners are set again on every bind, so a recycled view never
                        // keeps the previous row's account or delete target.
                        findViewById<TextViewApp>(R.id.pingtai_zhanghao_name)?.setOnClickListener {
                            if (AppUtil.isFastClick()) return@setOnClickListener
                            AppUtil.copy(mContext, json.account, "已复制")
                        }
                        findViewById<TextViewApp>(R.id.delete_pingtai_text)?.setOnClickListener {
                            if (AppUtil.isFastClick()) return@setOnClickListener
                            // Passes the position captured when this row was bound.
                            // requestDeleteData later removes the entry at that index.
                            deleteTipDialog(json, position)
                        }
                    }
                }
            }
        }.apply {
            setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                    if (AppUtil.isFastClick()) return
                    val json = list[position]
                }

                override fun onItemLongClickListener(
                    position: Int,
                    holder: RecyclerView.ViewHolder
                ) {
                    super.onItemLongClickListener(position, holder)
                }
            })
        }
        mainList.layoutManager = LinearLayoutManager(mContext).also {
            it.orientation = RecyclerView.VERTICAL
        }
        // A change duration of 0 stops rows from cross-fading when notifyDataSetChanged runs after
        // a load or delete.
        mainList.itemAnimator?.changeDuration = 0
        mainList.adapter = mAdapter
        return mAdapter
    }

    /**
     * Only the confirm callback acts. Dismissing the dialog any other way sends no request.
     */
    fun deleteTipDialog(info: VideoAccountJson, position: Int) {
        AppTipDialogFragment.newInstance(
            "确定删除视频账号吗?"
        ).apply {
            setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    requestDeleteData(info, position)
                }
            })
        }.show(
            mContext.supportFragmentManager,
            AppTipDialogFragment::class.java.name
        )
    }

    private fun requestDeleteData(info: VideoAccountJson, position: Int) {
        mContext.showDialogLoading(true)
        // Like requestUpdateData, this opens a loading dialog first and routes both outcomes
        // through the common handlers with the extra 1 argument.
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.deleteDuanshipin(info.id),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@DuanshipinBindActivity, null, 1)
                    showToastCenterText(mContext, t.msg)
                    // The row is dropped locally instead of reloading the list, so the server is
                    // not queried again after a delete.
                    mList.removeAt(position)
                    mAdapter?.notifyDataSetChanged()

                    // Tells other listeners that the bound accounts changed. A bind posts the same
                    // event.
                    EventBusUtil.post(UpdateInfoHongnFragment.RefreshHnInfoEvent())
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@DuanshipinBindActivity, errorInfo, null, 1)
                }
            }
        )
    }

    private fun requestUpdateData() {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.bindDuanshipin(
                getUserId(mContext),
                findViewById<EditTextApp>(R.id.pingtai_mingcheng_edit).text.toString(),
                findViewById<EditTextApp>(R.id.pingtai_zhanghao_edit).text.toString()
            ),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@DuanshipinBindActivity, null, 1)
                    showToastCenterText(mContext, t.msg)

                    EventBusUtil.post(UpdateInfoHongnFragment.RefreshHnInfoEvent())

                    // The inputs are cleared only after success, so a failed bind keeps what the
                    // user typed.
                    findViewById<EditTextApp>(R.id.pingtai_mingcheng_edit)?.setText("")
                    findViewById<EditTextApp>(R.id.pingtai_zhanghao_edit)?.setText("")

                    // The full list is reloaded so the new account shows with the id the server
                    // gave it. The delete button needs that id.
                    requestData()
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@DuanshipinBindActivity, errorInfo, null, 1)
                }
            }
        )
    }

    // 支付
    private fun requestPay(type: Int) {
        // Goes straight to paySuccess whatever type is passed, so no order is created or paid
        // here.
        paySuccess()
    }

    /**
     * Chooses the branch dealPay takes. 0 means Alipay and 1 means WeChat.
     */
    private var paymentType = 1 // 0 支付宝 1 微信
    private fun dealPay(pay: String?) {
        if (pay.isNullOrEmpty()) {
            // With an empty order string, types 0 and 1 report failure. Any other type value
            // counts as paid without any SDK call.
            when (paymentType) {
                0, 1 -> showToast(mContext, "支付失败")
                else -> paySuccess()
            }
        } else {
            when (paymentType) {
                0 -> { // 支付宝
                    if (AppUtilJava.checkAliPayInstalled(mContext)) {
                        // PayTask.payV2 blocks until the Alipay flow returns, so it runs on a new
                        // thread and hands the result back with runOnUiThread.
                        Thread {
                            var isSuccess = false
                            val alipay = PayTask(mContext)
                            val result = alipay.payV2(pay, true)
                            val resultStatus: String? = result.get("resultStatus")
                            // Only a resultStatus of "9000" counts as success. Any other value,
                            // including a missing key, shows the failure toast.
                            if (resultStatus == "9000") {
                                isSuccess = true
                            }
                            mContext.runOnUiThread {
                                if (isSuccess) {
                                    paySuccess()
                                } else {
                                    showToast(mContext, "支付失败")
                                }
                            }
                        }.start()

                    } else {
                        showToast(mContext, "需要安装支付宝应用")
                    }
                }
                1 -> { // 微信
                    val wxApi = WXAPIFactory.createWXAPI(
                        mContext.applicationContext,
                        "YOUR_WX_APP_ID",
                        true
                    ).also {
                        // This return leaves dealPay itself, because also takes an inline lambda.
                        // No thread starts when WeChat is missing.
                        if (!it.isWXAppInstalled) {
                            showToast(mContext, "需要安装微信应用")
                            return
                        }
                    }
                    Thread {
                        wxApi.registerApp("YOUR_WX_APP_ID")

                        val req = PayReq()
                        val jsonObject = JSONObject(pay)
                        req.appId = "YOUR_WX_APP_ID"
                        // Each field accepts a lowercase key and a camelCase key. When both are
                        // present the camelCase one wins because it is checked second:
                        // {"prepayid":"a","prepayId":"b"} sets prepayId to "b".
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
                        // The signature is read only from the lowercase "sign" key.
                        if (jsonObject.has("sign")) {
                            req.sign = jsonObject.getString("sign")
                        }
                        // Tags the request so the WxPayEvent can be matched to this activity
                        req.extData = this.hashCode().toString()
                        LogUtil.show("==req.extData:" + req.extData, "WxPayEvent")
                        // sendReq only starts the WeChat flow. The outcome arrives later as a
                        // WxPayEvent handled by eventPay.
                        wxApi.sendReq(req)
                    }.start()
                }
            }
        }
    }

    /**
     * Every current caller keeps the default, so the review toast always shows. The screen closes
     * right after UpdateUserInfoEvent is posted.
     */
    private fun paySuccess(isShowToast: Boolean = true) {
        if (isShowToast) showToastCenterText(mContext, "已支付\n等待后台审核")
        EventBusUtil.post(UpdateUserInfoEvent())
        mContext.finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "WxPayEvent")
        // Ignores events sent for another activity's request or with a type other than 1, so only
        // the WeChat payment started from this instance is handled.
        if (eventBus.extData != this.hashCode().toString() || eventBus.type != 1) {
            return
        }
        // Error code 0 finishes through paySuccess, and -2 is shown as a cancel. Every other code,
        // such as -1, shows the failure toast and leaves the screen open.
        when (eventBus.errCode) {
            0 -> paySuccess()
            -2 -> showToast(mContext, "取消支付")
            else -> showToast(mContext, "支付失败")
        }
    }
}
