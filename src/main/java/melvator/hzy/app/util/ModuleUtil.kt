/*
 * Exposes this module's WeChat login to callers through a single object entry point.
 */
package melvator.hzy.app.util

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.weixinLogin

/**
 * 模块主动暴露的一些东西
 */
object ModuleUtil {

    /**
     * 微信登录
     */
    fun weixinLogin(mContext: BaseActivity){
        mContext.weixinLogin()
    }

}
