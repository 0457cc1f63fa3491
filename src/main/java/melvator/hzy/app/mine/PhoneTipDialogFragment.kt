/*
 * Shows a centered dialog with a phone number and a tip text, all configured from the argument
 * bundle that newInstance builds and onCreate reads back. When phoneIsHide is set, the number is
 * masked through AppUtil.hidePhone and the copy icon is dropped. Tapping the number then shows the
 * tip as a toast; otherwise the tap copies the raw number. initView wires the cancel behaviour and
 * views, and onStart sizes the window to its content, capped at three fifths of the screen height.
 */
package melvator.hzy.app.mine

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.TextViewApp

import kotlin.math.min

import melvator.hzy.app.R

class PhoneTipDialogFragment : BaseDialogFragment() {

    private var isFromHongniang = false
    private var phoneIsHide = false
    /**
     * Stays true only when there are no arguments at all; onCreate overwrites it with getBoolean,
     * which yields false if the key is absent.
     */
    private var isCancel = true      //是否可以取消
    private var phone = ""       //手机号
    private var phoneTipStr = ""   //手机展示数据

    override fun getEmptyLayout(): View? = mView.findViewById<FrameLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isFromHongniang = it.getBoolean("isFromHongniang")
            isCancel = it.getBoolean("isCancel")
            phoneIsHide = it.getBoolean("phoneIsHide")
            phone = it.getString("phone") ?: ""
            phoneTipStr = it.getString("phoneTipStr") ?: ""
        }
    }

    /**
     * 当此Fragment中UI状态改变，比如说：显示了或者隐藏了执行此方法。
     * @param isVisibleToUser 是否显示出来了 true显示 false 不显示
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Does nothing until the base class reports the view as initialized; after that it builds
        // the root layout and data when the fragment is visible and isInitRoot is false.
        if (!isInitView()) {
            return
        }
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_phone_tip_dialog
    }

    override fun initView(mView: View) {
        dialog?.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the back key, so a non-cancelable dialog cannot be closed with
        // back; other keys, or a cancelable dialog, fall through to default handling.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }
        // Screen width minus 32dp on each side; e.g. a 1080px screen with dp2px(32f) = 96 gives
        // 1080 - 192 = 888px.
        mView.findViewById<TextViewApp>(R.id.hongniang_tishi_text).maxWidth = AppUtil.getDisplayW() - AppUtil.dp2px(32f) * 2
        mView.findViewById<TextViewApp>(R.id.danshen_tishi_text).maxWidth = AppUtil.getDisplayW() - AppUtil.dp2px(32f) * 2
        mView.findViewById<TextViewApp>(R.id.danshen_tishi_text).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.hongniang_tishi_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.phone_text).text = if (phoneIsHide) AppUtil.hidePhone(phone) else phone
        // The right slot gets the copy icon only for an unmasked number; 0 in any slot means no
        // drawable.
        mView.findViewById<TextViewApp>(R.id.phone_text).setCompoundDrawablesWithIntrinsicBounds(0, 0, if (phoneIsHide) 0 else R.drawable.copy, 0)
        mView.findViewById<TextViewApp>(R.id.danshen_tishi_text).text = phoneTipStr
        mView.findViewById<TextViewApp>(R.id.phone_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // A masked number is never copied; the tip text is shown in a toast instead.
            if (phoneIsHide) {
                showToast(mContext, phoneTipStr)
            } else {
                AppUtil.copy(mContext, phone, "已复制")
            }
        }
        mView.findViewById<ImageButton>(R.id.cancel_img).setOnClickListener { dismiss() }
    }

    private fun initData() {

    }

    override fun onStart() {
        EventBusUtil.removeAllSticky()
        super.onStart()
        // measure(0, 0) passes an UNSPECIFIED spec, so measuredHeight is the content's natural
        // height. The window height is min(content, displayH * 3 / 5): a displayH of 2000 caps at
        // 1200, so 800px of content stays 800 and 1500px becomes 1200.
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight(min(mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight, AppUtil.getDisplayH() * 3 / 5), Gravity.CENTER, WindowManager.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }

    override fun retry() {
        super.retry()
    }

    companion object {
        /**
         * Each value is stored under the same key that onCreate reads; renaming a key on one side
         * only silently falls back to false or an empty string.
         */
        fun newInstance(isFromHongniang: Boolean, phone: String, phoneTipStr: String, phoneIsHide: Boolean, isCancel: Boolean = true): PhoneTipDialogFragment {
            val fragment = PhoneTipDialogFragment()   //实例化当前的fragment           // 封装数据
            val bundle = Bundle()
            bundle.putString("phone", phone)
            bundle.putBoolean("isFromHongniang", isFromHongniang)
            bundle.putString("phoneTipStr", phoneTipStr)
            bundle.putBoolean("phoneIsHide", phoneIsHide)
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle  //给当前的fragment传递参数包裹
            return fragment  //返回fragment
        }
    }

}
