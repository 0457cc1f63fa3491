/*
 * Runs the splash three times in one test because the consent choice is kept in app storage
 * between launches. Declining finishes the splash without starting anything. Agreeing starts
 * MainActivity. A third launch then shows no dialog, starts MainActivity and finishes. The order
 * matters: the last launch only passes after the agreement was recorded by the second.
 */
package melvator.hzy.app.common

import android.view.View
import androidx.fragment.app.DialogFragment
import hzy.app.networklibrary.util.getFirstResumeApp
import melvator.hzy.app.MainActivity
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @get:Rule val backend = TestBackend()

    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /**
     * null both when no dialog is open and when more than one is.
     */
    private fun SplashActivity.consent() = supportFragmentManager.fragments.filterIsInstance<DialogFragment>().singleOrNull()

    @Test
    fun consentIsAskedUntilAgreedAndALaterStartGoesStraightToMain() {
        val declined = launch()
        backend.click(declined.consent()!!.dialog!!.findViewById<View>(R.id.cancel_text))
        assertTrue(declined.isFinishing)
        assertNull(shadowOf(declined).nextStartedActivity)
        // After declining, the app still reports a first start, so the next launch asks again.
        assertTrue(getFirstResumeApp(RuntimeEnvironment.getApplication()))

        val agreed = launch()
        backend.click(agreed.consent()!!.dialog!!.findViewById<View>(R.id.confirm_text))
        assertEquals(MainActivity::class.java.name, shadowOf(agreed).nextStartedActivity.component!!.className)

        val later = launch()
        // Null here shows that the agreement from the previous launch was kept.
        assertNull(later.consent())
        assertEquals(MainActivity::class.java.name, shadowOf(later).nextStartedActivity.component!!.className)
        assertTrue(later.isFinishing)
    }
}
