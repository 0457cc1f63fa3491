/*
 * Builds the view animations that make up the double-tap heart: scale, fade, a fixed tilt and a
 * slide. Each builder creates its animation and passes it through timed, which sets its duration
 * and start delay and makes it keep its end state. Callers can then start several together and
 * stagger them by offset.
 */
package melvator.hzy.app.video

import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

/**
 * The parts of the double-tap heart: each starts after offset ms, lasts duration ms and keeps its
 * end state.
 */
object AnimUtils {

    fun scaleAnim(duration: Int, from: Float, to: Float, offset: Int): ScaleAnimation {
        // The same factor applies on both axes, with the pivot at half the view's own width and
        // height, so the heart grows or shrinks about its centre. For example, from 0.5 to 1.0
        // doubles its size.
        val anim = ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        return timed(anim, duration, offset)
    }

    fun alphaAnim(from: Float, to: Float, duration: Int, offset: Int): AlphaAnimation {
        return timed(AlphaAnimation(from, to), duration, offset)
    }

    /** A fixed tilt of degrees around the centre. */
    fun rotateAnim(duration: Int, offset: Int, degrees: Float): RotateAnimation {
        val anim = RotateAnimation(degrees, degrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        return timed(anim, duration, offset)
    }

    fun translationAnim(duration: Int, fromX: Float, toX: Float, fromY: Float, toY: Float, offset: Int): TranslateAnimation {
        return timed(TranslateAnimation(fromX, toX, fromY, toY), duration, offset)
    }

    private fun <T : Animation> timed(anim: T, duration: Int, offset: Int): T {
        anim.duration = duration.toLong()
        anim.startOffset = offset.toLong()
        // Without fillAfter, the view would jump back to its first state when the animation ends.
        anim.fillAfter = true
        return anim
    }
}
