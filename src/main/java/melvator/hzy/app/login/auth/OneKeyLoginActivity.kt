/*
 * Runs a one-tap phone login screen. initView sets up the phone auth helper with a token listener,
 * then opens the auth page and asks for a login token. A good token is traded by requestGetPhone
 * for a phone value, then by requestLoginByCode for a LoginInfoBean, which initViewData stores
 * before the screen closes. Every failed step goes through getPhoneInfoFail, which opens the
 * normal login screen and closes this one. Intent extras read in onCreate set the entry and deal
 * types, whether other screens get closed, and a tip message that can add a reset page.
 */
package melvator.hzy.app.login.auth

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet

import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast

import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity
import melvator.hzy.app.login.LoginDealActivity
import melvator.hzy.app.login.LoginLayoutTaskActivity
import melvator.hzy.app.login.LoginUtil

/**
 * Holds the auth helper, its listener and its UI config for the life of the screen, and onDestroy
 * detaches the listener.
 */
class OneKeyLoginActivity : AppBaseActivity() {
    private var mPhoneNumberAuthHelper: PhoneNumberAuthHelper? = null
    private var mTokenResultListener: TokenResultListener? = null
    private var mUIConfig: BaseUIConfig? = null
    /**
     * Passed on unchanged to the fallback login screen; it defaults to 0 when the extra is absent.
     */
    private var entryType = 0
    private var dealType = 0
    /**
     * When true and dealType is 2, every other screen is closed on create; when false, finish
     * plays the custom exit animation.
     */
    private var isFinishAll = true
    /**
     * Only checked for the marker text in the contains calls; an empty message never matches.
     */
    private var loginTipMsg = ""

    override fun getLayoutId(): Int {
        return R.layout.demo_activity_login
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun startFloatView(): Boolean {
        return false
    }

    /**
     * The animation is only overridden after super.finish, so screens opened with isFinishAll =
     * false leave with the same animation pair newInstance used to open them.
     */
    override fun finish() {
        super.finish()
        if (!isFinishAll) {
            mContext.overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
        }
    }

    /**
     * Extras are read before super.onCreate, so the fields are set before the base class calls
     * initView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        entryType = intent.getIntExtra("entryType", entryType)
        dealType = intent.getIntExtra("dealType", dealType)
        loginTipMsg = intent.getStringExtra("loginTipMsg") ?: ""
        isFinishAll = intent.getBooleanExtra("isFinishAll", isFinishAll)
        // Both conditions are needed: with dealType 2 but isFinishAll false, the other screens
        // stay open.
        if (isFinishAll && dealType == 2) {
            AppManager.finishAllActivity()
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * sdkInit must run first: it creates the listener and helper that BaseUIConfig.init and
     * oneKeyLogin then use.
     */
    override fun initView() {
        sdkInit("YOUR_AUTH_SDK_SECRET")
        mUIConfig = BaseUIConfig.init(1, this, mPhoneNumberAuthHelper)
        oneKeyLogin()
    }

    //获取一键登录手机号失败
    private fun getPhoneInfoFail() {
        //跳转到登录页
        LoginLayoutTaskActivity.newInstance(this, entryType, dealType, isFinishAll, false)
        // Opens the reset page on top of the fallback login screen when the tip carries the same
        // marker that onTokenSuccess checks.
        if (loginTipMsg.contains("异地")) {
            LoginDealActivity.newInstance(this, getString(R.string.chongshemima_str), 4, 1)
        }
        // Closes the SDK auth page as well as this activity, so neither stays on screen.
        mPhoneNumberAuthHelper?.quitLoginPage()
        finish()
    }

    /**
     * Builds the listener that drives the whole flow and binds it to the helper instance before
     * the auth info is set.
     */
    fun sdkInit(secretInfo: String?) {
        //创建监听对象
        mTokenResultListener = object : TokenResultListener {
            override fun onTokenSuccess(s: String) {
                Log.e(TAG, "获取token成功：$s")
                try {
                    val tokenRet: TokenRet? = TokenRet.fromJson(s)
                    // Each code is compared on its own. Only 600000 moves the flow on, by sending
                    // the token to the server; 600001 only shows the reset page when the tip
                    // matches. Any other code is only logged.
                    if ("600001" == (tokenRet?.code ?: null)) {
                        Log.i(TAG, "唤起授权页成功：$s")
                        if (loginTipMsg.contains("异地")) {
                            LoginDealActivity.newInstance(this@OneKeyLoginActivity, getString(R.string.chongshemima_str), 4, 1)
                        }
                    }
                    if ("600024" == (tokenRet?.code ?: null)) {
                        Log.i(TAG, "终端支持认证：$s")
                    }
                    if ("600000" == (tokenRet?.code ?: null)) {
                        Log.i(TAG, "获取token成功：$s")
                        requestGetPhone(tokenRet!!.token)
                    }
                } catch (e1: Exception) {
                    e1.printStackTrace()
                    getPhoneInfoFail()//跳转到登录页
                }
            }

            override fun onTokenFailed(s: String) {
                Log.e(TAG, "获取token失败：$s")
                try {
                    val tokenRet: TokenRet? = TokenRet.fromJson(s)
                    // Code 700000 closes only the auth page and this screen. Every other failure
                    // code, or JSON that can't be parsed, falls back to the normal login screen.
                    if ("700000" == (tokenRet?.code ?: null)) {
                        mPhoneNumberAuthHelper?.quitLoginPage()
                        finish()
                    } else {
                        getPhoneInfoFail()//跳转到登录页
                    }
                } catch (e1: Exception) {
                    e1.printStackTrace()
                    getPhoneInfoFail()//跳转到登录页
                }
            }
        }
        /**
         * 创建实例
         */
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(applicationContext, mTokenResultListener)
        /**
         * 开启或者关闭日志打印
         */
        mPhoneNumberAuthHelper?.reporter?.setLoggerEnable(true)
        /**
         * 传入ADM信息
         */
        mPhoneNumberAuthHelper?.setAuthSDKInfo(secretInfo)
    }

    /**
     * The response data is not checked as a phone format; any non-empty string is passed straight
     * to requestLoginByCode as the phone.
     */
    private fun requestGetPhone(token: String) {
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.getMobile(token),
            mContext,
            this@OneKeyLoginActivity,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    val key = t.data
                    if (!key.isNullOrEmpty()) {
                        requestLoginByCode(key)
                    } else {
                        showToast(mContext, "获取手机号失败")
                        getPhoneInfoFail()
                    }
                }

                override fun error(errorInfo: String?) {
                    showToast(mContext, "获取手机号失败")
                    getPhoneInfoFail()
                }

            }
        )
    }

    //一键登录
    private fun requestLoginByCode(phone: String, code: String = "202020") {
        // Called here with just the phone, so the default code argument is sent with every one-tap
        // login.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.loginByCode(phone, code),
            mContext,
            this@OneKeyLoginActivity,
            object : HttpObserver<LoginInfoBean>(mContext) {
                override fun next(t: BaseResponse<LoginInfoBean>) {
                    val data = t.data
                    if (data != null) {
                        initViewData(data)
                    } else {
                        showToast(mContext, "登录失败")
                        getPhoneInfoFail()
                    }
                }

                override fun error(errorInfo: String?) {
                    showToast(mContext, if (errorInfo.isNullOrEmpty()) "登录失败" else errorInfo)
                    getPhoneInfoFail()
                }
            }
        )
    }

    /**
     * Old login info is cleared before the new data is saved, so no field from an earlier account
     * is left behind.
     */
    private fun initViewData(data: LoginInfoBean) {
        LoginUtil.clearLoginInfo(mContext)
        LoginUtil.setLoginInfo(mContext, data)
        AppUtil.saveLoginedAccount(mContext, data)
        LoginUtil.dealLoginData(mContext, data)

        //关闭授权页
        mPhoneNumberAuthHelper?.quitLoginPage()
        finish()
    }

    /**
     * 一键登录
     */
    private fun oneKeyLogin() {
        // Gets the helper again with the same listener, then checks the environment and sets up
        // the page before the token request.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(applicationContext, mTokenResultListener)
        /**
         * 检测当前环境是否支持本机认证
         */
        mPhoneNumberAuthHelper?.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN)
        mUIConfig?.configAuthPage()
        // getLoginToken gets 5000 as its timeout and shows the loading view while the SDK works.
        getLoginToken(5000)
    }

    override fun onDestroy() {
        super.onDestroy()
        //销毁接口回调
        mPhoneNumberAuthHelper?.setAuthListener(null)
    }

    fun getLoginToken(timeout: Int) {
        /**
         * 启动授权页方法
         */
        mPhoneNumberAuthHelper?.getLoginToken(this, timeout)
        showEmptyLoading()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        mUIConfig?.onResume()
    }

    /**
     * The login info is saved before the phone check. An account with no phone opens the bind page
     * and returns without dealLoginData, and a null data does nothing apart from hiding the
     * loading dialog.
     */
    override fun requestWxLogin(platformAccount: String, name: String, url: String) {
        showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.weixinLogin(platformAccount, name, url),
            mContext,
            this@OneKeyLoginActivity,
            object : HttpObserver<LoginInfoBean>(mContext) {
                override fun next(t: BaseResponse<LoginInfoBean>) {
                    showDialogLoading(false)
                    val data = t.data
                    if (data != null) {
                        LoginUtil.setLoginInfo(mContext, data)
                        if (data.phone.isNullOrEmpty()) {
                            LoginDealActivity.newInstance(mContext, getString(R.string.bind_phone_str), 5, 1)
                            return
                        }
                        LoginUtil.dealLoginData(mContext, data)
                    }
                }

                override fun error(errorInfo: String?) {
                    showDialogLoading(false)
                    showToast(mContext, errorInfo)
                }
            }
        )
    }

    companion object {
        private val TAG = OneKeyLoginActivity::class.java.simpleName

        /**
         * isFinishAll and loginTipMsg have defaults; a null tip is sent as an empty string, so
         * onCreate always reads a non-null value.
         */
        fun newInstance(
            mContext: Context,
            entryType: Int,
            dealType: Int,
            isFinishAll: Boolean = true,
            loginTipMsg: String? = ""
        ) {
            val intent = Intent(mContext, OneKeyLoginActivity::class.java)
                .putExtra("entryType", entryType)
                .putExtra("dealType", dealType)
                .putExtra("isFinishAll", isFinishAll)
                .putExtra("loginTipMsg", loginTipMsg ?: "")
            val isActivity = mContext is Activity
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an Activity.
            if (!isActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            mContext.startActivity(intent)

            //不关闭其他页面时使用
            if (!isFinishAll && isActivity) {
                (mContext as Activity).overridePendingTransition(
                    R.anim.start_anim,
                    R.anim.out_anim
                )
            }
        }
    }

    /**
     * Asks for at most one running task and logs the class name of its top activity; nothing is
     * returned.
     */
    fun getTopActivity() {
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val runningTaskInfo: List<ActivityManager.RunningTaskInfo>? = manager.getRunningTasks(1)
        if (runningTaskInfo != null && runningTaskInfo.size > 0) {
            val cpn = runningTaskInfo[0].topActivity
            LogUtil.show("cpn?.className:${cpn?.className}", TAG)
        }
    }
}
