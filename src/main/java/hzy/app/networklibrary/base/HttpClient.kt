/*
 * Builds the Retrofit API the app uses, and chooses the server addresses and the common request
 * headers. create builds a new Gson, OkHttp client and Retrofit instance on every call. The
 * client's first interceptor adds the token, push registration ID and device type headers as each
 * request is sent; a logging interceptor then passes request and response logs to LogUtil. Debug
 * builds with the local-URL setting switched on use a locally stored base address and websocket
 * address instead of the fixed ones.
 */
package hzy.app.networklibrary.base

import cn.jpush.android.api.JPushInterface

import com.google.gson.GsonBuilder

import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getFirstResumeApp
import hzy.app.networklibrary.util.getHttpUrlLocal
import hzy.app.networklibrary.util.getLocalHttpUrl
import hzy.app.networklibrary.util.getLocalWebSocketUrl
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.getUserId

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import rx.schedulers.Schedulers

/*
定义当前app 和服网络请求基础地址信息
 */
object HttpClient {

    private const val baseURLNetWork: String = "http://203.0.113.10:8710/lwyue/"
    /**
     * A getter, so the stored local address is read again on each use.
     */
    private val baseURLLocal get() = getLocalHttpUrl(App.instance())



    private const val URLWebSocket = "ws://203.0.113.10:8700/websocket/"

    /**
     * Push SDK values are used only once a token exists and getFirstResumeApp returns false.
     */
    fun isAllowLoadSdk() = getTokenValue().isNotEmpty() && !getFirstResumeApp(App.instance())


    /**
     * Read when the Retrofit builder is made, so a change to the local setting affects only APIs
     * created afterwards.
     */
    fun getBaseUrl(): String {
        return if (LogUtil.DEBUG && getHttpUrlLocal(App.instance()))
            baseURLLocal
        else
            baseURLNetWork
    }

    fun getTokenValue() = getToken(App.instance())
    /**
     * 获取极光推送 value
     */
    fun getJpushValue(): String {
        // When isAllowLoadSdk is false, the push header is still sent, with an empty value.
        return if (isAllowLoadSdk()) {
            JPushInterface.getRegistrationID(App.instance())
        } else {
            ""
        }
    }

    /**
     * 获取极光推送 key
     */
    fun getJpushKey(): String {
        return JPUSH_REGISTRATION_KEY
    }

    /**
     * 获取系统类型 value
     */
    fun getDeviceTypeValue(): String {
        // Fixed value sent in the device type header on every request.
        return "1"
    }

    /**
     * 获取系统类型 key
     */
    fun getDeviceTypeKey(): String {
        return DEVICE_TYPE_KEY
    }

    /**
     * 获取token key
     */
    fun getTokenKey(): String {
        return TOKEY_KEY
    }

    fun getWebSocketUrl(): String {
        // The user ID is appended straight after the base address, which ends in a slash, and the
        // resulting URL is logged.
        return ((if (LogUtil.DEBUG && getHttpUrlLocal(App.instance())) getLocalWebSocketUrl(App.instance()) else URLWebSocket) + getUserId(App.instance())).apply {
            LogUtil.show("URLWebSocket:$this", "WebSocketUtil")
        }
    }

    const val JPUSH_REGISTRATION_KEY = "registrationId"
    const val DEVICE_TYPE_KEY = "deviceType"
    const val TOKEY_KEY = "token_lwyue"
    const val LANGUAGE_KEY = "Accept-Language"
    /**
     * Seconds; both timeouts are passed to OkHttp with TimeUnit.SECONDS.
     */
    const val READ_TIME_OUT = 20L
    const val CONNECT_TIME_OUT = 20L


    /**
     * 创建一个 API
     *
     * @return
     */
    private fun get(): API {


        // Registers NullStringToEmptyAdapterFactory in the Gson used for every response
        // conversion.
        val builder = GsonBuilder().registerTypeAdapterFactory(NullStringToEmptyAdapterFactory())
        val gson = builder.create()

        val builder1 = Retrofit.Builder().baseUrl(getBaseUrl())


        //为每个请求添加token、极光推送id和系统类型请求头
        val builder2 = OkHttpClient.Builder().addInterceptor(object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                // Token and push ID are read for each request, so a login or logout applies to
                // later calls on an existing API; addHeader appends and does not replace a header
                // the endpoint already set.
                return chain.proceed(
                    chain.request().newBuilder()
                        .addHeader(getTokenKey(), getTokenValue())
                        .addHeader(getJpushKey(), getJpushValue())
                        .addHeader(getDeviceTypeKey(), getDeviceTypeValue())
                        .build()
                )
            }
        })

        // The BODY level is passed to BaseHttpLoggingInterceptor, whose messages go to
        // LogUtil.show tagged HttpClient.
        val level = BaseHttpLoggingInterceptor.Level.BODY
        val logging = BaseHttpLoggingInterceptor(BaseHttpLoggingInterceptor.Logger { message ->
            LogUtil.show(message, "HttpClient")
        }).setLevel(level)
        // Added after the header interceptor, so the logged request already carries the three
        // headers.
        val client = builder2
            .addInterceptor(logging)
            .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)    //设置连接超时时间
            .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
            .build()


        // The adapter subscribes each call on Schedulers.io, which keeps network work off the main
        // thread; BaseRequestUtil then observes the results on the main thread.
        val build = builder1
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))//添加转换工厂
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build().create(API::class.java)

        return build
    }


    /**
     * 获取 API 插口
     *
     * @return
     */
    fun create(): API {
        // Nothing is cached: each call returns a new API with its own OkHttpClient.
        return get()
    }


}
