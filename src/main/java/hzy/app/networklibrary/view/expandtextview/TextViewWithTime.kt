package hzy.app.networklibrary.view.expandtextview

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** Comment text followed by its time, smaller and in grey, within the width set by initWidth. */
class TextViewWithTime @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun initWidth(width: Int) {
        maxWidth = width
    }

    /** Keeps the spans of text (such as clickable @names) and appends the time after it. */
    fun setTextWithTime(text: CharSequence?, time: String) {
        val builder = SpannableStringBuilder(text ?: "").append("  ")
        val start = builder.length
        builder.append(time)
        builder.setSpan(ForegroundColorSpan(Color.GRAY), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(RelativeSizeSpan(0.8f), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        setText(builder)
    }
}
