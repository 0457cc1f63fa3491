package melvator.hzy.app.video.comment

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean

/** Long-press runs the fragment's long-click operation for the comment. */
class CommentLongClickListener(
    private val adapter: CommentMainAdapter,
    private val info: DataInfoBean,
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        // Passing false marks a top-level comment, whereas reply items pass true.
        adapter.fragment.onLongClickOperate(info, false)
        // Returning true consumes the press, so no click fires after it.
        return true
    }
}
