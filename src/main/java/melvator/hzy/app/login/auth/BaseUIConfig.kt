package melvator.hzy.app.login.auth

import android.app.Activity

import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper

import melvator.hzy.app.R

/**
 * 一键登录授权页的界面配置
 */
class BaseUIConfig(private val mActivity: Activity, private val mAuthHelper: PhoneNumberAuthHelper?) {

    companion object {
        /**
         * @param uiType 授权页样式，只有 1 全屏竖屏
         */
        fun init(uiType: Int, activity: Activity, authHelper: PhoneNumberAuthHelper?): BaseUIConfig {
            return BaseUIConfig(activity, authHelper)
        }
    }

    /**
     * 授权页的标题、登录按钮和切换到其他登录方式的文字
     */
    fun configAuthPage() {
        mAuthHelper?.setAuthUIConfig(
            AuthUIConfig.Builder()
                .setNavText(mActivity.getString(R.string.app_name))
                .setLogBtnText("本机号码一键登录")
                .setSwitchAccText("其他登录方式")
                .create()
        )
    }

    /**
     * 授权页的配置在回到页面时不变
     */
    fun onResume() {
    }
}
