/*
 * Robolectric tests of text rules: finding sensitive words, and colouring runs of five or more
 * letters or digits. The plain Application in Config means the app's own Application class is not
 * created for these tests.
 */
package hzy.app.networklibrary.util

import android.app.Application
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TextRuleTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun sensitiveWordsAreFoundThroughSpacesAndCase() {
        // The space inside the word does not stop the match.
        assertTrue(MinganciUtil.isContainMinganci(context, "这里有人赌 博吗"))
        assertFalse(MinganciUtil.isContainMinganci(context, "周末一起去爬山"))
        // Empty text never matches.
        assertFalse(MinganciUtil.isContainMinganci(context, ""))
    }

    @Test
    fun runsOfFiveLettersOrDigitsAreColouredAndReported() {
        // In this text, "abc12" is a five-character run at indices 2 to 7, while "1234" is only
        // four long, so exactly one span is expected.
        val text = SpannableStringBuilder("微信abc12号，电话1234")
        // The same builder is passed as the text to check and as the target to colour, so the
        // spans land on it.
        assertTrue(AppUtil.setMatchContentLimitNum(context, text, text, android.R.color.holo_orange_dark))
        val spans = text.getSpans(0, text.length, ForegroundColorSpan::class.java)
        assertEquals(1, spans.size)
        assertEquals(2, text.getSpanStart(spans[0]))
        assertEquals(7, text.getSpanEnd(spans[0]))

        // With only a four-digit run and no target, the call reports no match.
        assertFalse(AppUtil.setMatchContentLimitNum(context, "电话1234", null, android.R.color.holo_orange_dark))
    }
}
