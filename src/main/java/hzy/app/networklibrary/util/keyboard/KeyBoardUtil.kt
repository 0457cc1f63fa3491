/*
 * Watches layout passes in one view's window and tells a dialog fragment when the keyboard appears
 * or hides. It uses the keyboardHeight measure that KeyboardHeightProvider shares. Each
 * registration first drops the previous one, so an instance holds at most one listener;
 * removeListener detaches it.
 */
package hzy.app.networklibrary.util.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.setKeyBoardHeight

/**
 * 监听 view 所在窗口的软键盘显示、隐藏，回调 fragment.showKeyBoard(是否显示, 键盘高度)
 */
class KeyBoardUtil {

    private var view: View? = null
    private var listener: ViewTreeObserver.OnGlobalLayoutListener? = null

    fun addOnSoftKeyBoardVisibleListener(activity: Activity, view: View, fragment: BaseDialogFragment) {
        removeListener()
        // Starts as hidden, so a first layout with the keyboard down raises no callback.
        var isShow = false
        val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val height = keyboardHeight(view)
            // The keyboard counts as shown only when it covers more than a quarter of the root:
            // root 2000 px and 800 covered gives shown; 100 covered by a bottom bar stays hidden.
            val show = height > view.rootView.height / 4
            if (show != isShow) {
                isShow = show
                if (show) activity.setKeyBoardHeight(height)
                fragment.showKeyBoard(show, if (show) height else 0)
            }
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        this.view = view
        listener = globalLayoutListener
    }

    fun removeListener() {
        listener?.let { view?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        listener = null
        view = null
    }

    companion object {
        /** 窗口被键盘遮住的高度 */
        internal fun keyboardHeight(view: View): Int {
            val rect = Rect()
            view.getWindowVisibleDisplayFrame(rect)
            // Clamped at 0 so a visible frame reaching past the root never gives a negative
            // height.
            return Math.max(0, view.rootView.height - rect.bottom)
        }
    }
}
