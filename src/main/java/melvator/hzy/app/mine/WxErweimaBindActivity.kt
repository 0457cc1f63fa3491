/*
 * Loads the current user's profile, shows any stored QR image in a rounded preview, and lets the
 * user replace it with a picture from the gallery or camera, remove it, or save it. The headIcon
 * field holds the image being edited, and selection, deletion and the confirm button all act on
 * it. On confirm, a local path is first uploaded to OSS and replaced by the returned file name.
 * The update request is then sent, refresh events are posted and the screen closes. A payment path
 * hands order data to the WeChat or Alipay SDK and ends in paySuccess. WeChat results arrive later
 * as a WxPayEvent, matched to this instance by its hashCode.
 */
package melvator.hzy.app.mine

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType
import cn.luck.picture.lib.entity.LocalMedia

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil

import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * entryType is read from the launching intent before the base onCreate runs. headIcon carries the
 * image through load, pick, upload and save.
 */
class WxErweimaBindActivity : AppBaseActivity() {

    /**
     * Starts as ENTRY_TYPE_DANSHEN, which is also the fallback when the intent has no "entryType"
     * extra.
     */
    private var entryType: Int = ENTRY_TYPE_DANSHEN

    override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.root_layout)

    companion object {
        const val ENTRY_TYPE_DANSHEN = 0
        const val ENTRY_TYPE_HONGNIANG = 1

        // Puts entryType under the "entryType" key, the same key onCreate reads back.
        fun newInstance(mContext: Context, entryType: Int) {
            mContext.startActivity(Intent(mContext, WxErweimaBindActivity::class.java)
                .putExtra("entryType", entryType))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so that entryType is already set when any setup triggered by
        // the base onCreate runs.
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    private fun isFromDanshen() = entryType == ENTRY_TYPE_DANSHEN

    private fun isFromHongniang() = entryType == ENTRY_TYPE_HONGNIANG

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("上传微信二维码")
        findViewById<ImageView>(R.id.header_view_img).setBackgroundResource(R.drawable.add_qr)
        // The delete icon stays hidden until an image is present; initViewData and
        // onActivityResult make it visible.
        findViewById<ImageView>(R.id.img_delete_wx).visibility = View.INVISIBLE

        findViewById<ImageView>(R.id.header_view_img).setOnClickListener {
            // The fast-click guard keeps a double tap from opening the picker twice.
            if (AppUtil.isFastClick()) return@setOnClickListener
            initPictureSelector()
        }

        findViewById<ImageView>(R.id.img_delete_wx).setOnClickListener {
            // Clearing headIcon makes the confirm button refuse to submit until a new image is
            // chosen. Both the bitmap and the drawable are cleared so that no loaded image covers
            // the placeholder background.
            headIcon = ""
            findViewById<ImageView>(R.id.header_view_img).setBackgroundResource(R.drawable.add_qr)
            findViewById<ImageView>(R.id.header_view_img).setImageBitmap(null)
            findViewById<ImageView>(R.id.header_view_img).setImageDrawable(null)
            findViewById<ImageView>(R.id.img_delete_wx).visibility = View.INVISIBLE
        }

        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // headIcon is empty when the profile had no wxCode or the user deleted the image; for
            // example, tapping confirm after delete only shows this toast.
            if (headIcon.isEmpty()) {
                showToast(getMContext(), "请上传微信二维码")
                return@setOnClickListener
            }
            // headIcon is either a remote URL from the profile or a local path from the picker;
            // uploadPhoto chooses the path by that difference.
            uploadPhoto(headIcon)
        }

        //initData
        initData()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 请求网络接口获取数据
     */
    private fun initData() {
        // Shows the loading state over root_layout (see getEmptyLayout) before the profile request
        // is sent.
        showEmptyLoading()
        requestData()
    }

    /**
     * stateView retry
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        // Fetches the current user's profile. Success and error both pass this activity to the
        // shared BaseRequestUtil helpers. On success a non-null data payload fills the preview,
        // and a null payload leaves the placeholder as it is.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfo(getUserId(getMContext())), getMContext(), this, object :
            HttpObserver<PersonInfoBean>(getMContext()) {

            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(getMContext(), this@WxErweimaBindActivity, null)
                t.data?.let { initViewData(it) }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(getMContext(), this@WxErweimaBindActivity, errorInfo, null)
            }
        })
    }

    private fun initViewData(info: PersonInfoBean) {
        // A null or empty wxCode shows the add placeholder without a delete icon.
        if (!info.wxCode.isNullOrEmpty()) {
            headIcon = info.wxCode!!
            // The background is removed so the placeholder drawable does not show behind the
            // loaded image.
            findViewById<ImageView>(R.id.header_view_img).setBackgroundResource(0)
            findViewById<ImageView>(R.id.header_view_img).setImageURLRound(
                headIcon,
                AppUtil.dp2px(12f)
            )
            findViewById<ImageView>(R.id.img_delete_wx).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.header_view_img).setBackgroundResource(R.drawable.add_qr)
            findViewById<ImageView>(R.id.img_delete_wx).visibility = View.INVISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        super.onActivityResult(requestCode, resultCode, result)
        // A null result or a non-OK result code is ignored, so the previous headIcon and preview
        // stay as they were.
        if (result != null) {
            if (resultCode == Activity.RESULT_OK) {
                when (requestCode) {
                    // 188 is the default requestCode that initPictureSelector passes to forResult.
                    188 -> {
                        val selectList = PictureSelector.obtainMultipleResult(result) as List<LocalMedia>
                        // Only the first entry is used; the picker is opened with
                        // selectionMode(1).
                        val media = selectList[0]
                        // A local file path replaces any remote URL, so the next confirm will
                        // upload it.
                        headIcon = media.path
                        findViewById<ImageView>(R.id.header_view_img).setBackgroundResource(0)
                        findViewById<ImageView>(R.id.header_view_img).setImageURLRound(
                            headIcon,
                            AppUtil.dp2px(12f)
                        )
                        findViewById<ImageView>(R.id.img_delete_wx).visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun uploadPhoto(imageUrl: String) {
        // The dialog is shown before either branch; this method dismisses it itself only on OSS
        // failure.
        getMContext().showDialogLoading(true)
        // An empty path skips the upload; the confirm button already blocks this case before
        // calling.
        if (imageUrl.isEmpty()) {
            requestUpdateData()
            return
        }
        if (imageUrl.startsWith("http", true)) {
            requestUpdateData()
        } else {
            // Uploads the local file into the Constant.DIR_IMG directory.
            OSSUploadUtil.uploadOss(getMContext(), imageUrl, Constant.DIR_IMG,
                object : OSSUploadProgressCallback {
                    // Progress is not shown; only the loading dialog marks the work.
                    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    }

                    override fun onFail() {
                        getMContext().showDialogLoading(false)
                        showToast(getMContext(), "上传图片失败")
                    }

                    override fun onSuccess(fileName: String, filePath: String) {
                        LogUtil.show("====fileName=====" + fileName + "=======filePath======="
                                + filePath + "========" + Thread.currentThread().name, this@WxErweimaBindActivity)
                        // The returned fileName, not filePath, becomes headIcon. It must be set
                        // before requestUpdateData, which reads headIcon when it builds the
                        // request.
                        headIcon = fileName
                        requestUpdateData()
                    }
                })
        }
    }

    private fun requestUpdateData() {
        // This method can also be reached directly, so it shows the dialog itself.
        getMContext().showDialogLoading(true)
        // Sends headIcon as the wx code for the current user id.
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.updateUserInfoWxCode(getUserId(getMContext()), headIcon), getMContext(), this, object : HttpObserver<String>(getMContext()) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(getMContext(), this@WxErweimaBindActivity, null, 1)
                showToastCenterText(getMContext(), t.msg)
                // Both refresh events are posted whatever entryType is, so either profile fragment
                // that is listening reloads.
                EventBusUtil.post(UpdateInfoHongnFragment.RefreshHnInfoEvent())
                EventBusUtil.post(UpdateInfoFragment.RefreshDanshenInfoEvent())
                // The screen closes only on success. On error it stays open with the image still
                // selected, so the user can confirm again.
                getMContext()?.finish()
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(getMContext(), this@WxErweimaBindActivity, errorInfo, null, 1)
            }
        })
    }

    /**
     * PictureSelector
     */
    private fun initPictureSelector(requestCode: Int = 188) {
        // Storage read and write permissions are requested first, and the gallery opens only from
        // grantPermission. Both kinds of denial show the same dialog.
        StringUtil.requestPermissions(getMContext(), object: BasePermission {
            override fun grantPermission(name: String) {
                // Opens a single-select image gallery with a camera button and no crop or
                // compression. The result returns through onActivityResult under requestCode.
                PictureSelector.create(this@WxErweimaBindActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_QQ_style) // 主题样式
                    .selectionMode(1) // 单选 or 多选
                    .previewImage(true)                 // 是否可预览图片
                    .imageSpanCount(3) // 每行显示个数
                    .isCamera(true) // 是否显示拍照按钮
                    .isGif(false) // 是否显示gif
                    .isZoomAnim(true) //动画效果
                    .enableCrop(false)// 是否裁剪
                    .freeStyleCropEnabled(true)//裁剪框可拖动
                    .showCropFrame(true)  //是否显示裁剪框
                    .showCropGrid(false)  //是否显示裁剪网格
                    .compress(false) // 是否压缩
                    .synOrAsy(true) //同步true或异步false
                    .minimumCompressSize(100) // 小于x kb的图片不压缩
                    .forResult(requestCode) //结果回调
            }
            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(getMContext(), getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(getMContext(), getString(R.string.duxie_quxian_jujue_tip_text))
            }

        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Chooses the SDK branch in dealPay: 1 for WeChat, 0 for Alipay.
     */
    private var paymentType = 1 //1->:wxpay，0->alipay
    /**
     * Goes straight to paySuccess, which shows the pending-review toast, posts UpdateUserInfoEvent
     * and finishes.
     */
    private fun requestPay(type: Int) {
        paySuccess()
    }

    private fun dealPay(data: String?) {
        // With no order data, paymentType 0 or 1 shows a failure toast. Any other paymentType
        // value goes straight to paySuccess.
        if (data.isNullOrEmpty()) {
            if (paymentType == 1 || paymentType == 0) {
                showToast(getMContext(), "支付失败")
            } else {
                paySuccess()
            }
            return
        }
        when (paymentType) {
            1 -> {//wxPay
                val application = getMContext().applicationContext
                // The application context is passed so the API object is not tied to this
                // activity.
                val wxAPI = WXAPIFactory.createWXAPI(application, "YOUR_WX_APP_ID", true)
                if (wxAPI.isWXAppInstalled) {
                    // The order JSON is parsed and the request is sent on a new worker thread, not
                    // the UI thread.
                    Thread{
                        wxAPI.registerApp("YOUR_WX_APP_ID")
                        val req = PayReq()
                        val orderInfo = JSONObject(data)
                        req.appId = "YOUR_WX_APP_ID"
                        // the order info may use either lower- or camel-case keys
                        if (orderInfo.has("partnerid")) {
                            req.partnerId = orderInfo.getString("partnerid")
                        }
                        // Each camelCase key is checked after its lower-case form, so the
                        // camelCase value wins when both are present; for example,
                        // {"prepayid":"a","prepayId":"b"} sets prepayId to "b".
                        if (orderInfo.has("partnerId")) {
                            req.partnerId = orderInfo.getString("partnerId")
                        }
                        if (orderInfo.has("prepayid")) {
                            req.prepayId = orderInfo.getString("prepayid")
                        }
                        if (orderInfo.has("prepayId")) {
                            req.prepayId = orderInfo.getString("prepayId")
                        }
                        if (orderInfo.has("noncestr")) {
                            req.nonceStr = orderInfo.getString("noncestr")
                        }
                        if (orderInfo.has("nonceStr")) {
                            req.nonceStr = orderInfo.getString("nonceStr")
                        }
                        if (orderInfo.has("timestamp")) {
                            req.timeStamp = orderInfo.getString("timestamp")
                        }
                        if (orderInfo.has("timeStamp")) {
                            req.timeStamp = orderInfo.getString("timeStamp")
                        }
                        if (orderInfo.has("package")) {
                            req.packageValue = orderInfo.getString("package")
                        }
                        if (orderInfo.has("packageValue")) {
                            req.packageValue = orderInfo.getString("packageValue")
                        }
                        if (orderInfo.has("sign")) {
                            req.sign = orderInfo.getString("sign")
                        }
                        // This activity's hashCode, as a decimal string, is sent as extData.
                        // eventPay compares it so that only the instance that sent the request
                        // reacts to the result.
                        req.extData = hashCode().toString()
                        LogUtil.show("==req.extData:" + req.extData, "WxPayEvent")
                        wxAPI.sendReq(req)
                    }.start()
                }else{
                    showToast(getMContext(), "需要安装微信应用")
                }
            }
            0 -> {//aliPay
                if (AppUtilJava.checkAliPayInstalled(getMContext())) {
                    Thread(Runnable {
                        // payV2 runs on the worker thread. Only a resultStatus of exactly "9000"
                        // counts as success; any other or missing status is a failure. The outcome
                        // is handed back to the UI thread because the toast and finish touch the
                        // UI.
                        val isSuccess = PayTask(getMContext()).payV2(data, true)["resultStatus"] == "9000"
                        getMContext().runOnUiThread {
                            if (isSuccess) {
                                paySuccess()
                            } else {
                                showToast(getMContext(), "支付失败")
                            }
                        }
                    }).start()
                }else{
                    showToast(getMContext(), "需要安装支付宝应用")
                }
            }
        }
    }

    private fun paySuccess(isShowToast: Boolean = true) {
        // Every call shown uses the default, so the toast is shown each time.
        if (isShowToast) {
            showToastCenterText(
                getMContext(),
                "已支付\n等待后台审核"
            )
        }
        // Posts UpdateUserInfoEvent for subscribers, then closes the screen.
        EventBusUtil.post(UpdateUserInfoEvent())
        getMContext()?.finish()
    }

    /**
     * WxPayEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "WxPayEvent")
        // Both a matching extData and type 1 are required, so events sent for another instance or
        // with another type are ignored.
        if (eventBus.extData == hashCode().toString() && 1 == eventBus.type) {
            // errCode 0 counts as paid and -2 as cancelled; any other code, for example -1, shows
            // the failure toast.
            if (eventBus.errCode == 0) {
                paySuccess()
            } else if (eventBus.errCode == -2) {
                showToast(getMContext(), "取消支付")
            } else {
                showToast(getMContext(), "支付失败")
            }
        }
    }

    /**
     * Empty, a remote URL, a local picker path, or an OSS file name after upload; it is shared by
     * the preview, delete, confirm, upload and update code.
     */
    private var headIcon = ""

    override fun getLayoutId() = R.layout.mine_activity_weixin_erwm
}
