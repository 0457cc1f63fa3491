/*
 * Shows the address list as a bottom dialog that embeds SelectAddressListFragment in
 * R.id.fragment_layout. newInstance packs eventType, isShowMap and isCancel into the arguments,
 * and onCreate reads them back. isCancel then decides whether outside touches, the back key and
 * the top strip may close the dialog. onStart sizes the dialog to nearly the full display each
 * time it starts.
 */
package melvator.hzy.app.publish

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import melvator.hzy.app.R

/**
 *    @desc   : 地址选择列表
 */
 class SelectAddressListDialogFragment : BaseDialogFragment() {
     private var isShowMap = false
     /**
      * If arguments exist but lack this key, getBoolean returns false, which overrides the default
      * of true.
      */
     private var isCancel = true
     private var eventType: String = ""

    override fun getEmptyLayout(): View? {
        return mView.findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.publish_fragment_dialog_select_address_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isShowMap = it.getBoolean("isShowMap")
            isCancel = it.getBoolean("isCancel")
            eventType = it.getString("eventType").orEmpty()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This runs only after the view exists, and builds the root once: on the first time the
        // page becomes visible before the root is initialised.
        if (!isInitView()) return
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
        // Both the host window and the dialog window are set so the soft keyboard neither resizes
        // nor pans this layout.
        mContext.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview","height")
        dialog?.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the back key, but only when isCancel is false; otherwise the
        // default handling may dismiss the dialog.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }
        mView.findViewById<View>(R.id.view_temp_select_address_list).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN && isCancel) {
                dismiss()
            }
            // Returning false leaves the touch unconsumed after the dismissal.
            return@setOnTouchListener false
        }

        // The transparent strip above the content is one sixth of the display height, for example
        // 2400 px gives 400 px.
        viewSetLayoutParamsWh(mView.findViewById<View>(R.id.view_temp_select_address_list), ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.displayH / 6)

        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener {
            // Rapid repeated taps are ignored so dismiss is not triggered twice.
            if (AppUtil.isFastClick()) return@setOnClickListener
            dismiss()
        }

        val fragment = SelectAddressListFragment.newInstance(eventType, isShowMap)
        // commitAllowingStateLoss lets the commit go ahead even if the state has already been
        // saved.
        childFragmentManager.beginTransaction().replace(R.id.fragment_layout, fragment).commitAllowingStateLoss()

    }

    override fun onStart() {
        super.onStart()
        // Every start clears all pending sticky events.
        EventBusUtil.removeAllSticky()
        // On all-screen devices the dialog uses the whole display height; otherwise the status bar
        // is subtracted, for example 2340 − 80 = 2260.
        if (AppUtil.isAllScreenDevice(mContext)) {
            setDialogHeight(AppUtil.displayH, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, R.style.AnimToUp, 0, 0, true)
        } else {
            setDialogHeight(AppUtil.displayH - AppUtil.getStatusBarReal(mContext), Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, R.style.AnimToUp, 0, 0, true)
        }

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }

    /**
     * 加载数据
     */
    private fun initData() {

    }

    companion object {
        fun newInstance(eventType: String,isShowMap: Boolean = false, isCancel: Boolean = true): SelectAddressListDialogFragment {
            val f = SelectAddressListDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isShowMap", isShowMap)
            bundle.putBoolean("isCancel", isCancel)
            bundle.putString("eventType", eventType)
            f.arguments = bundle
            return f
        }
    }
}
