package hzy.app.networklibrary.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose pages change by swipe only while isDisallowSlide is off; setCurrentItem works
 * either way.
 */
class NoSlideViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    var isDisallowSlide = true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        !isDisallowSlide && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean =
        !isDisallowSlide && super.onTouchEvent(ev)
}
