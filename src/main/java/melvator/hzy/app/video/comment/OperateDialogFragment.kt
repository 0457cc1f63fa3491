/*
 * Builds a comment's long-press menu from four flags in its arguments: whether delete is offered,
 * whether pin is offered, whether the comment is pinned now and whether it is a reply. initView
 * shows or hides the pin and delete rows and labels the pin row by the current state. A tap on
 * either row goes through choose, which reports the type and closes the menu, while cancel only
 * closes it.
 */
package melvator.hzy.app.video.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R

/**
 * Long-press menu of a comment: pin or unpin (for the video's owner, top-level comments only) and
 * delete (for its author). The choice goes to mOnDismissListener.onConfirmClick(type).
 */
class OperateDialogFragment : BaseDialogFragment() {

    companion object {
        const val TYPE_ZHIDING = 1
        const val TYPE_SHANCHU = 2

        fun newInstance(isShowDelete: Boolean, isShowTip: Boolean, isTop: Int, isReply: Boolean): OperateDialogFragment {
            val fragment = OperateDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isShowDelete", isShowDelete)
            bundle.putBoolean("isShowTip", isShowTip)
            bundle.putInt("isTop", isTop)
            bundle.putBoolean("isReply", isReply)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.comment_dialog_operate
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun onStart() {
        super.onStart()
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun initView(mView: View) {
        // Without arguments, every flag reads false or 0, so only cancel shows.
        val args = arguments ?: Bundle()
        val zhidingText = mView.findViewById<TextViewApp>(R.id.operate_zhiding_text)
        // Pinning needs isShowTip and a comment that is not a reply, so isShowTip true with
        // isReply true still hides the row.
        zhidingText.visibility = if (args.getBoolean("isShowTip") && !args.getBoolean("isReply")) View.VISIBLE else View.GONE
        // Any non-zero isTop counts as pinned and offers unpin.
        zhidingText.setText(if (args.getInt("isTop") != 0) R.string.comment_quxiao_zhiding_str else R.string.comment_zhiding_str)
        zhidingText.setOnClickListener { choose(TYPE_ZHIDING) }
        mView.findViewById<TextViewApp>(R.id.operate_shanchu_text).visibility = if (args.getBoolean("isShowDelete")) View.VISIBLE else View.GONE
        mView.findViewById<TextViewApp>(R.id.operate_shanchu_text).setOnClickListener { choose(TYPE_SHANCHU) }
        mView.findViewById<TextViewApp>(R.id.operate_quxiao_text).setOnClickListener { dismiss() }
    }

    private fun choose(type: Int) {
        // A fast repeat tap is ignored and the menu stays open.
        if (AppUtil.isFastClick()) return
        mOnDismissListener?.onConfirmClick(type)
        dismiss()
    }
}
