/*
 * Drives one full start of the app under Robolectric with native graphics on a 360×640 dp xhdpi
 * screen. Two members are created on the test server, each buys package 1 and publishes an
 * invitation. SplashActivity is then built, its single consent dialog is confirmed, and the Intent
 * it started is fed into a new MainActivity. The helpers share one view walk: windows lists the
 * activity's decor view and then the consent dialog's, texts collects the visible TextView strings
 * from them, and show prints those strings and paints the same windows into a PNG.
 */
package melvator.hzy.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import melvator.hzy.app.common.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (-Dtest=StartTour; not in the *Test suite): the stand-in server holds two published invitations; the app starts
 * from its launcher, the guest agrees to the terms and lands on MainActivity, whose home tab shows the invitations
 * and stays (no login is forced). Each screen's visible texts are printed and its picture saved under
 * app/target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTour {
    /**
     * The rule starts the server and points the app at it before the test, then stops it and
     * finishes every activity after, so each step below relies on that setup.
     */
    @get:Rule val backend = TestBackend()

    @Test
    fun fromTheLauncherToTheFilledHomeTab() {
        // Each pair is a phone and an invitation text. Each member is created with sex 1, so the
        // feed should end with exactly the two items checked below.
        listOf("13910000001" to "一起喝咖啡", "13910000002" to "周末去爬山").forEach { (phone, content) ->
            val u = backend.member(phone, 1)
            backend.buy(u, 1)
            backend.ok(u.token) { it.fabuYaoyue(u.userId, 0, content, "50", null, null, "30") }
        }

        // After setup() the splash has its consent dialog open. consent() expects exactly one
        // DialogFragment, so the !! fails the test when none or several are open.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show("1-splash", splash)
        // backend.click resets the fast-tap guard and idles the main looper, so the activity
        // started by confirm is already recorded when the next line reads it.
        backend.click(consent(splash)!!.dialog!!.findViewById(R.id.confirm_text))
        // MainActivity is built from the very Intent the splash started, so any extras the splash
        // set reach it.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // The feed arrives from network threads. waitFor idles the looper every 20 ms for up to 30
        // s until the second invitation's text is visible.
        backend.waitFor("the home feed") { "周末去爬山" in texts(main) }
        show("2-main", main)

        // visibleFeed picks the first shown RecyclerView in the tab pager, so the lists of hidden
        // tabs are skipped. Its adapter must hold the two invitations and no more.
        assertEquals(2, main.findViewById<ViewGroup>(R.id.viewpager_main_tab).visibleFeed()!!.adapter!!.itemCount)
        // Null means MainActivity started nothing else, such as a login screen. Together with the
        // next check, this shows the home tab stays.
        assertNull(shadowOf(main).nextStartedActivity)
        assertFalse(main.isFinishing)
    }

    /**
     * singleOrNull gives null both when no dialog is open and when more than one is.
     */
    private fun consent(activity: FragmentActivity) = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().singleOrNull()

    /**
     * Depth-first search: returns this view if it is a RecyclerView that is shown and partly on
     * screen. Otherwise it returns the first match among the children in child order, or null when
     * there is none.
     */
    private fun View.visibleFeed(): androidx.recyclerview.widget.RecyclerView? =
        if (this is androidx.recyclerview.widget.RecyclerView && isShown && getGlobalVisibleRect(Rect())) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).visibleFeed() } }

    /** The windows of the screen: the activity's, then each open dialog's. */
    private fun windows(activity: FragmentActivity): List<View> =
        listOf(activity.window.decorView) + (consent(activity)?.dialog?.window?.decorView?.let { listOf(it) } ?: emptyList())

    /** The texts the user sees, in order. */
    private fun texts(activity: FragmentActivity): List<String> = ArrayList<String>().also { texts ->
        fun walk(v: View) {
            // A hidden or fully off-screen view is skipped together with all of its children.
            if (!v.isShown || !v.getGlobalVisibleRect(Rect())) return
            // Blank labels are dropped, so they don't appear in the printout or in wait
            // conditions.
            if (v is TextView && v.text.isNotBlank()) texts.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        // The activity's window is walked before the dialog's, so dialog texts come last.
        windows(activity).forEach { walk(it) }
    }

    /**
     * The cast is needed because windows and texts read the fragment manager. Passing any other
     * activity type throws ClassCastException.
     */
    private fun show(name: String, activity: Activity) {
        activity as FragmentActivity
        println("== $name (${activity.javaClass.simpleName}): " + texts(activity).joinToString(" | "))
        val root = activity.window.decorView
        // The bitmap takes the laid-out pixel size of the decor view. A zero width or height would
        // make createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        // Each dialog window gets a dim layer of alpha 96 over everything drawn so far and is then
        // drawn centred. For example, a 600 px wide dialog on the 720 px wide screen starts at x =
        // 60.
        windows(activity).drop(1).forEach { d ->
            canvas.drawColor(Color.argb(96, 0, 0, 0))
            // save and restore undo the translation, so each dialog is centred from the canvas
            // origin.
            canvas.save()
            canvas.translate((root.width - d.width) / 2f, (root.height - d.height) / 2f)
            d.draw(canvas)
            canvas.restore()
        }
        // The paths are relative to the working directory of the test run.
        File("target/screens").mkdirs()
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
