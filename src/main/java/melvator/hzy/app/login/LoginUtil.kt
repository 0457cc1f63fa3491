/*
 * Writes the fields of a login response through the set* helpers and later clears them, opening
 * MainActivity once login is done. Each change is announced on the event bus with LoginDealEvent.
 * The flag is false after setLoginInfo and true after clearLoginInfo, so subscribers can tell
 * login from logout.
 */
package melvator.hzy.app.login

import android.content.Context

import hzy.app.networklibrary.basbean.LoginDealEvent
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.setAppNo
import hzy.app.networklibrary.util.setBanlance
import hzy.app.networklibrary.util.setBanlanceJifen
import hzy.app.networklibrary.util.setBindHongniangId
import hzy.app.networklibrary.util.setHasBaseInfo
import hzy.app.networklibrary.util.setHongniangInfoStatus
import hzy.app.networklibrary.util.setIsHasTuijianren
import hzy.app.networklibrary.util.setLastUrl
import hzy.app.networklibrary.util.setName
import hzy.app.networklibrary.util.setPayPassword
import hzy.app.networklibrary.util.setPhone
import hzy.app.networklibrary.util.setSingeInfoStatus
import hzy.app.networklibrary.util.setToken
import hzy.app.networklibrary.util.setUrl
import hzy.app.networklibrary.util.setUserId
import hzy.app.networklibrary.util.setUserInfoJsonStr
import hzy.app.networklibrary.util.setVipStatus

import melvator.hzy.app.MainActivity

object LoginUtil {
    /**
     * Reads the stored phone and compares it with three fixed values. An empty or unset phone
     * never matches.
     */
    fun isShangjiaZhanghao(): Boolean {
        return getPhone(App.instance()) == "10000000001" || getPhone(App.instance()) == "10000000002" || getPhone(App.instance())=="10000000003"
    }

    fun dealLoginData(mContext: BaseActivity, info: LoginInfoBean) {
        MainActivity.newInstance(mContext)
    }
    fun setLoginInfo(mContext: BaseActivity, info: LoginInfoBean) {
        // A null token or phone is stored as an empty string, while userId and isHasBaseInfo are
        // passed through unchanged.
        setToken(mContext, info.token ?: "")
        setUserId(mContext, info.userId)
        setPhone(mContext, info.phone ?: "")
        setHasBaseInfo(mContext, info.isHasBaseInfo)
        // Posted after all four writes, so a subscriber reacting to the event reads the newly
        // stored values.
        val  loginDealEvent= LoginDealEvent(false)
        EventBusUtil.post(loginDealEvent)
    }
    /**
     * Resets every field that setLoginInfo writes (token, phone, userId and base-info flag), plus
     * the profile, balance and status fields, to an empty string or zero.
     */
    fun clearLoginInfo(mContext: Context) {
        setToken(mContext, "")
        setPhone(mContext, "")
        setUserId(mContext, 0)
        setVipStatus(mContext, 0)
        setIsHasTuijianren(mContext, 0)
        setUrl(mContext, "")
        setHasBaseInfo(mContext, 0)
        setName(mContext, "")
        setBanlance(mContext, 0.0)
        setBanlanceJifen(mContext, 0.0)
        setBindHongniangId(mContext, 0)
        setAppNo(mContext, "")
        setPayPassword(mContext, "")
        setUserInfoJsonStr(mContext, "")
        setLastUrl(mContext, "")
        setSingeInfoStatus(mContext, 0)
        setHongniangInfoStatus(mContext, 0)



        // The true flag marks a logout, as opposed to the false flag posted by setLoginInfo.
        val  loginDealEvent= LoginDealEvent(true)
        EventBusUtil.post(loginDealEvent)
    }
}
