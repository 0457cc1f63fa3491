/*
 * Uploads a temporary file with OSSUploadUtil to a loopback HTTP server that stores PUT bodies by
 * path and serves them back on GET. It then downloads the URL passed to onSuccess and compares it
 * with the file. The endpoint is taken from the "ossEndpoint" preference, which must be written
 * before the upload starts.
 */
package hzy.app.osslibrary

import android.app.Activity
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import hzy.app.networklibrary.util.sharedPreferences
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

@RunWith(RobolectricTestRunner::class)
class OSSUploadUtilTest {

    /** A tiny object store: PUT keeps the body under its path, GET serves it back. */
    private val objects = ConcurrentHashMap<String, ByteArray>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val path = exchange.requestURI.path
            if (exchange.requestMethod == "PUT") {
                objects[path] = exchange.requestBody.readBytes()
                // A length of -1 tells HttpServer that the response has no body.
                exchange.sendResponseHeaders(200, -1)
            } else {
                val body = objects[path]
                // An unknown path answers 404 with no body.
                exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
                body?.let { exchange.responseBody.write(it) }
            }
            exchange.close()
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun uploadedFileIsServedAtTheReturnedUrl() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The preference points the uploader at the loopback server; apply updates the in-memory
        // preferences at once.
        activity.sharedPreferences().edit().putString("ossEndpoint", "http://127.0.0.1:${server.address.port}").apply()
        // 3000 bytes of a repeating 0–250 pattern, so a truncated or reordered upload fails the
        // final comparison.
        val content = ByteArray(3000) { (it % 251).toByte() }
        val file = File.createTempFile("head", ".jpg").apply { writeBytes(content) }
        var url: String? = null
        var failed = false
        OSSUploadUtil.uploadOss(activity, file.path, "android/melvator.hzy.app/image", object : OSSUploadProgressCallback {
            override fun onUploading(current: Int, currentSize: String, totalSize: String) {}

            override fun onSuccess(fileName: String, filePath: String) {
                url = fileName
            }

            override fun onFail() {
                failed = true
            }
        })
        val deadline = System.currentTimeMillis() + 20_000
        // The wait ends on success, on failure, or after 20 s; callbacks on the main looper run
        // only when it is idled.
        while (url == null && !failed && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        // The returned URL is the endpoint, then /melvator/, then the directory passed to
        // uploadOss, then the file name.
        assertTrue(url!!.startsWith("http://127.0.0.1:${server.address.port}/melvator/android/melvator.hzy.app/image/"))
        // Exactly one stored object means the upload made a single PUT.
        assertEquals(1, objects.size)
        assertArrayEquals(content, URL(url).readBytes())
    }
}
