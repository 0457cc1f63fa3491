/*
 * Static helpers that mostly forward to app-wide storage and utilities reached through
 * App.instance() and AppUtil. A few helpers do their own work: they request runtime permissions
 * through RxPermissions and report the result to a BasePermission callback, reroute touches from a
 * wrapping layout onto a SeekBar, scale a color's alpha, URL-encode and decode text, and size a
 * voice-recording button from its duration. Persisted values such as keyboard height, user id and
 * the short-video ids are read and written through functions that take the App instance, so the
 * object itself holds no fields.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar

import com.tbruyelle.rxpermissions2.RxPermissions

import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.image.setImageURL

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder

object StringUtil {

    /**
     * All permissions are requested together, and granted is true only when every one is granted;
     * errors and completion are ignored, so basePermission is called only when a result arrives.
     */
    fun requestPermissions(activity: Activity, basePermission: BasePermission, vararg permission: String) {
        RxPermissions(activity)
                .request(*permission)
                .subscribe({ granted ->
                    if (granted) {
                        basePermission.onRequestPermissionSuccess()
                    } else {
                        basePermission.onRequestPermissionFailure()
                    }
                }, { }, { })
    }


    /**
     * 改变SeekBar控件触发区域及触摸反馈
     * 整个布局的触摸事件会被转换到seekBar上
     * @param seekBarLayout 包含seekBar的布局控件
     * @param seekBar       seekBar 控件
     * @param listener      调用此方法的类，要实现 StringUtil.SeekBarEventListener 接口，
     * 在该接口的 seekBarEvent() 方法中，加上seekbar实现调节的代码
     */
    fun initSeekBarTouch(seekBarLayout: ViewGroup, seekBar: SeekBar, listener: SeekBarEventListener?
    ) {
        //整个布局的触摸响应
        seekBarLayout.setOnTouchListener { _, event ->
            val seekRect = Rect()
            // The hit rect is in the seekBar parent's coordinates, so subtracting its left gives
            // an x relative to the seekBar when the seekBar sits directly in seekBarLayout.
            seekBar.getHitRect(seekRect)
            // 转换为seekBar自身坐标，纵向固定在seekBar中线
            val x = event.x - seekRect.left
            val y = seekRect.height() / 2f
            // This copy keeps the original action and times but pins y to the bar's middle, so a
            // press anywhere in the layout moves the thumb horizontally.
            val seekEvent = MotionEvent.obtain(event.downTime, event.eventTime, event.action, x, y, event.metaState)
            listener?.seekBarEvent(seekEvent)
            // The seekBar's own result is returned, so the layout consumes the gesture whenever
            // the seekBar handles it.
            seekBar.onTouchEvent(seekEvent)
        }
        //仅限于seekBar的触摸响应
        seekBar.setOnTouchListener { _, event ->
            listener?.seekBarEvent(event)
            // Returning false lets the SeekBar's normal handling continue, while the listener only
            // observes the touch.
            false
        }
    }

    /**
     * 将dp装换成px
     */
    fun dp2px(dpValue: Float): Int {
        return AppUtil.dp2px(dpValue)
    }

    /**
     * 调节颜色透明度[0,1]
     **/
    fun changeColorAlpha(color: Int, fraction: Float): Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        // For example, color 0x80FF0000 with fraction 0.5 gives alpha 128 * 0.5 = 64, and red,
        // green and blue are unchanged.
        val alpha = (Color.alpha(color) * fraction).toInt()
        return Color.argb(alpha, red, green, blue)
    }

    /**
     * 调节颜色透明度[0,1]
     **/
    fun changeColorAlphaToHex(color: Int, fraction: Float): String {
        val alpha = (Color.alpha(color) * fraction).toInt()
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        // The hex string is lowercase with alpha first, so alpha 64 on pure red gives "#40ff0000".
        return "#%02x%02x%02x%02x".format(alpha, red, green, blue)
    }

    /**
     * 本地存储键盘高度
     */
    fun setKeyboardHeight(height: Int) {
        setKeyBoardHeight(App.instance(), height)
    }

    /**
     * 本地获取键盘高度
     */
    val keyBoardHeight: Int
        get() = getKeyBoardHeight(App.instance())

    /**
     * 本地存储的用户id
     */
    val userId: Int
        get() = getUserId(App.instance())

    /**
     * App关闭，是否要从主页面源头关闭webSocket
     * @return true(是)
     */
    fun getCloseWebSocketFromMainAct(): Boolean {
        return App.instance().getCloseWebSocketFromMainAct()
    }

    /**
     * 是否有未退出登录，但关闭App情况
     * @return true(是)
     */
    fun getIsLoginOnly(): Boolean {
        // This is true only when both the stored token and the stored phone are non-empty.
        return !TextUtils.isEmpty(getToken(App.instance())) && !TextUtils.isEmpty(getPhone(App.instance()))
    }

    /**
     * 短视频音乐id
     */
    fun getVodMusicId(): Int {
        return App.instance().getVodMusicId()
    }

    /**
     * 短视频音乐id
     */
    fun setVodMusicId(musicId: Int) {
        App.instance().setVodMusicId(musicId)
    }

    /**
     * The JvmName annotations stop the generated accessors from clashing with the getVodMusicId
     * and setVodMusicId functions declared above.
     */
    var vodMusicId: Int//短视频音乐id
        @JvmName("vodMusicId") get() = getVodMusicId()
        @JvmName("vodMusicId") set(musicId) = setVodMusicId(musicId)

    var vodActionId: Int//短视频动作id
        get() = getVodActionId(App.instance())
        set(actionId) {
            setVodActionId(App.instance(), actionId)
        }

    var vodTopicId: Int//话题id
        get() = getVodTopicId(App.instance())
        set(topicId) {
            setVodTopicId(App.instance(), topicId)
        }

    var vodTopicName: String//话题名称
        get() = getVodTopicName(App.instance())
        set(topicName) {
            setVodTopicName(App.instance(), topicName)
        }


    /**
     * URL 编码 , 编码之后用于传递参数 ,utf-8 格式编码
     */
    @Throws(UnsupportedEncodingException::class)
    fun encode(content: String?): String {
        // For null or empty input, this returns "" without calling the encoder.
        if (content.isNullOrEmpty())
            return ""
        return URLEncoder.encode(content, "UTF-8")
    }

    /**
     * URL 解码, 先处理%问题, 再处理 + 号问题 , 然后解码
     */
    fun decode(content: String?): String {
        if (TextUtils.isEmpty(content)) return ""
        var s = content

        // A lone % not followed by two hex digits becomes %25, and + becomes %2B, so "a%zz+b"
        // decodes back to "a%zz+b" instead of failing or turning + into a space.
        try {

            //  1. 将 %非法字符	修复, % 只要确保后面有2个HEX的,其他都要转
            s = s!!.replace("%(?![0-9a-fA-F]{2})".toRegex(), "%25")

            //  2.  将 + 号 修复为%2B, 避免解码时被转为空格
            s = s!!.replace("\\+".toRegex(), "%2B")

            //  3 . 如果不用 utf-8,一个汉字 会拆3个byte,最后收到 的是3个byte的值
            s = URLDecoder.decode(s, "UTF-8")
        } catch (e: Exception) {
            // 解码失败时保留已处理的内容
        }

        // If decoding throws, s keeps whatever escaping had already been applied at that point.
        return s!!
    }

    /**
     * 录音按钮宽度
     * @param seconds 时长
     * @return 宽度
     */
    fun getRecorderViewWidth(seconds: Int): Int {
        val maxW = AppUtil.getDisplayW() - dp2px(60f)
        // The width starts at 20% of maxW and grows linearly, reaching the 60% cap at 24 seconds.
        // With maxW 1000, 10 seconds gives 200 + 10000 / 60 = 366, and 30 seconds gives 700, which
        // is capped to 600.
        return Math.min((maxW * 0.2f + maxW * seconds / 60).toInt().toFloat(), maxW * 0.6f).toInt()
    }

    /**
     * 加载图片
     */
    fun setImageUrl(imageView: ImageView, url: String?) {
        imageView.setImageURL(url)
    }

    /**
     * 加载图片
     */
    fun setImageUrl(imageView: ImageView, resource: Int) {
        imageView.setImageURL(resource)
    }

    /**
     * 照片处理
     * @param picture 图片路径
     */
    fun getPhotoRealList(picture: String?): ArrayList<String> {
        return AppUtil.getPhotoRealList(picture)
    }

    /**
     * The listener receives both the events rerouted from the layout and the touches that land
     * directly on the seekBar.
     */
    public interface SeekBarEventListener {
        fun seekBarEvent(event: MotionEvent)
    }
}
