/*
 * Builds a horizontally scrolling strip of tabs inside a HorizontalScrollView. Each tab wraps its
 * content in a FrameLayout. Tabs come from XML children through the overridden addView, or from a
 * ViewPager through setupWithViewPager. Every selection, whether from a tap, a page change or
 * setup, goes through selectTab. That method marks the selected view, calls the listener, moves
 * the pager and scrolls the chosen tab toward the centre.
 */
package hzy.app.networklibrary.view.xtablayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import hzy.app.networklibrary.R
import hzy.app.networklibrary.view.TextViewApp

/**
 * A row of tabs that scrolls sideways when it is wider than the screen. Tabs come from the views
 * declared inside it in XML, or from a ViewPager's page titles through setupWithViewPager. The
 * selected tab's view is in the selected state.
 */
class XTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    interface OnTabSelectedListener {
        fun onTabSelected(tab: Tab?)
        fun onTabUnselected(tab: Tab?)
        fun onTabReselected(tab: Tab?)
    }

    /**
     * position is the tab's index in tabs when it was made. selectTab uses it as the pager page to
     * show.
     */
    inner class Tab internal constructor(val position: Int, text: CharSequence?) {
        internal val view = FrameLayout(context)
        private val textView = TextViewApp(context)

        /**
         * Setting null puts the tab's own text view back, centred at its wrapped size (-2 is
         * WRAP_CONTENT).
         */
        var customView: View? = null
            set(value) {
                field = value
                view.removeAllViews()
                view.addView(value ?: textView, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
            }

        init {
            textView.text = text
            textView.setTextColor(ContextCompat.getColorStateList(context, R.color.view_tab_text_selector))
            textView.setBoldBySelected(true)
            view.setOnClickListener { selectTab(this) }
            // Runs the setter so that a new tab shows its text view until a custom view replaces
            // it.
            customView = null
        }
    }

    private val strip = LinearLayout(context)
    private val tabs = ArrayList<Tab>()
    private var selected: Tab? = null
    private var listener: OnTabSelectedListener? = null
    private var viewPager: ViewPager? = null

    init {
        // Fill-viewport stretches the strip to the full width when the tabs are narrower than the
        // screen, so their equal weights spread them out.
        isFillViewport = true
        isHorizontalScrollBarEnabled = false
        // Calls the three-argument addView, which does not go through the two-argument override
        // below; otherwise the strip itself would become a tab.
        super.addView(strip, -1, FrameLayout.LayoutParams(-1, -1))
    }

    /** A view declared inside the layout in XML becomes a tab. */
    override fun addView(child: View, params: ViewGroup.LayoutParams) {
        // XML children reach the layout through this two-argument form, so each one becomes the
        // content of a new tab. The first child added gets selected.
        addTab(null).customView = child
        if (selected == null) selectTab(tabs[0])
    }

    private fun addTab(text: CharSequence?): Tab {
        val tab = Tab(tabs.size, text)
        tabs.add(tab)
        // Zero width with weight 1 shares spare width equally. Each side gets a 12dp margin; at
        // density 3 that is 36 px.
        strip.addView(tab.view, LinearLayout.LayoutParams(0, -1, 1f).also {
            it.marginStart = (12 * resources.displayMetrics.density).toInt()
            it.marginEnd = it.marginStart
        })
        return tab
    }

    fun getTabAt(index: Int): Tab? = tabs.getOrNull(index)

    fun setOnTabSelectedListener(listener: OnTabSelectedListener) {
        this.listener = listener
    }

    /** Makes one tab per page, titled with the page title, and keeps tabs and pages in step. */
    fun setupWithViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager
        tabs.clear()
        strip.removeAllViews()
        selected = null
        // With no adapter the layout is left with no tabs and nothing selected.
        val adapter = viewPager.adapter ?: return
        for (i in 0 until adapter.count) addTab(adapter.getPageTitle(i))
        getTabAt(viewPager.currentItem)?.let { selectTab(it) }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Only the pager set last may move the tabs. The identity check skips a tab that
                // is already selected, so a page change that selectTab itself caused ends there.
                if (this@XTabLayout.viewPager === viewPager) getTabAt(position)?.let { if (it !== selected) selectTab(it) }
            }
        })
    }

    private fun selectTab(tab: Tab) {
        val last = selected
        // Tapping the current tab only reports a reselect: no state change, no pager move and no
        // scroll.
        if (last === tab) {
            listener?.onTabReselected(tab)
            return
        }
        selected = tab
        tabs.forEach { it.view.isSelected = it === tab }
        if (last != null) listener?.onTabUnselected(last)
        listener?.onTabSelected(tab)
        // The check stops a loop: the pager's page-change callback comes back here and returns at
        // the reselect check.
        viewPager?.let { if (it.currentItem != tab.position) it.currentItem = tab.position }
        // Centres the tab. For example, a tab at left 600 that is 200 wide, in a view 1000 wide,
        // gives 600 - (1000 - 200) / 2 = 200.
        smoothScrollTo(tab.view.left - (width - tab.view.width) / 2, 0)
    }
}
