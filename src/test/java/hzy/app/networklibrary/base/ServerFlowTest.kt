/*
 * Runs the app's own API calls through the TestBackend rule, one user flow per test: log in and
 * read the profile, publish an invitation and list it, send a gift and accept it, and block a user
 * and list the blocks. The `ok` helper takes a token and a call and yields the response data
 * (hence the `!!`). The `call` helper yields the whole response, so a test can read its status.
 */
package hzy.app.networklibrary.base

import melvator.hzy.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's own API (HttpClient + API.kt) against the stand-in server, one resource flow each. */
@RunWith(RobolectricTestRunner::class)
class ServerFlowTest {
    @get:Rule
    val backend = TestBackend()

    @Test
    fun sendCodeThenLogIn() {
        val u = backend.user("13900000011")
        assertTrue(u.token.isNotEmpty())
        assertEquals("13900000011", backend.ok(u.token) { it.userInfo(u.userId) }!!.phone)
        // An unknown token comes back as a 401 status in the response, not as a thrown error.
        assertEquals(401, backend.call("no-such-token") { it.userInfo(u.userId) }.status)
    }

    @Test
    fun publishAnInvitationThenSeeItListed() {
        val u = backend.member("13900000012", 1)
        backend.buy(u, 2)
        // Publishing happens after `buy`, under the publisher's own token.
        backend.ok(u.token) { it.fabuYaoyue(u.userId, 0, "一起喝咖啡", "50", null, null, "30") }
        // An empty token is enough to read the invitation list, and the new invitation is the only
        // entry.
        val list = backend.ok("") { it.yaoyueList(1, 10, null, null, null, null, null) }!!.list
        assertEquals(u.userId, list.single().userInfo.userId)
    }

    @Test
    fun sendAGiftThenSeeItReceivedAndAcceptIt() {
        val a = backend.member("13900000013", 1)
        val b = backend.member("13900000014", 0)
        backend.buy(a, 2)
        backend.buy(b, 2)
        backend.ok(b.token) { it.songliwu(b.userId, a.userId, 2, 1, 0) }
        // `single()` also asserts that exactly one gift arrived.
        val gift = backend.ok(a.token) { it.shoudaoliwuList(1) }!!.giftInfoList.list.single()
        // The gift id is converted with toInt to match the Int parameter of chuliYaoyue.
        backend.ok(a.token) { it.chuliYaoyue(gift.id.toInt(), 1) }
        assertTrue(backend.ok(a.token) { it.userInfo(a.userId) }!!.walletInfo.goldCoins < 300.0)
    }

    @Test
    fun blockThenSeeTheBlockList() {
        val a = backend.user("13900000015")
        val b = backend.user("13900000016")
        backend.ok(a.token) { it.laheiPerson(a.userId, b.userId) }
        // The blocked user is the only entry in the block list.
        assertEquals(b.userId, backend.ok(a.token) { it.heimingdanList(1) }!!.list.single().userInfo.userId)
    }
}
