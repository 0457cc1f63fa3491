/*
 * Shows a short-lived dialog with a rounded gift image loaded from the URL passed to
 * `newInstance`. The dialog closes itself one second after `initView` runs. It also closes when
 * the image or the close button is tapped, and those taps report `onConfirmClick` or
 * `onDismissClick` to `mOnDismissListener`. The one-second timer is held in `executorObjInstance`
 * and destroyed in both `dismiss` and `onDestroy`. `onStart` sizes the centered dialog to the
 * measured width and height of its root.
 */
package melvator.hzy.app.main

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ExecutorObjInstance
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.image.setImageURLRound

import melvator.hzy.app.R

class GiftTipDialogFragment : BaseDialogFragment() {


    private var isCancel: Boolean = true
    /**
     * Stays empty when the argument is missing, since a null string from the bundle is replaced by
     * `""`.
     */
    private var giftUrl: String = ""
    /**
     * Null until `initView` creates it, so the `?.` calls in `dismiss` and `onDestroy` do nothing
     * before then.
     */
    private var executorObjInstance: ExecutorObjInstance? = null
    override fun getLayoutId(): Int {
        return R.layout.main_fragment_gift_tip_dialog
    }

    override fun getEmptyLayout(): View? {
        return mView!!.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            this.isCancel = arguments!!.getBoolean("isCancel")
            this.giftUrl = arguments!!.getString("giftUrl") ?: ""
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (!isInitView()) {
            return
        }

        // Builds the root and data only once the view exists, the fragment is visible and the root
        // has not been built yet.
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    /**
     * The timer is destroyed after the base dismiss, so an early manual close stops the pending
     * one-second callback.
     */
    override fun dismiss() {
        super.dismiss()
        executorObjInstance?.destroy()
    }

    /**
     * This also covers teardown paths that never go through this `dismiss()` override.
     */
    override fun onDestroy() {
        super.onDestroy()
        executorObjInstance?.destroy()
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
        LogUtil.show("========initview", "height")
        dialog?.setCanceledOnTouchOutside(isCancel)
        // Swallow the back key while the dialog is not cancelable
        dialog?.setOnKeyListener { _, i, _ -> KeyEvent.KEYCODE_BACK == i && !isCancel }

        mView.findViewById<ImageView>(R.id.gift_image)
            .setImageURLRound(giftUrl, 0, false, 0, 0, R.drawable.default_placeholder)

        // Close the tip automatically after one second
        executorObjInstance = ExecutorObjInstance()
        executorObjInstance?.let {
            it.delayInvoke(mContext, 1000, object : ExecutorObj.DelayCallBack {
                override fun callBack() {
                    dismiss()
                }

            })
        }

        mView.findViewById<ImageView>(R.id.gift_image).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The listener is notified before `dismiss()`, while the dialog is still attached.
            mOnDismissListener?.onConfirmClick()
            dismiss()
        }
        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Closing reports `onDismissClick`, unlike the timed close, which reports nothing.
            mOnDismissListener?.onDismissClick()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
        // Both width and height come from the unconstrained measure, so the dialog wraps its
        // content on both axes.
        mView!!.findViewById<FrameLayout>(R.id.root_layout).measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        setDialogHeight(
            mView!!.findViewById<FrameLayout>(R.id.root_layout).measuredHeight,
            Gravity.CENTER,
            mView!!.findViewById<FrameLayout>(R.id.root_layout).measuredWidth,
            R.style.TipAnimationDialog
        )
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }

    }

    override fun retry() {
        super.retry()
    }

    private fun initData() {

    }

    companion object {

        /**
         * The gift URL is required, and the dialog is cancelable unless the caller passes `false`.
         */
        fun newInstance(giftUrl: String, isCancel: Boolean = true): GiftTipDialogFragment {
            val fragment = GiftTipDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            bundle.putString("giftUrl", giftUrl)
            fragment.arguments = bundle
            return fragment
        }
    }
}
