/*
 * Forwards every touch on the view to the wrapped GestureDetector and returns whatever it reports
 * as handled.
 */
package melvator.hzy.app.video

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class GestureTouchListener(private val gestureDetector: GestureDetector) :
    View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }
}
