/*
 * Umeng callbacks that hand share and third-party authorization results back to the BaseActivity
 * that started them. On success they call into the activity: shareResult for a share,
 * requestWxLogin or requestThirdInfo for authorization. Errors and cancels show a toast. Both
 * authorization listeners read the account fields through the shared account helper.
 */
package hzy.app.networklibrary.util

import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import hzy.app.networklibrary.base.BaseActivity

// 友盟分享、第三方登录的回调，结果交给发起的 Activity

/**
 * 分享结果：成功时 mContext.shareResult(vodId) 上报
 */
class MyUmShareListener(private val mContext: BaseActivity, private val web: UMWeb?, private val vodId: Int? = null) : UMShareListener {

    override fun onStart(platform: SHARE_MEDIA?) {
    }

    override fun onResult(platform: SHARE_MEDIA?) {
        // Logged under the share tag, and only when LogUtil.DEBUG is on.
        LogUtil.show("分享成功 platform:$platform title:${web?.title} vodId:$vodId", "share")
        // vodId is passed unchanged, including its default null.
        mContext.shareResult(vodId)
    }

    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
        mContext.showToast("分享失败")
    }

    override fun onCancel(platform: SHARE_MEDIA?) {
        mContext.showToast("分享取消")
    }
}

/** 授权得到的账号：openid（没有时 uid）、昵称、头像 */
private fun Map<String, String>?.account(): Triple<String, String, String> =
        Triple(this?.get("openid") ?: this?.get("uid") ?: "", this?.get("name") ?: "", this?.get("iconurl") ?: "")

/**
 * 微信、QQ 登录：授权成功后 mContext.requestWxLogin(openid, 昵称, 头像)
 */
class UMListener(private val mContext: BaseActivity) : UMAuthListener {

    override fun onStart(platform: SHARE_MEDIA?) {
    }

    override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
        // Missing keys become empty strings: the account is openid, falling back to uid, and a
        // null data map gives three empty strings.
        val (account, name, url) = data.account()
        mContext.requestWxLogin(account, name, url)
    }

    override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
        mContext.showToast("授权失败")
    }

    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
        mContext.showToast("授权取消")
    }
}

/**
 * 获取微信账号信息：授权成功后 mContext.requestThirdInfo(openid, 昵称, 头像)
 */
class UMInfoListener(private val mContext: BaseActivity) : UMAuthListener {

    override fun onStart(platform: SHARE_MEDIA?) {
    }

    override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
        // Same extraction as UMListener, but the result goes to requestThirdInfo instead of a
        // login request.
        val (account, name, url) = data.account()
        mContext.requestThirdInfo(account, name, url)
    }

    override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
        mContext.showToast("授权失败")
    }

    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
        mContext.showToast("授权取消")
    }
}
