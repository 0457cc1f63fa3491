package melvator.hzy.app.main

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R

/**
 * Menu under a team member's group tag: the chosen group state (0 未入群, 1 已入群, 2 移出群) goes to
 * mOnDismissListener.onConfirmClick(type). x, y: the tag's right edge and bottom on screen.
 */
class HongniangtuanMoreDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(x: Int, y: Int): HongniangtuanMoreDialogFragment = HongniangtuanMoreDialogFragment().apply {
            arguments = Bundle().apply {
                putInt("x", x)
                putInt("y", y)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.main_dialog_hongniangtuan_more

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        intArrayOf(R.id.weiruqun_text, R.id.yiruqun_text, R.id.yichuqun_text).forEachIndexed { type, id ->
            mView.findViewById<TextViewApp>(id).setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                mOnDismissListener?.onConfirmClick(type)
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val x = arguments?.getInt("x") ?: 0
        val y = arguments?.getInt("y") ?: 0
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END,
            ViewGroup.LayoutParams.WRAP_CONTENT, 0, Math.max(0, AppUtil.getDisplayW() - x), y)
    }
}
