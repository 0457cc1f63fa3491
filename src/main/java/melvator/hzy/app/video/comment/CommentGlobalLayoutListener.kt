/*
 * Waits for the first global layout pass, then opens the comment dialog on the given fragment
 * after a 100 ms delay.
 */
package melvator.hzy.app.video.comment

import android.view.View
import android.view.ViewTreeObserver

import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R

class CommentGlobalLayoutListener(
    private val view: View,
    private val fragment: CommentListFragment
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Unregisters from the dialog text view's observer first, so later layout passes do not
        // open the dialog again.
        view.findViewById<TextViewApp>(R.id.pinglun_text_dialog).viewTreeObserver
            .removeOnGlobalLayoutListener(this)
        view.findViewById<TextViewApp>(R.id.pinglun_text_dialog).postDelayed({//打开评论弹框
            fragment.initPinglunDialog()
        }, 100L)
    }

}
