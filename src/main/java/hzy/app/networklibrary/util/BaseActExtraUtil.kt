/*
 * Extension helpers on BaseActivity and Context show custom toasts, read and save the stored user
 * profile, toggle and handle an EditText clear icon, and start share and third-party login calls
 * through the social SDK. Profile data makes a round trip: setUserInfo serialises a PersonInfoBean
 * to JSON plus separate per-field values, and getPersonInfoFromJson later parses that same JSON
 * back. Each @JvmName top-level function forwards to the matching extension, so Java callers can
 * pass the activity as an argument. Every share helper builds a ShareAction on the activity with a
 * MyUmShareListener callback.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.EditText

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMVideo
import com.umeng.socialize.media.UMWeb

import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.LocationInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.db.LoginInfoLitePal
import hzy.app.networklibrary.db.PersonInfoLitePal
import hzy.app.networklibrary.view.TextViewApp

import rx.Subscriber

/**
 * Toast
 */
fun BaseActivity.showToast(msg: String?, toastLayoutId: Int = R.layout.toast_widget) {
    try {
        // A null or empty message shows nothing.
        if (msg.isNullOrEmpty()) return
        // Any message containing 异地 is silently dropped and never shown as a toast.
        if (msg.contains("异地")) return
        // Skipping a finishing activity avoids inflating a view for a window that is going away.
        if (isFinishing) return

        val view = LayoutInflater.from(this).inflate(
                toastLayoutId, null)
        val app = view.findViewById<TextViewApp>(R.id.toast_widget_message)
        app.text = msg
        // The offset from the bottom is one eighth of the screen height, e.g. 240px on a display
        // 1920px tall.
        ToastUtils.setGravity(Gravity.BOTTOM, 0, resources.displayMetrics.heightPixels / 8)
        ToastUtils.showCustomShort(view)
    } catch (e: Exception) {
        // Inflation or lookup failures, such as a custom layout without the toast_widget_message
        // id, are printed and swallowed.
        e.printStackTrace()
    }
}
@JvmName("showToastOf") fun showToast(mContext: BaseActivity, msg: String?, toastLayoutId: Int = R.layout.toast_widget) = mContext.showToast(msg, toastLayoutId)

/**
 * Toast
 */
fun BaseActivity.showToastCenterText(message: String?, toastLayoutId: Int = R.layout.toast_widget_center) {
    try {
        if (message.isNullOrEmpty()) return
        if (message.contains("异地")) return
        if (isFinishing) return

        val view = LayoutInflater.from(this).inflate(
                toastLayoutId, null)
        // This looks up a different id, so any layout passed here must contain
        // toast_widget_message_center.
        val app = view.findViewById<TextViewApp>(R.id.toast_widget_message_center)
        app.text = message
        ToastUtils.setGravity(Gravity.CENTER, 0, 0)
        ToastUtils.showCustomShort(view)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
@JvmName("showToastCenterTextOf") fun showToastCenterText(mContext: BaseActivity, message: String?, toastLayoutId: Int = R.layout.toast_widget_center) = mContext.showToastCenterText(message, toastLayoutId)

fun Context.getPersonInfoFromJson(): PersonInfoBean? {
    // Reads the string that setUserInfo writes with Gson.toJson.
    val userInfo = getUserInfoJsonStr(this)
    var infoBean: PersonInfoBean? = null
    // An empty stored string returns null without parsing.
    if (userInfo.isNotEmpty()) {
        try {
            infoBean = Gson().fromJson<PersonInfoBean>(userInfo, object : TypeToken<PersonInfoBean>() {}.type)
        } catch (e: Exception) {
            // Malformed JSON is logged and also yields null, so callers get null both for no
            // stored user and for bad data.
            LogUtil.show("User json解析异常", "请求日志")
            e.printStackTrace()
        }
    }
    return infoBean
}

fun Context.getLocationInfoFromJson(): LocationInfoBean? {
    // Follows the same pattern for the stored location string: null when it is empty or cannot be
    // parsed.
    val userInfo = getLocationJsonStr(this)
    var infoBean: LocationInfoBean? = null
    if (userInfo.isNotEmpty()) {
        try {
            infoBean = Gson().fromJson<LocationInfoBean>(userInfo, object : TypeToken<LocationInfoBean>() {}.type)
        } catch (e: Exception) {
            LogUtil.show("location json解析异常", "请求日志")
            e.printStackTrace()
        }
    }
    return infoBean
}

/**
 * 保存User Bean
 */
fun BaseActivity.setUserInfo(info: PersonInfoBean) {
    // The whole profile is stored as JSON first; the calls below copy selected fields into
    // separate stored values, turning null strings into "".
    setUserInfoJsonStr(this, Gson().toJson(info))
    // setUrl and setLastUrl both receive the same head icon.
    setUrl(this,info.headIcon ?: "")
    setLastUrl(this,info.headIcon ?: "")
    setName(this, info.nickname ?: "")
    setVipStatus(this, info.vipStatus)
    setIsHasTuijianren(this, info.recommendUserInfo.userId)
    setBanlance(this, info.walletInfo.goldCoins)
    setBanlanceJifen(this, info.walletInfo.withdrawableIntegral)
    setAppNo(this, info.username ?: "")
    setPayPassword(this, info.payPassword ?: "")
    setSingeInfoStatus(this, info.perfectSingleInfo)
    setHongniangInfoStatus(this, info.perfectMatchmakerInfo)
    setBindHongniangId(this, info.recommendId)

    //在后台线程把登录信息和用户信息保存到本地数据库
    if (info.userId != 0)
        // A userId of 0 skips the database writes, so only the stored values above change;
        // otherwise the writes run as a task on the executor from ExecutorObj.
        ExecutorObj.newExecutorService().execute(Runnable {
            val litePal = LoginInfoLitePal()
            // The numeric id is stored as a String in both database records.
            litePal.userId = info.userId.toString()
            litePal.phone = info.phone
            litePal.nickname = info.nickname
            litePal.headIcon = info.headIcon
            litePal.saveOrUpdate()

            val litePal2 = PersonInfoLitePal()
            litePal2.userId = info.userId.toString()
            litePal2.headIcon = info.headIcon
            litePal2.nickname = info.nickname
            litePal2.vipStatus = info.vipStatus
            litePal2.saveOrUpdate()
        })
}
@JvmName("setUserInfoOf") fun setUserInfo(mContext: BaseActivity, info: PersonInfoBean) = mContext.setUserInfo(info)

fun BaseActivity.setDrawable(mContext: Context, editText: EditText, rightResource: Int) {
    // The icon appears only when there is text; an empty field clears all four compound drawables.
    if (editText.length() < 1) {
        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    } else {
        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.resources.getDrawable(rightResource), null)
        editText.compoundDrawablePadding = StringUtil.dp2px(6f)
    }
}

/**
 * des:控制编辑框的清除事件
 */
fun BaseActivity.setRect(editText: EditText, event: MotionEvent) {
    // 获取点击事件发生的X和Y坐标
    val x = event.x.toInt()
    val y = event.y.toInt()
    val rect = Rect()
    editText.getLocalVisibleRect(rect)
    //清除按钮所在的矩形区域，这里的48dp是Drawable的大小和Drawable右边距的总和
    rect.left = rect.right - rect.left - StringUtil.dp2px(48f)
    if (rect.contains(x, y)) {
        //清空文本内容
        editText.setText("")
        // clearTextContent runs after the text has already been emptied.
        clearTextContent()
    }
}

/**
 * des:取消刷新和加载
 */
fun BaseActivity.finishSrl(srl: SmartRefreshLayout) {
    // Calls both methods, so whichever of refresh or load-more is running stops.
    srl.finishRefresh()
    srl.finishLoadmore()
}

fun BaseActivity.shareContent(share_media: SHARE_MEDIA, url: String, title: String?, content: String, imageUrl:String, isVod:Boolean = false, vodId:Int? = null) {
    var umVideo: UMVideo? = null
    var web = UMWeb(url)
    // The listener always receives the web object and vodId, even when a video is shared.
    val listener = MyUmShareListener(mContext, web, vodId)
    web.title = title//标题
    //缩略图
    if(TextUtils.isEmpty(imageUrl)) web.setThumb(UMImage(this, R.drawable.ic_launcher)) else web.setThumb(UMImage(this, imageUrl))
    web.description = content//描述

    if (isVod){
        // The video is built from the same url, title, description and thumbnail rule as the web
        // link.
        umVideo = UMVideo(url)
        umVideo.title = title//标题
        umVideo.description = content//描述
        if(TextUtils.isEmpty(imageUrl)) umVideo.setThumb(UMImage(this, R.drawable.ic_launcher)) else umVideo.setThumb(UMImage(this, imageUrl))
    }

    val shareAction = ShareAction(this).setPlatform(share_media).setCallback(listener)
    // A video is shared only when isVod is true; otherwise the web link is shared.
    if (isVod && umVideo != null){
        shareAction.withMedia(umVideo)//分享内容
    }else{
        shareAction.withMedia(web)//分享内容
    }
    shareAction.share()
}

fun BaseActivity.shareImageBitmap(share_media: SHARE_MEDIA, bitmap: Bitmap?, vodId:Int?){
    // Here the listener gets null in place of a web object.
    val listener = MyUmShareListener(mContext, null, vodId)
    // The same bitmap serves as both the image and its thumbnail.
    val image = UMImage(this, bitmap)
    image.setThumb(UMImage(this, bitmap))
    ShareAction(this).setPlatform(share_media).withMedia(image).setCallback(listener).share()
}
@JvmName("shareImageBitmapOf") fun shareImageBitmap(mContext: BaseActivity, share_media: SHARE_MEDIA, bitmap: Bitmap?, vodId:Int?) = mContext.shareImageBitmap(share_media, bitmap, vodId)

fun BaseActivity.shareImage(share_media: SHARE_MEDIA, imageUrl:String){
    val listener = MyUmShareListener(mContext, null)
    val image = UMImage(this, imageUrl)
    // The thumbnail is always the launcher icon, whatever imageUrl points to.
    image.setThumb(UMImage(this, R.drawable.ic_launcher))
    ShareAction(this).setPlatform(share_media).withMedia(image).setCallback(listener).share()
}

fun BaseActivity.shareImage(share_media: SHARE_MEDIA, imageRes:Int){
    val listener = MyUmShareListener(mContext, null)
    ExecutorObj.newExecutorService().execute(Runnable {
        // The share is built on the UI thread through runOnUiThread, posted from an executor task.
        this.runOnUiThread { 
            val image = UMImage(this, imageRes)
            image.setThumb(UMImage(this, imageRes))
            ShareAction(this).setPlatform(share_media).withMedia(image).setCallback(listener).share()
        }
    })
}

/**
 * 登录
 */
fun BaseActivity.qqLogin() {
    // The QQ profile result is delivered to UMListener.
    UMShareAPI.get(mContext).getPlatformInfo(mContext, SHARE_MEDIA.QQ, UMListener(mContext))
}

/**
 * 登录授权
 */
fun BaseActivity.weixinLogin() {
    UMShareAPI.get(mContext).getPlatformInfo(mContext, SHARE_MEDIA.WEIXIN, UMListener(mContext))
}
@JvmName("weixinLoginOf") fun weixinLogin(mContext: BaseActivity) = mContext.weixinLogin()

/**
 * 获取用户信息
 */
fun BaseActivity.weixinInfo() {
    // Uses the same WEIXIN platform as weixinLogin, but hands the result to UMInfoListener.
    UMShareAPI.get(mContext).getPlatformInfo(mContext, SHARE_MEDIA.WEIXIN, UMInfoListener(mContext))
}
@JvmName("weixinInfoOf") fun weixinInfo(mContext: BaseActivity) = mContext.weixinInfo()

fun Context.requestUpdateRegisterId(registerId:String?){
    // No request is sent while the stored user id is 0.
    if (getUserId(this) == 0) return
    // A null registerId is sent as an empty string.
    BaseRequestUtil.httpApi.updateUserRegisterId(getUserId(this), registerId ?: "")
            .subscribe(object : Subscriber<BaseResponse<String>>() {
                // Errors are ignored, so a failed update leaves no trace here.
                override fun onError(e: Throwable?) {
                }

                override fun onCompleted() {
                }

                override fun onNext(t: BaseResponse<String>?) {
                    // Only logs once a response arrives; the response body is not inspected.
                    LogUtil.show("requestUpdateRegisterId：registerId:$registerId","请求")
                }
            })
}
