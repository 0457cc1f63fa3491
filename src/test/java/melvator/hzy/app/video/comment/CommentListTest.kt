/*
 * Robolectric tests of the comment list. Each test builds ViewPagerListActivity from an intent,
 * either the one the feed's comment button started or one made with the comment-list showType and
 * a video id, and finds its single CommentListFragment. Comments are created on the server with
 * addComment, where a parent id of 0 makes a top-level comment and another comment's id makes a
 * reply to it. The helpers act as a user would: write opens the comment box and sends, menu
 * long-presses a row, pin uses the menu's pin entry, and count reads the total shown. Results are
 * checked against toasts and the server's comment list.
 */
package melvator.hzy.app.video.comment

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.view.TextViewApp
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import melvator.hzy.app.common.ViewPagerListActivity
import melvator.hzy.app.login.auth.OneKeyLoginActivity
import melvator.hzy.app.video.VideoLikeCollectLayout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommentListTest {
    @get:Rule
    val backend = TestBackend()

    private fun comments(intent: Intent): CommentListFragment {
        val activity = Robolectric.buildActivity(ViewPagerListActivity::class.java, intent).setup().get()
        val list = activity.supportFragmentManager.fragments.filterIsInstance<CommentListFragment>().single()
        // The count text is empty until the list has loaded, so a non-empty count marks the first
        // load as done.
        backend.waitFor("the comments") { count(list).isNotEmpty() }
        return list
    }

    private fun count(list: CommentListFragment) = list.requireView().findViewById<TextViewApp>(R.id.pinglun_num_text_comment).text.toString()

    private fun row(list: CommentListFragment, index: Int): View {
        val rows = list.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // RecyclerView only keeps view holders for laid-out positions, so the row is scrolled into
        // view and waited for before its view is returned.
        rows.scrollToPosition(index)
        backend.waitFor("row $index") { rows.findViewHolderForAdapterPosition(index) != null }
        return rows.findViewHolderForAdapterPosition(index)!!.itemView
    }

    /** Taps [opener], types [text] in the comment box that opens and taps send. */
    private fun write(list: CommentListFragment, opener: View, text: String) {
        backend.click(opener)
        backend.waitFor("the comment box") { box(list)?.view != null }
        box(list)!!.requireView().findViewById<EditText>(R.id.comment_edit).setText(text)
        backend.click(box(list)!!.requireView().findViewById(R.id.send_comment))
    }

    /**
     * A box that is still attached but being removed counts as gone. After a dismiss, box returns
     * null and write waits for a new box.
     */
    private fun box(list: CommentListFragment) =
        list.childFragmentManager.findFragmentByTag(PinglunDialogFragment::class.java.name)?.takeIf { it.isAdded && !it.isRemoving }

    /**
     * The id of the user's first video, as the server reports that user.
     */
    private fun video(u: LoginInfoBean) = backend.ok(u.token) { it.userInfo(u.userId) }!!.singleInfo.informationList[0].id.toInt()

    @Test
    fun commentAndReplyFromTheFeedsCommentCount() {
        val owner = backend.member("13960000021", 1)
        val viewer = backend.member("13960000022")
        val main = backend.feed(viewer, owner)
        backend.click(main.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout).getPinglunView())
        val list = comments(shadowOf(main).nextStartedActivity)
        assertEquals("0", count(list))

        write(list, list.requireView().findViewById(R.id.pinglun_text_dialog), "很高兴认识你")
        backend.waitFor("the comment") { count(list) == "1" }
        assertEquals("评论成功", backend.lastToast())
        // Writing from a comment's text makes a reply to it. The count includes replies, so it
        // goes from 1 to 2.
        write(list, row(list, 0).findViewById(R.id.content_text_comment), "谢谢")
        backend.waitFor("the reply") { count(list) == "2" }
        assertEquals("回复成功", backend.lastToast())
        // The feed's own comment count must follow the list's change without the video being
        // reopened.
        assertEquals("2", main.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout).findViewById<TextView>(R.id.pinglun_text_part).text.toString())

        val page = backend.ok(owner.token) { it.vodCommentList(video(owner), 1) }!!.list.single()
        assertEquals(listOf("很高兴认识你", "谢谢"), listOf(page.content, page.commentList.single().content))
    }

    @Test
    fun aGuestReadsTheCommentsAndIsAskedToLogInToWrite() {
        val owner = backend.member("13960000027", 1)
        backend.ok(owner.token) { it.addComment(video(owner), 0, "欢迎留言", "", 0) }
        val main = backend.feed(null, owner)
        backend.click(main.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout).getPinglunView())
        val list = comments(shadowOf(main).nextStartedActivity)
        backend.waitFor("the comment") { list.requireView().findViewById<RecyclerView>(R.id.recycler_view).childCount == 1 }
        // A row shows the content, two spaces, then the relative time, here "刚刚" for a comment
        // just made.
        assertEquals("欢迎留言  刚刚", row(list, 0).findViewById<TextView>(R.id.content_text_comment).text.toString())

        backend.click(list.requireView().findViewById(R.id.pinglun_text_dialog))
        assertEquals(OneKeyLoginActivity::class.java.name, shadowOf(list.requireActivity()).nextStartedActivity.component!!.className)
        // The guest gets the login screen, and no comment box opens.
        assertEquals(null, box(list))
    }

    @Test
    fun moreRepliesLoadAndTheAuthorDeletesAComment() {
        val owner = backend.member("13960000023", 1)
        val viewer = backend.member("13960000024")
        val vod = video(owner)
        val first = backend.ok(owner.token) { it.addComment(vod, 0, "第一条", "", 0) }!!.id.toInt()
        for (text in listOf("一", "二", "三")) backend.ok(viewer.token) { it.addComment(vod, first, text, "", 0) }
        backend.ok(viewer.token) { it.addComment(vod, 0, "我的评论", "", 0) }
        backend.signIn(viewer)
        val list = comments(Intent(backend.context, ViewPagerListActivity::class.java)
            .putExtra("showType", ViewPagerListActivity.SHOW_TYPE_COMMENT_LIST).putExtra("objectId", vod))
        // Five comments: two top-level and three replies to the first. The list shows the newest
        // first, so row 0 is the viewer's own comment and row 1 is "第一条" with its replies.
        assertEquals("5", count(list))

        backend.click(row(list, 1).findViewById(R.id.chakan_huifu_text_comment))
        // Opening the replies must load all three into the row's nested list.
        backend.waitFor("all replies") { row(list, 1).findViewById<RecyclerView>(R.id.recycler_view_comment).adapter?.itemCount == 3 }

        // Deleting the viewer's own comment through the menu and the confirm tip leaves 4, and
        // only "第一条" stays top-level on the server.
        backend.click(menu(list, 0).findViewById(R.id.operate_shanchu_text))
        backend.click(backend.tipDialog(list.requireActivity()).findViewById(R.id.confirm_text))
        backend.waitFor("the delete") { count(list) == "4" }
        assertEquals(listOf("第一条"), backend.ok(owner.token) { it.vodCommentList(vod, 1) }!!.list.map { it.content })
    }

    /** Long-presses row [index] and returns the comment menu that opens. */
    private fun menu(list: CommentListFragment, index: Int): View {
        row(list, index).findViewById<View>(R.id.content_text_comment).performLongClick()
        // The menu dialog is looked up in the list's parent fragment manager, not the child
        // manager that holds the comment box.
        backend.waitFor("the menu") { list.parentFragmentManager.findFragmentByTag(OperateDialogFragment::class.java.name)?.view != null }
        return list.parentFragmentManager.findFragmentByTag(OperateDialogFragment::class.java.name)!!.requireView()
    }

    /** Long-presses row [index] and taps the menu's pin entry, whose label is [label]. */
    private fun pin(list: CommentListFragment, index: Int, label: String) {
        val entry = menu(list, index).findViewById<TextView>(R.id.operate_zhiding_text)
        // The label tells which action a tap takes: "置顶" pins, "取消置顶" unpins.
        assertEquals(label, entry.text.toString())
        backend.click(entry)
    }

    @Test
    fun theVideosOwnerPinsAndUnpinsAFansComment() {
        val owner = backend.member("13960000028", 1)
        val fan = backend.member("13960000029")
        val vod = video(owner)
        for (text in listOf("早", "晚")) backend.ok(fan.token) { it.addComment(vod, 0, text, "", 0) }
        backend.signIn(owner)
        val list = comments(Intent(backend.context, ViewPagerListActivity::class.java)
            .putExtra("showType", ViewPagerListActivity.SHOW_TYPE_COMMENT_LIST).putExtra("objectId", vod))
        val server = { backend.ok(owner.token) { it.vodCommentList(vod, 1) }!!.list.map { it.content to it.isTop } }

        // "晚" is newer, so row 1 holds "早". Pinning it moves it to row 0 and puts it first on the
        // server with isTop 1. Unpinning row 0 returns the server order to newest first, with no
        // pin.
        pin(list, 1, "置顶")
        backend.waitFor("pinned") { backend.lastToast() == "置顶成功" }
        assertEquals("早  刚刚", row(list, 0).findViewById<TextView>(R.id.content_text_comment).text.toString())
        assertEquals(listOf("早" to 1, "晚" to 0), server())

        pin(list, 0, "取消置顶")
        backend.waitFor("unpinned") { backend.lastToast() == "已取消置顶" }
        assertEquals(listOf("晚" to 0, "早" to 0), server())
    }

    @Test
    fun emptyBannedAndOverlongCommentsAreStoppedInTheBox() {
        val owner = backend.member("13960000025", 1)
        val vod = video(owner)
        backend.signIn(backend.member("13960000026"))
        val list = comments(Intent(backend.context, ViewPagerListActivity::class.java)
            .putExtra("showType", ViewPagerListActivity.SHOW_TYPE_COMMENT_LIST).putExtra("objectId", vod))

        write(list, list.requireView().findViewById(R.id.pinglun_text_dialog), "")
        assertEquals("内容不能为空", backend.lastToast())
        box(list)!!.requireView().findViewById<EditText>(R.id.comment_edit).setText("来 赌 博 吧")
        backend.click(box(list)!!.requireView().findViewById(R.id.send_comment))
        assertEquals("含违禁内容请重新输入", backend.lastToast())
        // The 500-character limit acts as the text is set, before send is tapped: the toast shows
        // and the field keeps 500 of the 600 characters.
        box(list)!!.requireView().findViewById<EditText>(R.id.comment_edit).setText("字".repeat(600))
        assertEquals("最多输入500字", backend.lastToast())
        assertEquals(500, box(list)!!.requireView().findViewById<EditText>(R.id.comment_edit).length())
        // None of the three attempts reached the server.
        assertEquals(0, backend.ok(owner.token) { it.vodCommentList(vod, 1) }!!.list.size)
    }
}
