/*
 * Binds each top-level comment row: avatar, nickname, like state and count, comment text with
 * @-mentions and relative time, and an optional nested list of replies. Row data is read by
 * position from the constructor's list. A tag string made from the hash of the object mAdapter
 * currently holds is passed both to the mention text and to the fragment's reply-list setup.
 * Clicks and long clicks go to listener objects built on each bind around this adapter and the
 * row's bean, so a recycled row acts on its current comment.
 */
package melvator.hzy.app.video.comment

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.toSumTime
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.expandtextview.TextViewWithTime

import kotlin.jvm.internal.Ref

import melvator.hzy.app.R

/**
 * 一级评论
 */
class CommentMainAdapter(
    val fragment: CommentListFragment,
    private val list: ArrayList<DataInfoBean>,
    private val mAdapter: Ref.ObjectRef<*>,
    private val radius: Int,
    private val headerWidth: Int,
    layoutId: Int,
    datas: List<DataInfoBean>
) : BaseRecyclerAdapter<DataInfoBean>(layoutId, datas) {

    /**
     * Rows use MainViewHolder; initView binds nothing for any other holder type.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * Every visibility is set explicitly on each bind, because rows are recycled and would
     * otherwise keep state from an earlier comment.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        holder.let {
            if (it is MainViewHolder) {
                val itemView = it.itemView
                // This indexes the constructor's list, not datas, so that list must hold at least
                // position + 1 entries.
                val bean = list[position]
                // A null element fails the bind with an exception, so mAdapter must be filled
                // before the first row is bound.
                val adapterElement = mAdapter.element
                    ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")
                // Every row bound while mAdapter holds the same object gets the same tag.
                val itemAdapterTag = adapterElement.hashCode().toString()//设置子view的adapter tag
                itemView.findViewById<ImageView>(R.id.header_icon_person)
                    .setImageURLRound(bean.userInfo.headIcon, radius)//设置头像
                // Both tags are hidden on every bind, so a recycled row never keeps them.
                itemView.findViewById<TextViewApp>(R.id.author_tip_message).visibility = View.GONE//作者标签
                itemView.findViewById<TextViewApp>(R.id.zhiding_tip_message).visibility = View.GONE//置顶标签
                itemView.findViewById<TextViewApp>(R.id.name_person).text = bean.userInfo.nickname//用户昵称
                // Any non-zero isPraise counts as liked; 0 clears the selection.
                itemView.findViewById<TextViewApp>(R.id.dianzan_text_pinglun).isSelected =
                    (bean.isPraise != 0)//是否已点赞
                itemView.findViewById<TextViewApp>(R.id.dianzan_text_pinglun).text =
                    bean.praiseNum.toString()//赞数量
                itemView.findViewById<TextViewApp>(R.id.dianzan_text_pinglun).setOnClickListener(
                    FastClickNoOpListenerB
                )//设置赞点击事件
                // Text width is the screen width minus the header width, e.g. 1080 - 200 = 880.
                itemView.findViewById<TextViewWithTime>(R.id.content_text_comment)
                    .initWidth(AppUtil.displayW - headerWidth)//初始化文本宽度
                //设置文本（@信息）
                itemView.findViewById<TextViewWithTime>(R.id.content_text_comment).text =
                    bean.content ?: ""
                // Builds parallel arrays where index i holds "@nickname" and that user's id; two
                // mentions a (7) and b (9) give ["@a", "@b"] and [7, 9].
                if (bean.atInfo.isNotEmpty()) {//@用户处理
                    val name = ArrayList<String>()
                    val ids = ArrayList<Int>()
                    for (atBean in bean.atInfo) {
                        name.add("@${atBean.nickname}")
                        ids.add(atBean.userId)
                    }
                    val nameArray = name.toTypedArray()
                    val idArray = ids.toTypedArray()
                    // The plain content set just above is passed in and replaced by what
                    // putStrMultiAte returns for it.
                    itemView.findViewById<TextViewWithTime>(R.id.content_text_comment).text =
                        AppUtil.putStrMultiAte(
                            itemView.findViewById(R.id.content_text_comment),
                            fragment.mContext,
                            nameArray,
                            idArray,
                            itemView.findViewById<TextViewWithTime>(R.id.content_text_comment).text,
                            itemAdapterTag,
                            R.color.main_6e81a0,
                            true
                        )
                    // Both branches end by passing the current text and the formatted creation
                    // time to setTextWithTime.
                    itemView.findViewById<TextViewWithTime>(R.id.content_text_comment)
                        .setTextWithTime(
                            itemView.findViewById<TextViewWithTime>(R.id.content_text_comment).text,
                            bean.createTime.toSumTime()
                        )
                } else {//无@用户
                    itemView.findViewById<TextViewWithTime>(R.id.content_text_comment)
                        .setTextWithTime(
                            itemView.findViewById<TextViewWithTime>(R.id.content_text_comment).text,
                            bean.createTime.toSumTime()
                        )
                }
                // The same formatted time also goes into a separate time view.
                itemView.findViewById<TextViewApp>(R.id.time_text_comment).text =
                    bean.createTime.toSumTime()//评论时间
                //回复内容展示
                if (bean.commentList.isNotEmpty()) {//回复有内容
                    // Without this and the matching GONE below, a row reused from a comment with
                    // replies would keep showing them.
                    itemView.findViewById<LinearLayout>(R.id.huifu_content_layout).visibility =
                        View.VISIBLE
                    // The nested list receives the replies, the parent comment and the shared tag.
                    fragment.initMainItemRecyclerAdapter(
                        itemView.findViewById(R.id.recycler_view_comment),
                        bean.commentList,
                        bean,
                        itemAdapterTag
                    )
                    itemView.findViewById<TextViewApp>(R.id.chakan_huifu_text_comment).text =
                        "查看更多回复"
                    // The more-replies area shows only when isHasMore is non-zero.
                    itemView.findViewById<FrameLayout>(R.id.chakan_huifu_text_comment_layout).visibility =
                        if (bean.isHasMore != 0) View.VISIBLE else View.GONE
                    // While the bean reports loading, the button becomes INVISIBLE rather than
                    // GONE and the loading layout shows in its place, so the area keeps its size;
                    // otherwise the two swap back.
                    itemView.findViewById<TextViewApp>(R.id.chakan_huifu_text_comment).visibility =
                        if (bean.isLoading()) View.INVISIBLE else View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.loading_text_comment_layout).visibility =
                        if (bean.isLoading()) View.VISIBLE else View.INVISIBLE
                    // The listener gets the row view, this adapter and the bean, so it can update
                    // this row.
                    itemView.findViewById<TextViewApp>(R.id.chakan_huifu_text_comment)
                        .setOnClickListener(CommentLoadRepliesClickListener(itemView, this, bean))
                } else {//回复无内容
                    itemView.findViewById<LinearLayout>(R.id.huifu_content_layout).visibility =
                        View.GONE
                }
                // The avatar, like the like count, uses one shared listener object rather than a
                // new one per bind.
                itemView.findViewById<ImageView>(R.id.header_icon_person)
                    .setOnClickListener(FastClickNoOpListenerA)
                (itemView.findViewById<TextViewApp>(R.id.name_person))?.setOnClickListener(
                    CommentReplyClickListener(this, bean)
                )
                (itemView.findViewById<TextViewApp>(R.id.name_person))?.setOnLongClickListener(
                    CommentOtherLongClickListener(this, bean)
                )
                // Tapping and long-pressing the content go to separate listeners, each built
                // around this adapter and the current bean.
                itemView.findViewById<TextViewWithTime>(R.id.content_text_comment)
                    .setOnClickListener(CommentReplyTextClickListener(this, bean))
                itemView.findViewById<TextViewWithTime>(R.id.content_text_comment)
                    .setOnLongClickListener(CommentLongClickListener(this, bean))
            }
        }
    }
}
