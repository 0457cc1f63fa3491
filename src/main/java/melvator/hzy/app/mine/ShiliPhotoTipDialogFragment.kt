/*
 * Shows a static tip dialog whose only input is the isCancel flag, read from the arguments in
 * onCreate. initView uses that flag for outside-touch and back-key dismissal, limits the width of
 * the tip text and makes it visible. onCreateView builds the root directly, while
 * setUserVisibleHint does so only if it is not yet built. onStart clears sticky events, then
 * measures the content and sizes the dialog.
 */
package melvator.hzy.app.mine

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R

import kotlin.math.min

class ShiliPhotoTipDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * isCancel defaults to true, so the dialog can normally be dismissed by an outside touch
         * or the back key.
         */
        fun newInstance(isCancel: Boolean = true): ShiliPhotoTipDialogFragment {
            val fragment = ShiliPhotoTipDialogFragment()
            val args = Bundle()
            args.putBoolean("isCancel", isCancel)
            fragment.arguments = args
            return fragment
        }
    }

    private var isCancel: Boolean = true

    override fun getEmptyLayout(): View {
        return mView!!.findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int = R.layout.mine_fragment_shili_photo_tip_dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
        }
    }

    /**
     * 如果isUserVisible是true，并且isInitRoot是false的时候，跳入initRootLayout，和initData
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        //view源都没初始化，第一时间return掉
        if (!isInitView()) return
        //用户可见&没有初始化
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        dialog?.setCanceledOnTouchOutside(isCancel)
        // This consumes only the back key, and only while isCancel is false. The dialog then
        // ignores back presses and can close only through cancel_img.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            var isBack = false
            if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                isBack = true
            }
            return@setOnKeyListener isBack
        }

        // The text width is the screen width minus 32dp on each side. For example, displayW 1080
        // with dp2px(32f) = 96 gives 1080 − 192 = 888 px.
        mView.findViewById<TextViewApp>(R.id.danshen_tishi_text).maxWidth = AppUtil.displayW - AppUtil.dp2px(32f) * 2

        mView.findViewById<TextViewApp>(R.id.danshen_tishi_text).visibility = View.VISIBLE

        mView.findViewById<ImageButton>(R.id.cancel_img).setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        // This clears sticky events before super.onStart, as the share dialog also does, so no
        // stale sticky event is left on the bus when this dialog starts.
        EventBusUtil.removeAllSticky()

        super.onStart()

        mView!!.findViewById<FrameLayout>(R.id.root_layout).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // Unlike the share dialog, the height here is capped rather than raised. With displayH
        // 2000 the cap is 1200, so content measuring 900 gives 900 and content measuring 1500
        // gives 1200. The dialog is full width and centred.
        setDialogHeight(min(mView!!.findViewById<FrameLayout>(R.id.root_layout).measuredHeight, AppUtil.displayH * 3 / 5), Gravity.CENTER, LinearLayout.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()

        if (!isInitRoot()) return
    }

    private fun initData() {

    }

    override fun retry() {

    }
}
