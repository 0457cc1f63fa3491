package melvator.hzy.app.message

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import hzy.app.networklibrary.basbean.SimpleNotifyInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.toSumTimeRange
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R

/**
 * 系统通知分类条目：分类名、最新一条通知、时间、未读数
 */
class MessageNotifyLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val view: View = LayoutInflater.from(context).inflate(R.layout.message_layout_notify_layout, this)

    fun setData(mContext: BaseActivity, info: SimpleNotifyInfoBean) {
        // The kind names match the titles NotifyListFragment opens each kind's list with.
        view.findViewById<TextViewApp>(R.id.title_text).text = when (info.entityType) {
            3 -> "举报反馈"
            5 -> "征投稿通知"
            else -> "系统通知"
        }
        view.findViewById<TextViewApp>(R.id.content_text).text = if (info.content.isEmpty()) info.title else info.content
        view.findViewById<TextViewApp>(R.id.time_text).text = info.createTime.toSumTimeRange()
        view.findViewById<TextViewApp>(R.id.unread_num_text).text = if (info.notReadNum > 99) "99+" else "${info.notReadNum}"
        view.findViewById<TextViewApp>(R.id.unread_num_text).visibility = if (info.notReadNum > 0) View.VISIBLE else View.GONE
    }
}
