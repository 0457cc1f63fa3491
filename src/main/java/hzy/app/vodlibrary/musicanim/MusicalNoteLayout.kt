/*
 * Turns a circular cover image at the bottom right while little note images float up and off it.
 * start spins the disc endlessly. Each turn's start and repeat adds one note at once and schedules
 * another two seconds later. Each note drifts up and left while fading, then removes itself.
 * cancel stops the spin, drops the pending note and removes every note still in the layout.
 */
package hzy.app.vodlibrary.musicanim

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import melvator.hzy.app.R

/**
 * 视频右下角转动的圆形头像，转动时不断飘出音符
 */
class MusicalNoteLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    /**
     * 44dp in pixels; at density 3 that is 132. It sets the disc size, the note's starting point
     * and how far a note flies.
     */
    private val discSize = (44 * resources.displayMetrics.density).toInt()
    private val discImage = ImageView(context)
    private val noteRunnable = Runnable { addNote() }

    init {
        val params = LayoutParams(discSize, discSize)
        params.addRule(ALIGN_PARENT_BOTTOM)
        params.addRule(ALIGN_PARENT_RIGHT)
        addView(discImage, params)
    }

    /**
     * Glide loads the image cropped to a circle; the overload below does the same for a drawable
     * resource.
     */
    fun setImageUrl(url: String) {
        Glide.with(this).load(url).circleCrop().into(discImage)
    }

    fun setImageUrl(resId: Int) {
        Glide.with(this).load(resId).circleCrop().into(discImage)
    }

    fun start() {
        // Clears any earlier run first, so calling start twice does not stack spins or note
        // timers.
        cancel()
        val rotate = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        // One turn every 4 seconds. With a note at each turn's start and another 2 seconds in, one
        // leaves every 2 seconds.
        rotate.duration = 4000
        rotate.repeatCount = Animation.INFINITE
        rotate.interpolator = LinearInterpolator()
        // Two notes a turn, started by the turn itself rather than a repeating timer, so notes stop with the disc
        rotate.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) = addNotes()

            override fun onAnimationRepeat(animation: Animation) = addNotes()

            override fun onAnimationEnd(animation: Animation) {}
        })
        discImage.startAnimation(rotate)
    }

    /**
     * Stops the disc and removes the notes still in the air.
     */
    fun cancel() {
        discImage.clearAnimation()
        removeCallbacks(noteRunnable)
        // Walks backwards so that removing a child does not shift the indexes still to visit. The
        // disc is kept.
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)
            if (child != discImage) {
                child.clearAnimation()
                removeViewAt(i)
            }
        }
    }

    private fun addNotes() {
        addNote()
        // Second note of the turn, halfway round.
        postDelayed(noteRunnable, 2000)
    }

    private fun addNote() {
        val note = ImageView(context)
        note.setImageResource(R.drawable.musical_note)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.addRule(ALIGN_PARENT_BOTTOM)
        params.addRule(ALIGN_PARENT_RIGHT)
        // Half-disc margins start the note at the disc's centre.
        params.bottomMargin = discSize / 2
        params.rightMargin = discSize / 2
        addView(note, params)
        val fly = AnimationSet(true)
        // Moves the note one disc width left and two disc widths up; at 132 px that is 132 left
        // and 264 up.
        fly.addAnimation(TranslateAnimation(0f, -discSize.toFloat(), 0f, -2f * discSize))
        fly.addAnimation(AlphaAnimation(1f, 0f))
        // 2400 ms is longer than the 2000 ms gap between notes, so two notes can be in the air at
        // once.
        fly.duration = 2400
        fly.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                // Posted rather than removed at once, because the end callback runs while the
                // layout is drawing its children.
                post { removeView(note) }
            }
        })
        note.startAnimation(fly)
    }
}
