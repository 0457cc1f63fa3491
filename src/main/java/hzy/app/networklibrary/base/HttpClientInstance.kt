/*
 * Builds a Retrofit API proxy whose requests carry the caller-given token instead of a stored one,
 * plus push and device-type headers read from HttpClient. Responses are parsed by a Gson that
 * reads null strings as "". Every request and response is logged at BODY level, and each log line
 * is also passed to an optional IHttpMessage listener. Rx calls are subscribed on the io
 * scheduler.
 */
package hzy.app.networklibrary.base

import com.google.gson.GsonBuilder

import hzy.app.networklibrary.util.LogUtil

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import rx.schedulers.Schedulers

/**
 * 与 HttpClient 相同的接口，请求头用给定的 token（如退出登录时本地登录信息已清除）
 */
class HttpClientInstance {

    /**
     * 收到请求日志
     */
    interface IHttpMessage {
        /**
         * Receives every line the logging interceptor gives its logger, after that line has been
         * written to LogUtil.
         */
        fun onMessage(message: String)
    }

    /**
     * A null tokenValue is sent as an empty header value, so the token header is always present.
     * Each call builds a new OkHttpClient and Retrofit.
     */
    fun create(tokenValue: String?, httpMessage: IHttpMessage?): API {
        val gson = GsonBuilder().registerTypeAdapterFactory(NullStringToEmptyAdapterFactory()).create()
        val logging = BaseHttpLoggingInterceptor(BaseHttpLoggingInterceptor.Logger { message ->
            LogUtil.show(message, "HttpClientInstance")
            httpMessage?.onMessage(message)
        }).setLevel(BaseHttpLoggingInterceptor.Level.BODY)
        // The header interceptor is added before the logging one, so the logged request already
        // shows the three added headers.
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(
                    chain.request().newBuilder()
                        .addHeader(HttpClient.getTokenKey(), tokenValue ?: "")
                        .addHeader(HttpClient.getJpushKey(), HttpClient.getJpushValue())
                        .addHeader(HttpClient.getDeviceTypeKey(), HttpClient.getDeviceTypeValue())
                        .build()
                )
            }
            .addInterceptor(logging)
            .connectTimeout(HttpClient.CONNECT_TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(HttpClient.READ_TIME_OUT, TimeUnit.SECONDS)
            .build()
        return Retrofit.Builder().baseUrl(HttpClient.getBaseUrl())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build().create(API::class.java)
    }
}
