/*
 * Builds one of the two account-cancellation confirmation dialogs from an Int argument. Type 0
 * shows the consequences text with a "继续注销" button, and any other value shows the final "确定注销"
 * prompt. Both buttons call the caller's mOnDismissListener first and then dismiss. onStart sizes
 * the window to a centered card with fixed side margins.
 */
package melvator.hzy.app.mine

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R

/**
 * 注销账户提示框，两步确认：type 0 说明注销的后果，type 1 最后确认。确认交给 mOnDismissListener
 */
class ZhuxiaoTipDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * The type goes into the arguments Bundle, so it is restored when the fragment is
         * recreated.
         */
        fun newInstance(type: Int): ZhuxiaoTipDialogFragment {
            val fragment = ZhuxiaoTipDialogFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to 0, the first-step text; any non-zero value, not just 1,
        // selects the final-step text.
        type = arguments?.getInt("type") ?: 0
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_zhuxiao_tip_dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.findViewById<TextViewApp>(R.id.title_text).text = if (type == 0) "注销账户" else "确认注销"
        mView.findViewById<TextViewApp>(R.id.content_text).text = if (type == 0) {
            "注销账户后，你的资料、邀约、金币和积分将被清除且无法恢复。提交申请后进入审核，审核完成前可以撤销注销。"
        } else {
            "确定注销当前账户吗？"
        }
        mView.findViewById<TextViewApp>(R.id.confirm_text).text = if (type == 0) "继续注销" else "确定注销"
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The listener is called before dismiss, so it runs while the dialog is still
            // attached; with no listener the button only closes the dialog.
            mOnDismissListener?.onConfirmClick()
            dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Cancel reports onDismissClick rather than onConfirmClick, so callers can tell the
            // two buttons apart.
            mOnDismissListener?.onDismissClick()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // The width is the screen width minus 48dp, a 24dp margin on each side: at density 3 on a
        // 1080px screen, 1080 − 144 = 936px. Height wraps the content.
        setDialogHeight(WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER, AppUtil.displayW - AppUtil.dp2px(48f), android.R.style.Animation_Dialog)
    }
}
