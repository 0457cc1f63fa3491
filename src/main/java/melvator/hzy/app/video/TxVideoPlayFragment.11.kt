package melvator.hzy.app.video

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.RelativeLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import java.lang.ref.WeakReference
import java.util.ArrayList
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.common.ViewPagerListActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class TxVideoPlayFragment : BaseFragment() {

    // Handler bound to the main thread
    object TimerHandler : Handler(Looper.getMainLooper())

    private var paymentType = 0//0支付宝,1微信

    override fun getLayoutId(): Int {
        return R.layout.video_fragment_video_play
    }

    fun requestZaixianYaoyueList(){}

    private fun requestVodList(){

    }

    private fun requestDataCare() {}

    private fun requestDeleteData(objectId: Int) {}

    private fun requestVodDetail(vodId: Int) {}

    private fun requestVodDetailTemp(vodId: Int) {}

    private fun updateCacheList() {}

    private fun dealPay(data: String?) {
        // Empty data only means failure for Alipay or WeChat. Any other paymentType treats empty
        // data as already paid and posts the success event.
        if (data.isNullOrEmpty()) {
            if (paymentType == 0 || paymentType == 1) {
                mContext.showToast("支付失败")
            } else {
                paySuccess()
            }
            return
        }
        // A paymentType other than 0 or 1 with non-empty data falls through both branches and does
        // nothing.
        if (paymentType == 0) {
            if (AppUtilJava.checkAliPayInstalled(mContext)) {
                // payV2 blocks until the Alipay flow ends, so it runs off the main thread. The
                // result is then handed back to the UI thread.
                Thread(Runnable {
                    //构造PayTask 对象
                    val alipay = PayTask(activity)
                    val result = alipay.payV2(data, true)
                    //获取返回的数据
                    val resultStatus = result["resultStatus"]
                    // If the fragment has been detached by the time the result arrives, activity
                    // is null and the outcome is dropped without a toast.
                    activity?.runOnUiThread {
                        // The code 8000, meaning the result is still being confirmed, does not
                        // post PaySuccessEvent. Only 9000 does.
                        when (resultStatus) {
                            "9000" -> paySuccess()
                            "6001" -> mContext.showToast("支付取消")
                            "8000" -> mContext.showToast("支付结果确认中")
                            else -> mContext.showToast("支付失败")
                        }
                    }
                }).start()
            } else {
                mContext.showToast("需要安装支付宝应用")
            }
        } else if (paymentType == 1) {
            val api = WXAPIFactory.createWXAPI(
                mContext.getApplicationContext(),
                "YOUR_WECHAT_APP_ID",
                true
            )
            if (api.isWXAppInstalled) {
                Thread(Runnable {
                    api.registerApp("YOUR_WECHAT_APP_ID")
                    val req = PayReq()
                    // A string that is not valid JSON throws here on the worker thread, outside
                    // any try block.
                    val jsonObject = JSONObject(data)
                    req.appId = "YOUR_WECHAT_APP_ID"
                    // Both the lower-case and camelCase spellings are accepted. The camelCase
                    // check runs second, so it wins when both are present. A missing key leaves
                    // that field unset. Only "sign" has a single spelling.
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
                    // Lets eventPay match the WeChat callback to this fragment
                    req.extData = hashCode().toString()
                    LogUtil.show("==req.extData:" + req.extData, "WxPayEvent")
                    api.sendReq(req)
                }).start()
            } else {
                mContext.showToast("需要安装微信应用")
            }
        }
    }

    private fun paySuccess(isShowToast: Boolean = true) {
        if (isShowToast) {
            mContext.showToast("支付成功")
        }
        // The success event is posted whether or not the toast is shown.
        EventBusUtil.post(PaySuccessEvent())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        // Events that arrive before the root view is initialised are ignored.
        if (!isInitRoot) {
            return
        }
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "WxPayEvent")
        // The fragment's hashCode was put into extData when the request was sent, so only the
        // instance that started the payment reacts. Events of any other type are ignored. WeChat
        // reports 0 for success and -2 for user cancel, and every other code counts as failure.
        if (eventBus.extData == hashCode().toString() && eventBus.type == 1) {
            when (eventBus.errCode) {
                0 -> {
                    paySuccess()
                }

                -2 -> {
                    mContext.showToast("取消支付")
                }

                else -> {
                    mContext.showToast("支付失败")
                }
            }
        }
    }

    class GestureListener(
        root_view: RelativeLayout, fragment: TxVideoPlayFragment,
        val info: DataInfoBean,
        dianzanText: TextView
    ) : GestureDetector.SimpleOnGestureListener() {
        /**
         * These are weak references so the GestureDetector holding this listener cannot keep the
         * fragment or its views alive. If any reference is cleared, the gesture becomes a no-op.
         * info is still held strongly.
         */
        val weakReference = WeakReference(fragment)
        val weakReferenceLayout = WeakReference(root_view)
        val weakReferenceText = WeakReference(dianzanText)

        override fun onDown(e: MotionEvent): Boolean {
            val root_view = weakReferenceLayout.get()
            val fragment = weakReference.get()
            val dianzanText = weakReferenceText.get()
            if (fragment != null && root_view != null && dianzanText != null) {
                if (fragment.vodRequestEvent?.isLocalVod() == true) {
                    //本地不查看项目
                } else {
                    fragment.continuousClick(e, root_view, info, dianzanText)
                }
            }
            LogUtil.show("===onDown=====", "GestureListener")
            return super.onDown(e)
        }

        override fun onShowPress(e: MotionEvent) {
            LogUtil.show("===onShowPress=====", "GestureListener")
            super.onShowPress(e)
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            LogUtil.show("===onSingleTapConfirmed=====", "GestureListener")
            val fragment = weakReference.get()
            if (fragment != null) {
                // onDoubleTap clears this flag. GestureDetector only confirms a single tap when no
                // second tap follows.
                if (fragment.isInvokeSingleClick) {
                    fragment.pauseOrResumeVideo()
                }
            }
            return super.onSingleTapConfirmed(e)
        }

        override fun onLongPress(e: MotionEvent) {
            LogUtil.show("===onLongPress=====", "GestureListener")
            super.onLongPress(e)
            val targetFragment = weakReference.get()
            if (targetFragment == null) {
                return
            }
            if (targetFragment.isFromMain() == false) {
                return
            }
            if (targetFragment.vodRequestEvent?.isLocalVod()==true) {
                return
            }
            // A user cannot block their own video, so a long press on it does nothing.
            if (targetFragment.mContext.getUserId() == info.singleInfo.userId) {
                //不能屏蔽自己
                return
            }
            val fragment = AppTipDialogFragment.newInstance(
                "屏蔽后刷不到对方\n（同时从消息列表删除）", "屏蔽", R.color.gray_3,
                true, true, "确定", "取消",
                R.color.white, R.color.gray_6, R.drawable.maincolor_big_bg_selector,
                R.drawable.corner_big_gray_ec_gradient, false, 0, 17, false, "", true,
                R.color.main_color, "查看屏蔽列表"
            )
            fragment.mOnDismissListener =
                object : BaseDialogFragment.OnDismissListener {
                    override fun onDestroy() {

                    }

                    override fun onConfirmClick() {
                        // The current isShield is passed along with the ids, so the same call
                        // serves both to block and to unblock.
                        targetFragment.requestLahei(
                            info, info.isShield, info.id.toInt(), info.singleInfo.userId
                        )
                    }

                    override fun onConfirmClick(type: Int) {
                        ViewPagerListActivity.newInstance(
                            targetFragment.mContext, 3, 0, "屏蔽列表"
                        )
                    }

                }
            val mContext = targetFragment.mContext
            fragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            LogUtil.show("===onSingleTapUp=====", "GestureListener")
            return super.onSingleTapUp(e)
        }


        override fun onDoubleTap(e: MotionEvent): Boolean {
            LogUtil.show("===onDoubleTap=====", "GestureListener")
            val fragment = weakReference.get()
            if (fragment != null) {
                // Vertical paging is disabled before multiClickTimer runs, so the double tap
                // cannot also scroll the pager.
                fragment.viewPagerLayoutManager.setIsCanScrollVertical(false)
                fragment.isInvokeSingleClick = false
                fragment.multiClickTimer()
            }
            return super.onDoubleTap(e)
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            LogUtil.show("===onDoubleTapEvent=====", "GestureListener")
            return super.onDoubleTapEvent(e)
        }
    }

    class VodAddListEvent {
        var listVod: ArrayList<DataInfoBean>? = null
        /**
         * By default there is one page and no more to load, until a caller sets otherwise.
         */
        var pageNum = 1
        var isLastPage = true
    }

    private var entryType = 0
    private var categoryId = 0
    var isFromActivity = false

    var vodRequestEvent: VideoPlayFragmentActivity.VodRequestParamsEvent? = null
    var isInvokeSingleClick = true

    companion object {
        fun newInstance(
            entryType: Int, isFromActivity: Boolean = false, categoryId: Int = 0
        ): TxVideoPlayFragment {
            val fragment = TxVideoPlayFragment()
            val bundle = Bundle()
            // Only entryType 1 gets a marginTop, converted to pixels at creation time. For other
            // types the key is absent from the bundle.
            if (entryType == 1) {
                bundle.putInt("marginTop", AppUtil.dp2px(180f))
            }
            bundle.putInt("entryType", entryType)
            bundle.putInt("categoryId", categoryId)
            bundle.putBoolean("isFromActivity", isFromActivity)
            fragment.arguments = bundle
            return fragment
        }
    }

}
