/*
 * Binds one reply row under a comment. It shows the avatar, nickname, content and relative time,
 * plus the like state and count. The content text goes through up to two highlighting passes, one
 * for the replied-to user and one for @-mentioned users, before the time is attached. Taps on the
 * content reply to that item, and long presses open its long-click operation.
 */
package melvator.hzy.app.video.comment

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.toSumTime
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.expandtextview.TextViewWithTime
import melvator.hzy.app.R

/**
 * Adapter for the reply items shown under a comment in [CommentListFragment].
 */
class MainItemCommentAdapter(
    val fragment: CommentListFragment,
    private val list: ArrayList<DataInfoBean>,
    private val radius: Int,
    private val headerWidth: Int,
    private val headerWidth2: Int,
    private val eventType: String,
    layoutId: Int,
    data: List<DataInfoBean>,
) : BaseRecyclerAdapter<DataInfoBean>(layoutId, data) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * Rows are read from `list` by position, not from the `data` given to the base adapter, so the
     * two must stay aligned or an index can land out of range.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is MainViewHolder) return
        holder.itemView.apply {
            val bean = list[position]
            findViewById<ImageView>(R.id.header_icon_person_huifu)
                .setImageURLRound(bean.userInfo.headIcon, radius)
            findViewById<TextViewApp>(R.id.name_person_huifu).text = bean.userInfo.nickname
            // The content width is the screen width minus both header widths. For example, 1080 -
            // 120 - 60 = 900 px.
            findViewById<TextViewWithTime>(R.id.content_text_huifu)
                .initWidth(AppUtil.displayW - headerWidth - headerWidth2)
            // Only type 2 gets the reply prefix. Other types show the raw content.
            if (bean.type == 2) {
                // 回复
                val nicks = arrayListOf<String>()
                val ids = arrayListOf<Int>()
                // `putStrMultiAte` takes nicknames and ids as parallel arrays, so index i of each
                // must describe the same user. Here the replied-to user is the only entry, shown
                // in `main_color`.
                nicks.add(bean.replyUserInfo.nickname)
                ids.add(bean.replyUserInfo.userId)
                findViewById<TextViewWithTime>(R.id.content_text_huifu).text = AppUtil.putStrMultiAte(
                    findViewById<TextViewWithTime>(R.id.content_text_huifu),
                    fragment.mContext,
                    nicks.toTypedArray(), ids.toTypedArray(),
                    "回复 ${bean.replyUserInfo.nickname}：${bean.content}",
                    eventType, R.color.main_color,
                    true
                )
            } else {
                findViewById<TextViewWithTime>(R.id.content_text_huifu).text = bean.content
            }
            // This pass reads back the text already set above, so mention styling stacks on top of
            // any reply styling instead of replacing it.
            if (bean.atInfo.isNotEmpty()) {
                // at人
                val nicks = arrayListOf<String>()
                val ids = arrayListOf<Int>()
                bean.atInfo.forEach {
                    // The "@" is added so the names match how mentions appear in the text, and the
                    // ids are added in the same order.
                    nicks.add("@${it.nickname}")
                    ids.add(it.userId)
                }
                findViewById<TextViewWithTime>(R.id.content_text_huifu).text = AppUtil.putStrMultiAte(
                    findViewById<TextViewWithTime>(R.id.content_text_huifu), fragment.mContext,
                    nicks.toTypedArray(),
                    ids.toTypedArray(),
                    findViewById<TextViewWithTime>(R.id.content_text_huifu).text, eventType,
                    R.color.main_6e81a0, true
                )
                // Both branches end by handing the current, possibly styled, text and the
                // formatted creation time to `setTextWithTime`.
                findViewById<TextViewWithTime>(R.id.content_text_huifu).setTextWithTime(
                    findViewById<TextViewWithTime>(R.id.content_text_huifu).text,
                    bean.createTime.toSumTime()
                )
            } else {
                findViewById<TextViewWithTime>(R.id.content_text_huifu).setTextWithTime(
                    findViewById<TextViewWithTime>(R.id.content_text_huifu).text,
                    bean.createTime.toSumTime()
                )
            }
            findViewById<TextViewApp>(R.id.time_text_huifu).text = bean.createTime.toSumTime()
            // Any nonzero `isPraise` marks the like view as selected.
            findViewById<TextViewApp>(R.id.dianzan_text_huifu).isSelected =
                bean.isPraise != 0
            findViewById<TextViewApp>(R.id.dianzan_text_huifu).text =
                bean.praiseNum.toString()
            findViewById<TextViewApp>(R.id.dianzan_text_huifu).setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
            }
            findViewById<TextViewWithTime>(R.id.content_text_huifu).setOnClickListener {
                fragment.reply(bean)
            }
            // The true flag is passed here, unlike the comment-level long-press listeners, which
            // pass false. Returning true consumes the press, so no tap-to-reply follows it.
            findViewById<TextViewWithTime>(R.id.content_text_huifu).setOnLongClickListener {
                fragment.onLongClickOperate(bean, true)
                true
            }
        }
    }
}
