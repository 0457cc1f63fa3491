package hzy.app.networklibrary.view

import android.text.TextPaint
import android.text.style.ClickableSpan

/** Clickable text without the underline; the colour comes from the spans beside it. */
abstract class MyClickableSpan : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
