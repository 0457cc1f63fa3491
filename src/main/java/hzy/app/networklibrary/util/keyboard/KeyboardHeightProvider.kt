/*
 * Applies the same keyboard test to a whole activity's decor view and reports changes to an
 * observer. start and close add and remove the one listener object, so they should be called in
 * pairs.
 */
package hzy.app.networklibrary.util.keyboard

import android.app.Activity
import android.view.ViewTreeObserver
import hzy.app.networklibrary.util.setKeyBoardHeight

/**
 * 监听 activity 的软键盘显示、隐藏和高度；显示时把高度存到本地
 */
class KeyboardHeightProvider(private val activity: Activity, private val observer: KeyboardHeightObserver) {

    /**
     * Kept across layout passes so only changes of state are reported, starting from hidden.
     */
    private var isShow = false

    private val listener = ViewTreeObserver.OnGlobalLayoutListener {
        val root = activity.window.decorView
        val height = KeyBoardUtil.keyboardHeight(root)
        val show = height > root.height / 4
        if (show != isShow) {
            isShow = show
            if (show) activity.setKeyBoardHeight(height)
            observer.onKeyboardHeightChanged(show, if (show) height else 0)
        }
    }

    fun start() {
        activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    fun close() {
        activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }

    interface KeyboardHeightObserver {
        fun onKeyboardHeightChanged(isShow: Boolean, height: Int)
    }
}
