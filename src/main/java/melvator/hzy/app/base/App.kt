/*
 * Application subclass that sets up push, APNG image loading and, after a delay on a worker
 * thread, the Umeng, WeChat and QQ sharing config, and routes resource lookups through
 * AppUtilJava. It also owns the app-wide WebSocket connection: startWebSocketService either starts
 * and binds WebSocketService, whose binder fills mWebSocketService through serviceConnection, or
 * creates a WebSocketUtil directly. An open connection is kept when it belongs to the current user
 * id. Calling startWebSocketService with no logged-in user closes both connection kinds.
 */
package melvator.hzy.app.base

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.IBinder

import cn.jpush.android.api.JPushInterface

import com.github.sahasbhop.apngview.ApngImageLoader
import com.tencent.tauth.Tencent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig

import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getFirstResumeApp

import melvator.hzy.app.websocket.WebSocketService
import melvator.hzy.app.websocket.WebSocketUtil

import hzy.app.networklibrary.base.App as BaseApp

/**
 * 项目Application类
 */
class App : BaseApp() {
    /**
     * Set by startWebSocketService only on the direct path, when isUseWebSocketService is false.
     */
    private var mWebSocketUtil: WebSocketUtil? = null
    /**
     * Filled in only by serviceConnection after binding, and cleared when the service disconnects.
     */
    private var mWebSocketService: WebSocketService? = null
    /**
     * Picks which of the two connection paths startWebSocketService takes.
     */
    private var isUseWebSocketService = false

    /**
     * Read-only access for activities, e.g. tokenInvalid closes this connection on logout.
     */
    val webSocketUtil get() = mWebSocketUtil
    val webSocketService get() = mWebSocketService

    override fun onCreate() {
        super.onCreate()
        // init runs here only when getFirstResumeApp returns false.
        if (!getFirstResumeApp(this)) {
            init()
        }
    }

    override fun init() {
        super.init()

        initJpush()
        //初始化APNG图片加载器（Gif升级版）
        ApngImageLoader.getInstance().init(applicationContext)

        //延迟3秒在子线程中初始化分享
        ExecutorObj.newExecutorService().run {
            execute {
                Thread.sleep(3000)
                initShare()
            }
        }
    }

    /**
     * 初始化JPush
     */
    private fun initJpush() {
        JPushInterface.setDebugMode(LogUtil.DEBUG)    // 按调试开关设置日志
        JPushInterface.init(this)            // 初始化 JPush
    }

     override fun attachBaseContext(base: Context) {
        super.attachBaseContext(AppUtilJava.attachBaseContext(base))
    }

    override fun getResources(): Resources {
        return AppUtilJava.getResources(super.getResources())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reading resources goes through the overridden getResources, so AppUtilJava reprocesses
        // it whenever the font scale is not the default 1.
        if (newConfig.fontScale != 1f) resources
    }

    /**
     * 初始化友盟及微信、QQ分享配置
     */
    private fun initShare() {
        // 预初始化友盟
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "melvator")
        // 初始化友盟
        UMConfigure.init(
            this, "YOUR_UMENG_APP_KEY", "melvator",
            UMConfigure.DEVICE_TYPE_PHONE, ""
        )
        // Asking for authorisation when fetching user info is applied before the platform keys are
        // registered.
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true) //获取用户信息时需要授权
        UMShareAPI.get(this).setShareConfig(config)
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET")//微信分享
        PlatformConfig.setWXFileProvider(packageName + ".fileprovider")
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY") //QQ分享
        PlatformConfig.setQQFileProvider(packageName + ".fileprovider")
        Tencent.setIsPermissionGranted(true)
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            // Only the service's own binder type exposes the service instance. For any other
            // binder the field stays unchanged, but the success log still prints.
            if (iBinder is WebSocketService.JWebSocketClientBinder) {
                mWebSocketService = iBinder.service
            }
            LogUtil.show("WebSocket服务与Application成功绑定", "WebSocketService")
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            mWebSocketService = null
            LogUtil.show("WebSocket服务与Application成功断开", "WebSocketService")
        }
    }

    fun startWebSocketService() {
        // A user id of 0 counts as not logged in, even when the login flag is set.
        if (StringUtil.getIsLoginOnly() && StringUtil.userId != 0) {
            if (isUseWebSocketService) {
                val client = mWebSocketService?.client
                // 已连接且用户未变化时不重连
                if (mWebSocketService != null && client != null && !client.isClosed()
                    && mWebSocketService!!.lastUserId == StringUtil.userId
                ) {
                    return
                }
                try {
                    // The old socket is closed before a new one is started, so a user switch does
                    // not leave two live connections.
                    mWebSocketService?.closeConnect()
                    val intent = Intent(this, WebSocketService::class.java)
                    // From API 26 (O), a background app has to start the service as a foreground
                    // service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(intent)
                    } else {
                        startService(intent)
                    }
                    // Binding delivers the service instance later, through serviceConnection, so
                    // mWebSocketService can still be null right after this call.
                    bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                val client = mWebSocketUtil?.client
                // 已连接且用户未变化时不重连
                if (mWebSocketUtil != null && client != null && !client.isClosed()
                    && mWebSocketUtil!!.lastUserId == StringUtil.userId
                ) {
                    return
                }
                try {
                    mWebSocketUtil?.closeConnect()
                    // The old connection is closed first, then the instance from getInstance is
                    // started again for the current user.
                    mWebSocketUtil = WebSocketUtil.getInstance()
                    mWebSocketUtil?.startWebSocket()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // Reached when no user is logged in; both paths are closed because either one may be
            // active.
            mWebSocketService?.closeConnect()
            mWebSocketUtil?.closeConnect()
        }
    }

}
