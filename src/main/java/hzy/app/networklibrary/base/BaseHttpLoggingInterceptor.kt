/*
 * OkHttp interceptor that passes requests straight through at NONE. At BODY it logs each request's
 * method, URL and body, then the response code, URL, elapsed milliseconds and up to 1 MiB of the
 * response body, or a failure line before rethrowing.
 */
package hzy.app.networklibrary.base

import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * 请求日志：请求行和请求体、响应码、耗时和响应体
 */
class BaseHttpLoggingInterceptor(private val logger: Logger) : Interceptor {

    fun interface Logger {
        fun log(message: String)
    }

    enum class Level {
        /** 不记录 */
        NONE,
        /** 记录请求和响应的内容 */
        BODY
    }

    private var level = Level.NONE

    fun setLevel(level: Level): BaseHttpLoggingInterceptor {
        this.level = level
        return this
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (level == Level.NONE) return chain.proceed(request)

        val body = request.body()
        val buffer = Buffer()
        // The body is copied into a separate buffer, so the request is sent unchanged; a request
        // without a body logs an empty string.
        body?.writeTo(buffer)
        logger.log("--> ${request.method()} ${request.url()} ${buffer.readUtf8()}")

        val start = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            logger.log("<-- HTTP FAILED: $e")
            throw e
        }
        val tookMs = (System.nanoTime() - start) / 1_000_000
        // peekBody reads a copy of at most MAX_BODY_LOG bytes, so the returned response body can
        // still be read by the caller.
        logger.log("<-- ${response.code()} ${request.url()} (${tookMs}ms) ${response.peekBody(MAX_BODY_LOG).string()}")
        return response
    }

    private companion object {
        const val MAX_BODY_LOG = 1024L * 1024
    }
}
