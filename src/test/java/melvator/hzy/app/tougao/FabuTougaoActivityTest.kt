/*
 * Tests FabuTougaoActivity, the solicitation publish screen, for accounts made with TestBackend's
 * solicitor and user helpers. open waits for the five requirement tags to load, and fill types the
 * price and requirement and taps publish. The tests then assert the toast, tip dialog or next
 * screen. For a success they also check the stored solicitation and the frozen points on the
 * server.
 */
package melvator.hzy.app.tougao

import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import melvator.hzy.app.MainActivity
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.jifen.ChongzhiJifenActivity
import melvator.hzy.app.mine.UpdateInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FabuTougaoActivityTest {
    @get:Rule
    val backend = TestBackend()

    /**
     * The activity counts as ready only once auto_layout holds all five tags, since they load
     * after setup.
     */
    private fun open(): FabuTougaoActivity = Robolectric.buildActivity(FabuTougaoActivity::class.java).setup().get().also { a ->
        backend.waitFor("tags") { a.findViewById<ViewGroup>(R.id.auto_layout).childCount == 5 }
    }

    private fun FabuTougaoActivity.fill(price: String, content: String) {
        findViewById<EditText>(R.id.jifen_edit).setText(price)
        findViewById<EditText>(R.id.content_edit).setText(content)
        backend.click(findViewById(R.id.confirm_text))
    }

    @Test
    fun publishesASolicitationAndFreezesItsFee() {
        val mm = backend.signIn(backend.solicitor("13950000001"))
        val a = open()
        // Child 2 of the tag row must be 口播; tapping its textLayout selects it.
        val tag = a.findViewById<ViewGroup>(R.id.auto_layout).getChildAt(2) as ZgYaoqiuLayout
        assertEquals("口播", tag.textItem.text.toString())
        backend.click(tag.textLayout)
        a.fill("30", "口播介绍自己")
        // A successful publish starts MainActivity; the wait polls the shadow's intent queue.
        backend.waitFor("main screen") { shadowOf(a).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        val me = backend.ok(mm.token) { it.userInfo(mm.userId) }!!
        assertEquals(30, me.solicitation.integralNum)
        assertEquals(listOf("口播"), me.solicitation.cateGoryNames)
        // The test never types an age group, so 20-30 comes from the screen's own default.
        assertEquals("20-30", me.solicitation.ageGroup)
        // Package 6 buys 100 points; the fee of 30 is frozen, leaving 100 − 30 = 70 available.
        assertEquals(30.0, me.walletInfo.frozenIntegral, 0.0)
        assertEquals(70.0, me.walletInfo.integral, 0.0)
    }

    @Test
    fun priceAndRequirementAreChecked() {
        backend.signIn(backend.solicitor("13950000002"))
        val a = open()
        // Each input pair is zipped with its expected toast, in order: empty price, zero, a
        // decimal, 10 below the 20 minimum, empty requirement, and a requirement ending in five
        // letters or digits in a row (abc12).
        listOf("" to "要求", "0" to "要求", "20.5" to "要求", "10" to "要求", "20" to "", "20" to "要求abc12")
            .zip(listOf("请输入单条价格", "请输入正确的单条价格", "请输入正确的单条价格", "单条价格20积分起", "请输入自定义要求",
                "自定义要求不允许连续出现5位及以上字母或数字，请修改"))
            .forEach { (input, toast) ->
                a.fill(input.first, input.second)
                // The input pair serves as the assertion message, so a failure names the failing
                // case.
                assertEquals(input.toString(), toast, backend.lastToast())
            }
        // No case may reach the next screen.
        assertEquals(null, shadowOf(a).nextStartedActivity)
    }

    @Test
    fun incompleteProfileAndTooFewPointsLeadToTheirScreens() {
        backend.signIn(backend.user("13950000003"))
        val a = open()
        // A plain user has no matchmaker profile, so the screen opens with this tip and with
        // publish disabled.
        assertEquals("红娘资料不完善，不能发布征稿", backend.tipDialog(a).findViewById<TextView>(R.id.content_text).text.toString())
        assertFalse(a.findViewById<TextView>(R.id.confirm_text).isEnabled)
        backend.click(backend.tipDialog(a).findViewById(R.id.confirm_text))
        assertEquals(UpdateInfoActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        // With points = false the solicitor skips buying package 6 and has no points.
        backend.signIn(backend.solicitor("13950000004", points = false))
        val b = open()
        b.fill("20", "口播介绍自己")
        // Without points, a 20-point fee brings up the top-up tip; confirming it opens
        // ChongzhiJifenActivity.
        assertEquals("积分不足，请充值", backend.tipDialog(b).findViewById<TextView>(R.id.content_text).text.toString())
        backend.click(backend.tipDialog(b).findViewById(R.id.confirm_text))
        assertEquals(ChongzhiJifenActivity::class.java.name, shadowOf(b).nextStartedActivity.component!!.className)
    }
}
