/*
 * Plain JVM tests, with no Robolectric runner, of AppUtil helpers. They cover price formatting,
 * the fast-click guard, JSON parsing of socket frames and push payloads, splitting of photo lists,
 * masking of names and phones, and the phone-number check.
 */
package hzy.app.networklibrary.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.DecimalFormat

class AppUtilTest {

    @Test
    fun pricesDropTrailingZerosUnlessFormatted() {
        // 单价 10 的礼物送 3 个显示 30
        assertEquals("30", AppUtil.formatPrice(10 * 3))
        assertEquals("1.5", AppUtil.formatPrice(1.5))
        // Without the fixed flag, the result is rounded to at most two decimals and trailing zeros
        // are dropped: 12.3456 gives 12.35, and 1.5 stays 1.5.
        assertEquals("12.35", AppUtil.formatPrice(12.3456))
        // 0.35km 按整米显示为 350m
        assertEquals("350", AppUtil.formatPrice(0.35 * 1000, true, DecimalFormat("0")))
        // The flag keeps the fixed decimals, so 12.0 shows as 12.00.
        assertEquals("12.00", AppUtil.formatPrice(12.0, true))
        assertEquals("-5", AppUtil.formatPrice(-5.0))
        assertEquals("¥99.9", AppUtil.formatPriceWithRmb(99.9))
    }

    @Test
    fun secondClickWithinHalfASecondIsFast() {
        // isFastClick keeps the last click time between calls, so waiting 600 ms first makes sure
        // no earlier click falls inside the half-second window.
        Thread.sleep(600)
        assertFalse(AppUtil.isFastClick())
        assertTrue(AppUtil.isFastClick())
        Thread.sleep(600)
        assertFalse(AppUtil.isFastClick())
    }

    @Test
    fun socketAndPushMessagesParseOrGiveNull() {
        val frame = AppUtil.getWebSocketBean("""{"status":200,"msg":"","data":{"type":2,"objectId":15,"title":"诚意金提高","content":"x"}}""")!!
        assertEquals(200, frame.status)
        assertEquals(2, frame.data.type)
        assertEquals(15, frame.data.objectId)

        val kick = AppUtil.getWebSocketBean("""{"status":401,"msg":"您的账号在异地登录，如非本人操作请修改密码"}""")!!
        assertEquals(401, kick.status)
        // A 401 kick frame has no data field, and data comes back null.
        assertNull(kick.data)
        // Text that is not JSON yields null instead of throwing.
        assertNull(AppUtil.getWebSocketBean("not json"))

        val push = AppUtil.getJpushBean("""{"type":3,"userId":7,"objectId":9}""")!!
        assertEquals(3, push.type)
        assertEquals(7, push.userId)
        assertNull(AppUtil.getJpushBean("{broken"))
    }

    @Test
    fun photoListsAndMaskedNames() {
        // The blank entry and the empty entry after the trailing comma are dropped, and a null
        // string gives an empty list.
        assertEquals(listOf("a.jpg", "b.jpg"), AppUtil.getPhotoRealList("a.jpg, ,b.jpg,"))
        assertTrue(AppUtil.getPhotoRealList(null).isEmpty())
        // The first character is kept and each remaining character becomes a star: three
        // characters give one plus two stars.
        assertEquals("张**", AppUtil.hideName("张三丰"))
        // The first three and the last four digits are kept, and the middle four are starred.
        assertEquals("138****5678", AppUtil.hidePhone("13812345678"))
        assertTrue(AppUtil.isPhoneNo("13812345678"))
        assertFalse(AppUtil.isPhoneNo("12812345678"))
    }
}
