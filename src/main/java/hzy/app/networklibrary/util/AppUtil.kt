/*
 * Shared helpers for screen metrics, text spans, input filters, number, name and phone formatting,
 * JSON parsing of push messages, view snapshots and status-bar setup. The one piece of shared
 * state is lastClickTime, used by isFastClick. Screen size and dp conversion read the system
 * Resources. The span helpers all use keyWordRanges to find case-insensitive, non-overlapping
 * matches. putStrMultiAte can turn matches into clickable spans that post ClickLinkTextViewEvent
 * through EventBusUtil. Database saves and similar work run on executors obtained from
 * ExecutorObj.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.media.MediaMetadataRetriever
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.db.LoginInfoLitePal
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * 通用工具
 */
object AppUtil {

    /** 两次点击的最短间隔，毫秒 */
    private const val FAST_CLICK_DELAY = 500L
    /**
     * The time of the last click isFastClick let through. It starts at 0, so the first click is
     * never treated as fast.
     */
    private var lastClickTime = 0L

    /** 连续出现 5 位及以上字母或数字 */
    private val LIMIT_NUM_REGEX = Regex("[a-zA-Z0-9]{5,}")
    /**
     * Matches 11 digits that start with 1 and have 3–9 as the second digit. For example,
     * "13812345678" matches and "12812345678" does not.
     */
    private val PHONE_REGEX = Regex("^1[3-9]\\d{9}$")

    /** 屏幕高度，像素 */
    @get:JvmName("displayHeight")
    val displayH: Int
        get() = Resources.getSystem().displayMetrics.heightPixels

    /** 屏幕宽度，像素 */
    @get:JvmName("displayWidth")
    val displayW: Int
        get() = Resources.getSystem().displayMetrics.widthPixels

    /**
     * These Java-callable getters work because the properties' own getters are renamed to
     * displayHeight and displayWidth, which leaves the names getDisplayH and getDisplayW free.
     */
    fun getDisplayH(): Int = displayH

    fun getDisplayW(): Int = displayW

    /**
     * 距上次点击不足 500 毫秒算快速点击，返回 true，调用方忽略这次点击
     */
    @Synchronized
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        // A blocked click does not move lastClickTime. With clicks at 0, 300 and 600 ms, the
        // second is blocked and the third passes, because 600 − 0 ≥ 500.
        if (now - lastClickTime < FAST_CLICK_DELAY) return true
        lastClickTime = now
        return false
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel. For example, 10 dp at
     * density 2.75 gives 27.5 + 0.5, which truncates to 28.
     */
    fun dp2px(dpValue: Float): Int = (dpValue * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /**
     * 金额显示：默认最多两位小数并去掉末尾的 0，例：50 得 "50"，1.5 得 "1.5"，12.345 得 "12.35"；
     * isFormat 为 true 时按 decimalFormat 显示（默认保留两位小数，例：12 得 "12.00"）
     */
    fun formatPrice(price: Number, isFormat: Boolean = false, decimalFormat: DecimalFormat = DecimalFormat("0.00")): String {
        // A passed-in decimalFormat has its rounding mode set in place, so the caller's own object
        // is changed as well.
        val format = if (isFormat) decimalFormat else DecimalFormat("0.##")
        // HALF_UP formats 0.125 as "0.13", where DecimalFormat's default HALF_EVEN would give
        // "0.12".
        format.roundingMode = RoundingMode.HALF_UP
        return format.format(price.toDouble())
    }

    fun formatPriceWithRmb(price: Number): String = "¥" + formatPrice(price)

    /** 逗号分隔的图片地址转列表，去掉空项 */
    fun getPhotoRealList(picture: String?): ArrayList<String> {
        val list = ArrayList<String>()
        // Each part is trimmed and blanks are skipped. For example, "a.jpg, ,b.jpg," gives [a.jpg,
        // b.jpg], and null gives an empty list.
        picture?.split(",")?.map { it.trim() }?.filterTo(list) { it.isNotEmpty() }
        return list
    }

    fun hideInput(activity: Activity?) {
        if (activity == null) return
        // Falls back to the decor view when nothing has focus, so there is still a window token to
        // pass.
        val view = activity.currentFocus ?: activity.window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** 复制到剪贴板并提示 */
    fun copy(context: Context, content: String?, tip: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // A null content is copied as "". The toast is shown only when context is a BaseActivity.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", content ?: ""))
        (context as? BaseActivity)?.showToast(tip)
    }

    /** content 中每处 keyWord 显示为 colorId 的颜色，isBold 时加粗 */
    fun putStrSearch(context: Context, keyWord: String?, content: CharSequence?, colorId: Int, isBold: Boolean = false): SpannableString =
            putStrSearch(context, keyWord, content, colorId, isBold, 0)

    /** content 中每处 keyWord 显示为 colorId 的颜色和 textSize 像素的字号 */
    fun putStrSearch(context: Context, keyWord: String?, content: CharSequence?, colorId: Int, textSize: Int): SpannableString =
            putStrSearch(context, keyWord, content, colorId, false, textSize)

    private fun putStrSearch(context: Context, keyWord: String?, content: CharSequence?, colorId: Int, isBold: Boolean, textSize: Int): SpannableString {
        val span = SpannableString(content ?: "")
        keyWordRanges(span, keyWord).forEach { range ->
            span.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorId)), range.first, range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (isBold) span.setSpan(StyleSpan(Typeface.BOLD), range.first, range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Only a positive size adds a span, which is how the bold overload, passing 0, skips
            // it. Every span covers the same range as the color span.
            if (textSize > 0) span.setSpan(AbsoluteSizeSpan(textSize), range.first, range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return span
    }

    private fun keyWordRanges(content: CharSequence, keyWord: String?): List<IntRange> {
        val ranges = ArrayList<IntRange>()
        // A null or empty keyword gives no ranges. This also keeps indexOf("") from matching at
        // the same index forever.
        if (keyWord.isNullOrEmpty()) return ranges
        // The search ignores case and resumes after the end of each match, so overlapping matches
        // are skipped. For example, "aa" in "aaa" gives only 0..1.
        var index = content.indexOf(keyWord, 0, true)
        while (index >= 0) {
            ranges.add(index until index + keyWord.length)
            index = content.indexOf(keyWord, index + keyWord.length, true)
        }
        return ranges
    }

    /**
     * content 中的每个 keyWords[i] 着色；给了 ids 时点击它发送 ClickLinkTextViewEvent(eventType, ids[i])
     */
    fun putStrMultiAte(textView: TextView?, context: Context, keyWords: Array<String>, ids: Array<Int>?, content: CharSequence?,
                       eventType: String, colorId: Int, isBold: Boolean): SpannableString {
        val span = SpannableString(content ?: "")
        val color = ContextCompat.getColor(context, colorId)
        // ids are paired with keyWords by index. A keyword with no id at its index, because ids is
        // null or shorter, is only colored.
        keyWords.forEachIndexed { i, keyWord ->
            keyWordRanges(span, keyWord).forEach { range ->
                val id = ids?.getOrNull(i)
                // linkSpan sets the color itself in updateDrawState, so clickable words get no
                // ForegroundColorSpan.
                val style = if (id == null) ForegroundColorSpan(color) else linkSpan(color, eventType, id)
                span.setSpan(style, range.first, range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                if (isBold) span.setSpan(StyleSpan(Typeface.BOLD), range.first, range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        // Taps on ClickableSpan only work with LinkMovementMethod. It is set whenever ids is
        // given, even if no keyword matched.
        if (ids != null) textView?.movementMethod = LinkMovementMethod.getInstance()
        return span
    }

    /**
     * content 中的 keyWord 着色，点击发送 ClickLinkTextViewEvent(eventType, userId)
     * @param userName 用于日志
     */
    fun SingleKeyWordClickToUserInfo(textView: TextView, context: Context, keyWord: String, content: String?, colorId: Int,
                                     userName: String, userId: Int, eventType: String): SpannableString {
        LogUtil.show("SingleKeyWordClickToUserInfo userName:$userName userId:$userId", "AppUtil")
        // userName is only logged. The click event carries userId.
        return putStrMultiAte(textView, context, arrayOf(keyWord), arrayOf(userId), content, eventType, colorId, false)
    }

    private fun linkSpan(color: Int, eventType: String, objectId: Int) = object : ClickableSpan() {
        override fun onClick(widget: View) {
            // Each tap posts a new event holding the eventType and id that were bound when the
            // span was built.
            EventBusUtil.post(ClickLinkTextViewEvent().also {
                it.eventType = eventType
                it.objectId = objectId
            })
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            // Drops the default link underline and uses the passed color instead of the theme's
            // link color.
            ds.isUnderlineText = false
        }
    }

    /** 姓名只显示第一个字，其余为 *，例："张三丰" 得 "张**" */
    fun hideName(name: String?): String {
        if (name.isNullOrEmpty()) return ""
        return name.substring(0, 1) + "*".repeat(name.length - 1)
    }

    /** 手机号中间四位为 *，例："13812345678" 得 "138****5678"；不是 11 位的原样返回 */
    fun hidePhone(phone: String?): String {
        // Only an 11-character string is masked. For example, "12345" comes back unchanged and
        // null comes back as "".
        if (phone == null || phone.length != 11) return phone ?: ""
        return phone.substring(0, 3) + "****" + phone.substring(7)
    }

    fun isPhoneNo(phone: String?): Boolean = phone != null && PHONE_REGEX.matches(phone)

    /**
     * text 中连续 5 位及以上的字母或数字在 s 中显示为 colorId 的颜色
     * @return 是否有这样的内容
     */
    fun setMatchContentLimitNum(context: Context, text: CharSequence?, s: Editable?, colorId: Int): Boolean {
        val matches = LIMIT_NUM_REGEX.findAll(text ?: "").toList()
        if (s != null) {
            // Matches are found in text but painted on s, so a match that reaches past the end of
            // s is skipped to keep setSpan in range. The return value still counts it.
            matches.filter { it.range.last < s.length }.forEach {
                s.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorId)), it.range.first, it.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return matches.isNotEmpty()
    }

    /** 输入框内容的第一个字放大加粗 */
    fun setMatchContentFirstBigBold(context: Context, text: CharSequence?, s: Editable?) {
        if (text.isNullOrEmpty() || s.isNullOrEmpty()) return
        // The size is a fixed 24 dp. text is only checked for emptiness, while the spans go on s.
        s.setSpan(AbsoluteSizeSpan(dp2px(24f)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        s.setSpan(StyleSpan(Typeface.BOLD), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** 第一个字放大到 textSize 像素并加粗 */
    fun setFirstBigBold(text: CharSequence?, textSize: Int = dp2px(24f)): SpannableString {
        val span = SpannableString(text ?: "")
        // An empty string gets no spans, since the range 0..1 would be out of bounds.
        if (span.isEmpty()) return span
        span.setSpan(AbsoluteSizeSpan(textSize), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(StyleSpan(Typeface.BOLD), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    /** 解析 WebSocket 收到的消息，不是合法 JSON 时返回 null */
    fun getWebSocketBean(message: String?): BaseResponse<JPushBean>? = try {
        // The anonymous TypeToken keeps the full generic type, so the data is parsed as JPushBean.
        // A null or empty message makes Gson return null without an exception.
        Gson().fromJson<BaseResponse<JPushBean>>(message, object : TypeToken<BaseResponse<JPushBean>>() {}.type)
    } catch (e: Exception) {
        LogUtil.show("WebSocket 消息解析异常：$message", "WebSocketUtil")
        null
    }

    /** 解析极光推送的附加字段，不是合法 JSON 时返回 null */
    fun getJpushBean(extra: String?): JPushBean? = try {
        // A null or empty extra makes Gson return null rather than throw.
        Gson().fromJson(extra, JPushBean::class.java)
    } catch (e: Exception) {
        LogUtil.show("极光推送附加字段解析异常：$extra", "jiguang")
        null
    }

    /** 把 View 画成图片；还没布局的 View 先按它的 LayoutParams 测量布局 */
    fun loadBitmapFromView(view: View): Bitmap {
        // A view that has not been laid out has zero size, so it is measured and laid out here. -2
        // (wrap_content) is used when the view has no LayoutParams.
        if (view.width <= 0 || view.height <= 0) {
            val params = view.layoutParams
            view.measure(measureSpec(params?.width ?: -2, displayW), measureSpec(params?.height ?: -2, displayH))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        return loadBitmapFromViewByCanvas(view)
    }

    /**
     * A positive size is an exact pixel size. -1 (match_parent) takes the full screen dimension.
     * Anything else (wrap_content) may grow up to that dimension. For example, a width of 300
     * gives EXACTLY 300.
     */
    private fun measureSpec(size: Int, max: Int): Int = when {
        size > 0 -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        size == -1 -> View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.EXACTLY)
        else -> View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST)
    }

    /** 按 View 当前的大小画成图片 */
    fun loadBitmapFromViewByCanvas(view: View): Bitmap {
        // Each side is at least 1 pixel, because createBitmap rejects a zero width or height.
        val bitmap = Bitmap.createBitmap(Math.max(1, view.width), Math.max(1, view.height), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    fun getStatusHeight(context: Context): Int = getStatusBarReal(context)

    /** 状态栏高度，像素 */
    fun getStatusBarReal(context: Context?): Int {
        val resources = context?.resources ?: return 0
        // Reads the platform's own status_bar_height dimension. The result is 0 when that resource
        // or the context is missing.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /** 全面屏：屏幕高宽比不小于 1.97 */
    fun isAllScreenDevice(context: Context): Boolean {
        val metrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(metrics)
        // The short and long sides are taken regardless of rotation. For example, 1080×2340 gives
        // about 2.17, which counts, while 1080×1920 gives 1.78, which does not.
        val width = Math.min(metrics.widthPixels, metrics.heightPixels)
        val height = Math.max(metrics.widthPixels, metrics.heightPixels)
        return width > 0 && height.toFloat() / width >= 1.97f
    }

    /**
     * 沉浸式状态栏
     * @param isTransparent 状态栏透明，内容延伸到状态栏下
     * @param isDarkFont 状态栏深色字体
     * @param navigationBarColor 导航栏颜色资源
     * @param fitsSystemWindows 内容留出状态栏的高度
     */
    fun setFullScreenImmersion(immersionBar: ImmersionBar?, activity: Activity, isTransparent: Boolean, isDarkFont: Boolean,
                               navigationBarColor: Int = android.R.color.white, fitsSystemWindows: Boolean = false) {
        // Uses the caller's ImmersionBar when one is given, so settings already made on it are
        // kept. Otherwise a new one is created for the activity.
        val bar = immersionBar ?: ImmersionBar.with(activity)
        if (isTransparent) bar.transparentStatusBar()
        bar.statusBarDarkFont(isDarkFont, 0.2f).navigationBarColor(navigationBarColor).fitsSystemWindows(fitsSystemWindows).init()
    }

    /**
     * 状态栏透明，view 的上边距留出状态栏的高度
     */
    fun setFullScreenAndMarginImmersion(immersionBar: ImmersionBar?, activity: Activity, view: View, isTransparent: Boolean, isDarkFont: Boolean = true) {
        val bar = immersionBar ?: ImmersionBar.with(activity)
        if (isTransparent) bar.transparentStatusBar()
        // titleBarMarginTop moves view down by the status bar height instead of setting
        // fitsSystemWindows.
        bar.statusBarDarkFont(isDarkFont, 0.2f).titleBarMarginTop(view).init()
    }

    /** 过滤表情符号的输入过滤器 */
    fun getInputFilterEmoji(): InputFilter = InputFilter { source, start, end, _, _, _ ->
        val text = source.subSequence(start, end)
        // The whole inserted chunk is rejected if any char is a surrogate or an OTHER_SYMBOL.
        // Returning null keeps the input as typed.
        if (text.any { Character.isSurrogate(it) || Character.getType(it) == Character.OTHER_SYMBOL.toInt() }) "" else null
    }

    /** 不能输入表情，最多 maxLength 个字 */
    fun setInputFilterEmoji(editText: EditText, maxLength: Int) {
        // Assigning filters replaces any existing ones, including a maxLength set in the layout.
        // The two setters below do the same.
        editText.filters = arrayOf(getInputFilterEmoji(), InputFilter.LengthFilter(maxLength))
    }

    /** 最多输入 maxLength 个字 */
    fun setInputFilterLimitNum(context: Context, editText: EditText, maxLength: Int) {
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    fun setLengthInputFilter(editText: EditText?, maxLength: Int) {
        editText?.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    /**
     * 数字输入框：整数部分最多 integerNum 位，isDecimal 时可输入最多 decimalNum 位小数，
     * maxValue 大于 0 时不能超过它。minValue 在输入中途无法限制（如输入 20 要先输入 2），由提交时检查
     */
    fun setFloatPriceEdit(context: Context, editText: EditText, minValue: Int, maxValue: Int, decimalNum: Int, integerNum: Int, isDecimal: Boolean) {
        editText.inputType = InputType.TYPE_CLASS_NUMBER or (if (isDecimal) InputType.TYPE_NUMBER_FLAG_DECIMAL else 0)
        val pattern = Regex(if (isDecimal) "\\d{0,$integerNum}(\\.\\d{0,$decimalNum})?" else "\\d{0,$integerNum}")
        editText.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
            val value = result.toDoubleOrNull()
            // Returning "" drops the typed chars. An empty result and a lone "." both match the
            // pattern and have no numeric value, so they are kept. With maxValue 100, "1001" is
            // rejected.
            if (!pattern.matches(result) || (maxValue > 0 && value != null && value > maxValue)) "" else null
        })
    }

    /**
     * 输入框内容是否为正数（isAllowZero 时可为 0）；不是时提示 tip（为空不提示）
     */
    fun getContentIsNumber(context: Context, editText: EditText, tip: String?, isAllowZero: Boolean): Boolean {
        val value = editText.text.toString().trim().toDoubleOrNull()
        // "abc", "" and negatives all fail. "0.00" passes only when isAllowZero is true.
        val isNumber = value != null && (value > 0 || (isAllowZero && value == 0.0))
        if (!isNumber && !tip.isNullOrEmpty()) (context as? BaseActivity)?.showToast(tip)
        return isNumber
    }

    /** 在后台线程把登录过的账号保存到本地数据库 */
    fun saveLoginedAccount(context: Context, info: LoginInfoBean) {
        // Nothing is saved when userId is 0.
        if (info.userId == 0) return
        ExecutorObj.newExecutorService().execute {
            val litePal = LoginInfoLitePal()
            litePal.userId = info.userId.toString()
            litePal.phone = info.phone ?: ""
            litePal.saveOrUpdate()
        }
    }

    /** 本地保存的键盘高度 */
    fun getKeyBoardHeight(): Int = StringUtil.keyBoardHeight

    /** 本地视频时长，毫秒；读不出为 0 */
    fun getLocalVideoDuration(path: String?): Int {
        // The retriever is released in finally on every path. Any failure, including a null or
        // unreadable path, gives 0.
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0
        } catch (e: Exception) {
            0
        } finally {
            retriever.release()
        }
    }
}
