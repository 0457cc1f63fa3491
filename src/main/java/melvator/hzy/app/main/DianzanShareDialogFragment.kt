/*
 * Shows a dialog that asks for a nickname and hands it to the caller. `onCreate` reads the cancel
 * flag and `entryType` from the arguments that `newInstance` writes. `initView` wires the close
 * and confirm buttons. The confirm button hands the typed text to
 * `mOnDismissListener.onConfirmClick`. `onStart` measures the root layout and sizes the centered
 * dialog to that height at full width.
 */
package melvator.hzy.app.main

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R
import melvator.hzy.app.base.App
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.login.LoginLayoutTaskActivity
import melvator.hzy.app.login.LoginUtil

class DianzanShareDialogFragment : BaseDialogFragment() {


    /**
     * Set from arguments in `onCreate`, so the `newInstance` default (`false`) usually wins over
     * this `true`. Bundles without the key also give `false`.
     */
    private var isCancel: Boolean = true

    private var entryType = 0

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_dialog_dianzan_share
    }

    override fun getEmptyLayout(): View? {
        return mView!!.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, the field defaults stay, leaving the dialog cancelable and
        // `entryType` 0.
        if (arguments != null) {
            this.isCancel = arguments!!.getBoolean("isCancel")
            this.entryType = arguments!!.getInt("entryType")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (!isInitView()) {
            return
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView!!
    }

    override fun initView(mView: View) {
        // When `isCancel` is false, taps outside the dialog do not close it, and the back key is
        // consumed by the listener below.
        dialog?.setCanceledOnTouchOutside(isCancel)
        // Swallow the back key while the dialog is not cancelable
        dialog?.setOnKeyListener { _, i, _ -> KeyEvent.KEYCODE_BACK == i && !isCancel }

        // In release builds the close icon is `INVISIBLE` rather than `GONE`, so it still takes
        // its space in the layout.
        mView.findViewById<ImageView>(R.id.close_img).visibility =
            if (LogUtil.DEBUG) View.VISIBLE else View.INVISIBLE
        mView.findViewById<ImageView>(R.id.close_img).setOnClickListener {
            // Repeated taps inside the fast-click window are dropped, so only one logout prompt or
            // dismiss runs.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // In debug builds closing offers to log out
            if (LogUtil.DEBUG) {
                val dialog = AppTipDialogFragment.newInstance("确定退出登录吗？")
                dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        // The steps run in this order: request logout, clear stored login info,
                        // close the websocket, open the login screen, dismiss, then finish the
                        // host activity. The websocket closes only when the application object is
                        // the `App` subclass.
                        mContext.requestTuichuDenglu()
                        LoginUtil.clearLoginInfo(mContext)
                        val app = mContext.application
                        if (app is App) {
                            app.webSocketUtil?.closeConnect()
                        }
                        LoginLayoutTaskActivity.newInstance(mContext, 2, 2)
                        dismiss()
                        mContext.finish()
                    }
                }
                dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
            } else {
                // Outside debug builds, closing just dismisses and never calls the listener.
                dismiss()
            }
        }

        // `INVISIBLE` hides the tip while still reserving its space.
        mView.findViewById<TextViewApp>(R.id.select_tip_text).visibility = View.INVISIBLE

        mView.findViewById<ImageView>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Both a null and a zero-length text show the toast and skip the listener.
            // Whitespace-only input passes this check.
            if (mView.findViewById<EditTextApp>(R.id.name_tip_edit).text == null || mView.findViewById<EditTextApp>(R.id.name_tip_edit).text!!.isEmpty()) {
                mContext.showToast("请输入红娘昵称")
                return@setOnClickListener
            }
            // The dialog does not dismiss itself here. Closing after a confirm is left to the
            // listener.
            mOnDismissListener?.onConfirmClick(mView.findViewById<EditTextApp>(R.id.name_tip_edit).text.toString())
        }
    }

    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
        // With `UNSPECIFIED` specs, the root reports its natural content height. `setDialogHeight`
        // then uses that height, with width forced to `MATCH_PARENT`.
        mView!!.findViewById<FrameLayout>(R.id.root_layout).measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        setDialogHeight(
            mView!!.findViewById<FrameLayout>(R.id.root_layout).measuredHeight,
            Gravity.CENTER,
            ViewGroup.LayoutParams.MATCH_PARENT,
            R.style.TipAnimationDialog
        )
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }

    }

    override fun onPause() {
        super.onPause()
    }

    private fun initData() {

    }

    companion object {

        /**
         * With the defaults, the dialog cannot be cancelled by back or outside taps and has
         * `entryType` 0.
         */
        fun newInstance(
            entryType: Int = 0,
            isCancel: Boolean = false
        ): DianzanShareDialogFragment {
            val fragment = DianzanShareDialogFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }
}
