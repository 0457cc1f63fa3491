/*
 * Application base that stores itself for instance() in onCreate and starts the LitePal database
 * there.
 */
package hzy.app.networklibrary.base

import android.app.Application

import org.litepal.LitePal

/**
 * 库的 Application 基类：全局实例和本地数据库
 */
open class App : Application() {

    companion object {
        private lateinit var app: App

        /**
         * Calling this before onCreate throws, because the lateinit field is still unset.
         */
        @JvmStatic
        fun instance(): App = app
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        LitePal.initialize(this)
    }

    /**
     * 用户同意隐私协议后初始化第三方 SDK（子类实现）
     */
    open fun init() {
    }
}
