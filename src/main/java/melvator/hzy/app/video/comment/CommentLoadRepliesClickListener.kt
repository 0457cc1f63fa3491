/*
 * Starts loading a comment's replies on tap. It ignores rapid repeat taps, and taps while this
 * comment's `info.isLoading` flag is set, so one tap sends one request. It then sets the flag,
 * switches the row to its loading look and asks the adapter's fragment for the reply list.
 */
package melvator.hzy.app.video.comment

import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp
import melvator.hzy.app.R

/** Tapping the view-replies row shows the loading state and requests the reply list. */
class CommentLoadRepliesClickListener(
    private val itemView: View,
    private val adapter: CommentMainAdapter,
    private val info: DataInfoBean,
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) return
        if (info.isLoading) return
        // Because the flag is set first, both conditionals below always take their loading branch:
        // the view-replies text becomes INVISIBLE and the loading layout becomes VISIBLE. Nothing
        // here clears the flag.
        info.isLoading = true
        itemView.findViewById<TextViewApp>(R.id.chakan_huifu_text_comment)
            .visibility = if (info.isLoading) View.INVISIBLE else View.VISIBLE
        itemView.findViewById<LinearLayout>(R.id.loading_text_comment_layout)
            .visibility = if (info.isLoading) View.VISIBLE else View.INVISIBLE
        adapter.fragment.requestReplyList(
            info.id.toInt(),
            info
        )
    }
}
