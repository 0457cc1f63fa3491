/*
 * Exercises FabuActivity, the invitation publish screen, reached through MainActivity.fabuAction
 * for a signed-in account. openFabu prepares the account and screen, pickCoins drives the coin
 * picker, and openPlacePicker reaches the typed-address field of the meeting tab. The tests fill
 * topic, coins, place, time and waiting time, publish, and read the result back from the
 * invitation list. Other tests cover the profile gate, the coin checks, and the rule against five
 * letters or digits in a row in a typed place.
 */
package melvator.hzy.app.publish

import android.Manifest
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jaygoo.widget.RangeSeekBar
import hzy.app.networklibrary.util.getBanlance
import melvator.hzy.app.MainActivity
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.common.AppTipDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FabuActivityTest {
    @get:Rule
    val backend = TestBackend()

    /** Signs in a member (300 coins) or a user without a profile, and opens the publish screen from MainActivity. */
    private fun openFabu(phone: String, member: Boolean = true): FabuActivity {
        // Members buy package 2 before signing in; non-members are plain users without a profile.
        backend.signIn(if (member) backend.member(phone, 1).also { backend.buy(it, 2) } else backend.user(phone))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits until the locally stored balance reads 300.0 before opening the publish screen;
        // non-members skip the wait, as they bought nothing.
        if (member) backend.waitFor("balance") { getBanlance(main) == 300.0 }
        main.fabuAction()
        // generateSequence yields started intents until the queue returns null. first skips any
        // other activities MainActivity started, and throws if none targets FabuActivity.
        val intent = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == FabuActivity::class.java.name }
        return Robolectric.buildActivity(FabuActivity::class.java, intent).setup().get()
    }

    /** Opens the coin picker from [layout] and taps the amount [coins]; returns the picker's view. */
    private fun pickCoins(fabu: FabuActivity, layout: Int, coins: Int): View {
        backend.click(fabu.findViewById(layout))
        val picker = backend.dialog(fabu, SelectJinbiDialogFragment::class.java)
        val list = picker.findViewById<RecyclerView>(R.id.recycler_view)
        // Only laid-out children are searched, so the amount must be on screen; first throws if no
        // row reads it.
        val item = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.jinbi_tip_text).text == "${coins}金币" }
        backend.click(item)
        return picker
    }

    @Test
    fun publishAChatInvitationThenSeeItInTheFeed() {
        val fabu = openFabu("13940000001")
        backend.click(fabu.findViewById(R.id.huati_info_layout))
        val input = backend.dialog(fabu, melvator.hzy.app.common.InputContentDialogFragment::class.java)
        input.findViewById<TextView>(R.id.input_edit).text = "一起喝咖啡"
        backend.click(input.findViewById(R.id.confirm_text))
        backend.click(pickCoins(fabu, R.id.jinbi_liaotian_layout, 50).findViewById(R.id.confirm_text))
        assertEquals("50金币", fabu.findViewById<TextView>(R.id.jinbi_liaotian_text).text.toString())

        backend.click(fabu.findViewById(R.id.confirm_text))
        backend.waitFor("published") { fabu.isFinishing }
        assertEquals("发布成功", backend.lastToast())
        // Reads page 1 of the invitation list with an empty token; single() expects exactly the
        // invitation just published.
        val item = backend.ok("") { it.yaoyueList(1, 10, null, null, null, null, null) }!!.list.single()
        assertEquals("一起喝咖啡", item.content)
        assertEquals(50.0, item.coinNum, 0.0)
    }

    @Test
    fun publishChecksProfileAndCoins() {
        val incomplete = openFabu("13940000002", member = false)
        // The profile check runs asynchronously, so the test waits for it to disable publish
        // before looking for its tip.
        backend.waitFor("profile gate") { !incomplete.findViewById<View>(R.id.confirm_text).isEnabled }
        backend.dialog(incomplete, AppTipDialogFragment::class.java, "资料不完善，不能发布邀约")

        val fabu = openFabu("13940000003")
        backend.click(fabu.findViewById(R.id.confirm_text))
        assertEquals("请选择金币", backend.lastToast())
        val picker = pickCoins(fabu, R.id.jinbi_liaotian_layout, 500)
        // 500 exceeds the 300 bought, so the picker shows the low-balance warning.
        assert(backend.texts(picker).contains("金币余额不足"))
        backend.click(picker.findViewById(R.id.confirm_text))
        // Confirming after that does not apply 500: the label must read 20金币, and the screen stays
        // open.
        assertEquals("20金币", fabu.findViewById<TextView>(R.id.jinbi_liaotian_text).text.toString())
        assertFalse(fabu.isFinishing)
    }

    /** Opens the meeting-place picker of the 约见 tab (location granted) and returns its list fragment's view. */
    private fun openPlacePicker(fabu: FabuActivity): View {
        // Both location permissions are granted on the application before the meeting tab's place
        // field is tapped.
        shadowOf(fabu.application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        backend.click(fabu.findViewById(R.id.fabu_yuejian_layout))
        backend.click(fabu.findViewById(R.id.yuejian_didian_layout))
        backend.dialog(fabu, SelectAddressListDialogFragment::class.java)
        // The typed-address field lives in a SelectAddressListFragment nested in the dialog's
        // child fragment manager; each single() fails unless exactly one such fragment is present.
        return fabu.supportFragmentManager.fragments.filterIsInstance<SelectAddressListDialogFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<SelectAddressListFragment>().single().requireView()
    }

    @Test
    fun pickATypedMeetingPlaceThenPublishTheMeeting() {
        val fabu = openFabu("13940000004")
        val edit = openPlacePicker(fabu).findViewById<EditText>(R.id.input_address_edit)
        edit.setText("人民公园东门")
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Idling the main looper runs the posted steps that copy the place back and close the
        // dialog before the asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("人民公园东门", fabu.findViewById<TextView>(R.id.yuejian_didian_text).text.toString())
        assert(fabu.supportFragmentManager.fragments.none { it is SelectAddressListDialogFragment })

        backend.click(fabu.findViewById(R.id.yuejian_shijian_layout))
        // The time picker is a plain dialog, reached as the latest one Robolectric recorded;
        // confirming takes its current selection.
        backend.click(ShadowDialog.getLatestDialog().findViewById(R.id.picker_confirm))
        assert(fabu.findViewById<TextView>(R.id.yuejian_shijian_text).text.isNotEmpty())
        // Sets the waiting-time bar to 10, which is read back below as waitTime 10.
        fabu.findViewById<RangeSeekBar>(R.id.range_seek_bar_time).setProgress(10f)
        backend.click(pickCoins(fabu, R.id.jinbi_yuejian_layout, 100).findViewById(R.id.confirm_text))
        backend.click(fabu.findViewById(R.id.confirm_text))
        backend.waitFor("published") { fabu.isFinishing }
        val item = backend.ok("") { it.yaoyueList(1, 10, null, null, null, null, null) }!!.list.single()
        assertEquals("人民公园东门", item.appointmentAddr)
        // The meeting tab publishes with type 1.
        assertEquals(1, item.type)
        assertEquals(10, item.waitTime)
        assert(item.appointmentTime > 0)
    }

    @Test
    fun typedMeetingPlaceRejectsFiveLettersOrDigitsInARow() {
        val fabu = openFabu("13940000005")
        val edit = openPlacePicker(fabu).findViewById<EditText>(R.id.input_address_edit)
        // B12345 holds six letters or digits in a row, which is over the limit. The toast refuses
        // it, and the place field stays empty.
        edit.setText("万达广场B12345")
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals("自定义地址不允许连续出现5位及以上字母或数字，请修改", backend.lastToast())
        assertEquals("", fabu.findViewById<TextView>(R.id.yuejian_didian_text).text.toString())
        // B123 has only four in a row, so it is accepted once the looper runs.
        edit.setText("万达广场B123")
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("万达广场B123", fabu.findViewById<TextView>(R.id.yuejian_didian_text).text.toString())
    }
}
