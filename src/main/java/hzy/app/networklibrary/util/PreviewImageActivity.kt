/*
 * Full-screen black viewer that pages through image URLs passed in the intent, starting at a given
 * index. The views are built in code: a ViewPager fills the screen and a white page counter sits
 * near the top. Each page is an ImageView loaded through setImageURL, and a tap on it closes the
 * activity. start refuses an empty list, and onCreate clamps the starting index into the list's
 * range.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import hzy.app.networklibrary.util.image.setImageURL

/**
 * 图片预览：左右滑动切换，点击关闭
 */
class PreviewImageActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty list and zero pages.
        val urls = intent.getStringArrayListExtra(EXTRA_URLS) ?: arrayListOf()
        val indexText = TextView(this).apply { setTextColor(Color.WHITE) }
        val viewPager = ViewPager(this)
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = urls.size

            // Each page is its own ImageView, so the key that instantiateItem returns is the view
            // itself.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(this@PreviewImageActivity)
                imageView.setOnClickListener { finish() }
                imageView.setImageURL(urls[position])
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // ViewPager destroys pages outside its offscreen window, so their views are
                // removed here.
                container.removeView(obj as View)
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The counter is 1-based: the third of five images shows 3/5.
                indexText.text = "${position + 1}/${urls.size}"
            }
        })
        val root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)
        root.addView(viewPager)
        // -2 is WRAP_CONTENT for both width and height.
        root.addView(indexText, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply { topMargin = AppUtil.dp2px(32f) })
        setContentView(root)
        // Example: position 7 with 3 URLs becomes 2; with no URLs the range collapses to 0.
        val position = intent.getIntExtra(EXTRA_POSITION, 0).coerceIn(0, Math.max(0, urls.size - 1))
        viewPager.currentItem = position
        // Setting the initial item may not call onPageSelected, for example when it is already 0,
        // so the counter is set directly.
        indexText.text = "${position + 1}/${urls.size}"
    }

    companion object {
        private const val EXTRA_URLS = "urls"
        private const val EXTRA_POSITION = "position"

        fun start(activity: Activity, urls: ArrayList<String>, position: Int) {
            // An empty list would open a viewer with no pages, so nothing is started.
            if (urls.isEmpty()) return
            activity.startActivity(Intent(activity, PreviewImageActivity::class.java)
                    .putStringArrayListExtra(EXTRA_URLS, urls)
                    .putExtra(EXTRA_POSITION, position))
        }
    }
}
