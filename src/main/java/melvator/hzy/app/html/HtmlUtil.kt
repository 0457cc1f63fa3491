/*
 * Turns an HTML string into styled text whose links open in another app through ACTION_VIEW.
 * setTextLinkOpenByWebView parses the HTML, and auto-links web URLs when it has no anchors. It
 * then swaps each URLSpan for a ClickableSpan with the chosen colour and an underline, and sets a
 * LinkMovementMethod on the TextView. It returns the text for the caller to set.
 */
package melvator.hzy.app.html

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import hzy.app.networklibrary.base.BaseActivity

import melvator.hzy.app.R

/**
 * 富文本工具
 */
object HtmlUtil {

    /**
     * content 按 HTML 解析，其中的链接（没有 a 标签时取文中的网址）点击后交给浏览器打开
     * @param isMainColor 链接用主题色，否则沿用文字颜色
     */
    fun setTextLinkOpenByWebView(mContext: BaseActivity, content: String?, textView: TextView, isMainColor: Boolean): CharSequence {
        // A null content is parsed as an empty string.
        val text = SpannableStringBuilder(HtmlCompat.fromHtml(content ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY))
        if (text.getSpans(0, text.length, URLSpan::class.java).isEmpty()) {
            Linkify.addLinks(text, Linkify.WEB_URLS)
        }
        val linkColor = if (isMainColor) ContextCompat.getColor(mContext, R.color.main_color) else textView.currentTextColor
        text.getSpans(0, text.length, URLSpan::class.java).forEach { urlSpan ->
            val start = text.getSpanStart(urlSpan)
            val end = text.getSpanEnd(urlSpan)
            // Start and end are read before the span is removed. The replacement span takes the
            // same range and keeps the original url in its closure.
            text.removeSpan(urlSpan)
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    try {
                        mContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(urlSpan.url)))
                    } catch (e: ActivityNotFoundException) {
                        // 没有可以打开该链接的应用
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = linkColor
                    ds.isUnderlineText = true
                }
            }, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // The spans need this movement method to receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        return text
    }
}
