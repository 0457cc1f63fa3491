package melvator.hzy.app.video.comment

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean

/** Click listener that starts a reply to the given comment. */
class CommentReplyClickListener(
    private val adapter: CommentMainAdapter,
    private val info: DataInfoBean,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Any tap starts a reply, because no fast-click check is made here.
        adapter.fragment.reply(info)
    }
}
