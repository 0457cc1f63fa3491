/*
 * Shows a dialog with two choice buttons and a cancel button, and reports the chosen button to
 * mOnDismissListener as PAISHE_SHIPIN or BENDI_SHANGCHUAN. newInstance stores two flags in the
 * arguments, and onCreate copies them into fields. initView then uses those fields: it sets how
 * the dialog can be cancelled and whether the paishe_shipin button is shown. onStart sizes the
 * dialog to the natural height of root_layout.
 */
package melvator.hzy.app.mine

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R

class UploadVodDialogFragment : BaseDialogFragment() {
    companion object {
        /**
         * The flags go into the arguments Bundle, so Android restores them when it recreates the
         * fragment. isCancel defaults to true.
         */
        fun newInstance(isHidePaisheVod: Boolean, isCancel: Boolean = true): UploadVodDialogFragment {
            val dialog = UploadVodDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isHidePaisheVod", isHidePaisheVod)
            bundle.putBoolean("isCancel", isCancel)
            dialog.arguments = bundle
            return dialog
        }

        /**
         * These codes are passed to onConfirmClick so the listener can tell which button was
         * tapped: 1 for paishe_shipin, 2 for bendi_shangchuan.
         */
        const val PAISHE_SHIPIN = 1
        const val BENDI_SHANGCHUAN = 2
    }

    /**
     * Both fields keep these defaults until onCreate reads the arguments.
     */
    private var isHidePaisheVod: Boolean = false
    private var isCancel: Boolean = true

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_dialog_upload_vod_tip
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the fragment was built without newInstance, arguments is null and the defaults stay.
        // A Bundle that lacks a key makes getBoolean return false, so isCancel would become false.
        arguments?.run {
            isCancel = getBoolean("isCancel")
            isHidePaisheVod = getBoolean("isHidePaisheVod")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Nothing happens until isInitView reports that the view is ready.
        if (!isInitView?:return) {
            return
        }
        // The root layout and data are built only the first time the page becomes visible after
        // the view is ready.
        if (isUserVisible && !isInitRoot) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The root layout and data are also built here, straight after super. The !! throws if super
     * did not set mView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView!!
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        // When isCancel is false, a tap outside the dialog does not close it.
        dialog?.setCanceledOnTouchOutside(isCancel)
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                //不可取消时拦截返回键，返回true让dialog不会dismiss
                return@setOnKeyListener true
            }
            // Any other key, or back when the dialog can be cancelled, returns false, so the
            // dialog's default handling runs.
            false
        }
        // Setting a listener makes content_layout clickable, so taps inside it are consumed there.
        mView!!.findViewById<LinearLayout>(R.id.content_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

            }

        })
        // With isHidePaisheVod set, only bendi_shangchuan and cancel remain visible.
        mView.findViewById<TextViewApp>(R.id.paishe_shipin).visibility = if (isHidePaisheVod) View.GONE else View.VISIBLE
        //拍摄视频
        mView.findViewById<TextViewApp>(R.id.paishe_shipin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Taps for which AppUtil.isFastClick returns true are ignored.
                if (AppUtil.isFastClick()) {
                    return
                }
                // The listener is told before the dialog is dismissed. With no listener set, the
                // dialog simply closes.
                mOnDismissListener?.onConfirmClick(PAISHE_SHIPIN)
                dismiss()
            }
        })

        //本地上传
        mView.findViewById<TextViewApp>(R.id.bendi_shangchuan).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                mOnDismissListener?.onConfirmClick(BENDI_SHANGCHUAN)
                dismiss()
            }
        })

        //取消
        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Cancel closes the dialog without calling onConfirmClick.
                dismiss()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // A measure spec of 0 means UNSPECIFIED with size 0. root_layout therefore measures at its
        // own natural height, and that height is then given to setDialogHeight.
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight(mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {

        }
    }

    override fun retry() {
        super.retry()
    }

    private fun initData() {
    }
}
