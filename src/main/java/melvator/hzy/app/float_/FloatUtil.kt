/*
 * Process-wide holder for the gift and submission floating entries. Callers set the show flags and
 * unread counts with the two setters. startFloatView then adds or refreshes the floating layout on
 * an activity's content view from that shared state. stopFloatView removes the last added view and
 * resets both entries, and only a weak reference to that view is kept.
 */
package melvator.hzy.app.float_

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil

import java.lang.ref.WeakReference

import melvator.hzy.app.R
import melvator.hzy.app.main.LiwulanTabActivity
import melvator.hzy.app.main.TougaolanTabActivity

/**
 * 悬浮入口：页面右侧的礼物栏、投稿栏，有内容或未读时显示，点击打开对应列表
 */
object FloatUtil {

    private var isShowLiwulan = false
    private var unReadLiwu = 0
    private var isShowTougaolan = false
    private var unReadTougao = 0
    private var floatView: WeakReference<View>? = null

    fun setLiwulanData(isShow: Boolean, unRead: Int) {
        isShowLiwulan = isShow
        unReadLiwu = unRead
    }

    fun setTougaolanData(isShow: Boolean, unRead: Int) {
        isShowTougaolan = isShow
        unReadTougao = unRead
    }

    /**
     * 在 activity 的内容上加上（或刷新）悬浮入口
     */
    fun startFloatView(mContext: BaseActivity) {
        val content = mContext.findViewById<FrameLayout>(android.R.id.content) ?: return
        // A view already present with id float_root_layout is reused, so repeated calls only
        // refresh the labels. Click listeners are attached only when the layout is inflated here.
        var view: View? = content.findViewById(R.id.float_root_layout)
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.float_layout_float_view, content, false)
            content.addView(view)
            view.findViewById<View>(R.id.liwulan_float_text).setOnClickListener {
                if (!AppUtil.isFastClick()) LiwulanTabActivity.newInstance(mContext)
            }
            view.findViewById<View>(R.id.tougaolan_float_text).setOnClickListener {
                if (!AppUtil.isFastClick()) TougaolanTabActivity.newInstance(mContext)
            }
        }
        setEntry(view!!.findViewById(R.id.liwulan_float_text), "礼物栏", isShowLiwulan, unReadLiwu)
        setEntry(view.findViewById(R.id.tougaolan_float_text), "投稿栏", isShowTougaolan, unReadTougao)
        // Only the view from the latest call is remembered; views added in earlier calls are not
        // tracked.
        floatView = WeakReference(view)
    }

    private fun setEntry(textView: TextView, name: String, isShow: Boolean, unRead: Int) {
        // An entry is shown when it is flagged or has unread items. Unread 3 gives "礼物栏 3", and
        // unread 0 gives just the name.
        textView.visibility = if (isShow || unRead > 0) View.VISIBLE else View.GONE
        textView.text = if (unRead > 0) "$name $unRead" else name
    }

    /**
     * 移除悬浮入口并清空数据
     */
    fun stopFloatView() {
        floatView?.get()?.let { (it.parent as? ViewGroup)?.removeView(it) }
        floatView = null
        setLiwulanData(false, 0)
        setTougaolanData(false, 0)
    }
}
