/*
 * Abstract base activity that handles a lost session. A WebSocketEvent with status 401 shows a
 * toast and calls tokenInvalid. tokenInvalid sends a logout request, clears local login info and
 * closes the application's WebSocketUtil connection. It then opens the remote-login tip dialog
 * when the message contains "异地", or goes straight to the login page otherwise. The class also
 * restarts the app through SplashActivity, shows the floating view on resume when startFloatView
 * allows it, and reports successful shares to the backend.
 */
package melvator.hzy.app.base

import android.app.Application

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.showToast

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.common.SplashActivity
import melvator.hzy.app.float_.FloatUtil
import melvator.hzy.app.login.LoginLayoutTaskActivity
import melvator.hzy.app.login.LoginUtil
import melvator.hzy.app.mine.HaibaoTipDialogFragment
import melvator.hzy.app.websocket.WebSocketEvent
import melvator.hzy.app.websocket.WebSocketUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * App基础Activity
 */
abstract class AppBaseActivity : BaseActivity() {

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WebSocketEvent) {//接收到业务后端推送的消息（用户令牌失效）
        // The pushed message is parsed into a response. A null result, or any status other than
        // 401, is ignored.
        val baseResponse =
            AppUtil.getWebSocketBean(event.message)
        LogUtil.show(
            "WebSocketEvent ${javaClass.name}  推送baseResponse?.status:${baseResponse?.status} ",
            "WebSocketUtil"
        )
        if (baseResponse != null) {
            if (baseResponse.status == 401) {
                val responseMsg = baseResponse.msg
                // An empty or null server message falls back to the token_invalid_text string.
                val msg: String =
                    if (responseMsg.isNullOrEmpty()) mContext.getString(R.string.token_invalid_text) else responseMsg
                showToast(mContext, msg)
                // The same message is passed on, so a server text containing "异地" leads to the
                // remote-login dialog instead of the plain login page.
                mContext.tokenInvalid(msg)
            }
        }
    }

    /**
     * 异地登录提示对话框是否显示
     */
    private var isOpenLoginTip = false

    private fun openLoginTipDialog(loginTipMsg: String) {//异地登录提醒
        // This guard blocks duplicate dialogs when several 401 pushes arrive. Once the flag is
        // set, nothing in this class clears it for the life of this activity instance.
        if (isOpenLoginTip || !loginTipMsg.contains("异地"))
            return
        isOpenLoginTip = true
        val fragment = AppTipDialogFragment.newInstance(
            "你的账号在另一台设备登录，如非你本人操作，请修改密码或忽略",
            "登录提示", R.color.gray_3,
            true, false,
            "修改密码", "忽略",
            R.color.main_color,
            R.color.gray_6, R.drawable.maincolor_big_bg_selector,
            R.drawable.corner_big_gray_ec_gradient,
            false, 0, 16
        )
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {//修改密码
                // Both buttons open the same login page with all other activities finished. Only
                // this one passes loginTipMsg on.
                LoginLayoutTaskActivity.newInstance(
                    this@AppBaseActivity,
                    pageType = 2,
                    layoutType = 2,
                    isFinishAll = true,
                    isOpenAppTipDialog = true,
                    loginTipMsg = loginTipMsg
                )
            }

            //忽略-跳到登陆页
            override fun onDismissClick() {
                LoginLayoutTaskActivity.newInstance(
                    this@AppBaseActivity,
                    pageType = 2,
                    layoutType = 2,
                    isFinishAll = true,
                    isOpenAppTipDialog = true
                )

            }
        }
        fragment.show(this.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    override fun requestTuichuDenglu() {//退出登录，给后台发送请求
        // No request is sent when the user is not logged in.
        if (!isLoginOnly)
            return
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpInstanceApi(this.getToken()).tuichudenglu(),
            this,
            this,
            object : HttpObserver<String>(this) {
                override fun next(t: BaseResponse<String>) {
                }

                override fun error(errorInfo: String?) {
                }
            })

    }

    /**
     * 后台token失效，自动退出登录
     */
    override fun tokenInvalid(msg: String?) {//当后台服务令牌失效，已自动退出登录
        // The logout request is built before clearLoginInfo runs, so getToken still reads the
        // stored token.
        requestTuichuDenglu()//发送请求退出登录
        LoginUtil.clearLoginInfo(this)//清除本地用户信息
        val application: Application = application
        // Only the direct WebSocketUtil connection is closed here; a bound WebSocketService is not
        // touched.
        if (application is App) {//释放业务服务端webSocket连接
            val util: WebSocketUtil? = application.webSocketUtil
            if (util != null) util.closeConnect()
        }
        if (!msg.isNullOrEmpty() && msg.contains("异地"))
            openLoginTipDialog(msg)
        else
            LoginLayoutTaskActivity.newInstance(
                this,
                pageType = 2,
                layoutType = 2,
                isFinishAll = true,
                isOpenAppTipDialog = true
            )
    }

    /**
     * 重启APP
     */
    override fun restartAllAct(): Boolean {
        // Other activities are finished first, then the splash page is launched in restart mode,
        // and this activity finishes last.
        AppManager.finishAllActivityExcludeCurrent()
        SplashActivity.newInstance(this, isReStart = true)
        finish()
        // Returning true reports that the restart was handled.
        return true
    }

    override fun onResume() {
        super.onResume()

        // The floating view is re-shown on every resume, but only in activities whose
        // startFloatView returns true.
        if (startFloatView())
            FloatUtil.startFloatView(this)
    }

    override fun shareResult(vodId: Int?) {//分享成功，后台上报
        // The poster dialog is told to close before the id check, so it closes even when nothing
        // is reported.
        EventBusUtil.post(HaibaoTipDialogFragment.CloseHaibaoDialogEvent())//关闭了海报的dialog
        val id = vodId
        // A null or 0 id means no video to report. For example, shareResult(0) only closes the
        // dialog.
        if (id == null || id == 0)
            return
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.vodZhuanfa(id),
            this,
            this,
            object : HttpObserver<String>(this) {
                override fun next(t: BaseResponse<String>) {
                }

                override fun error(errorInfo: String?) {
                }
            })
    }
}
