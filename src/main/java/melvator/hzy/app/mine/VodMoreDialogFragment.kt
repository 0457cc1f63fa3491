/*
 * A small popup that offers delete and pin or unpin for one video, placed beside the tapped
 * button. newInstance stores the video count, tap coordinates, pin state and cancel flag in the
 * arguments, and onCreate copies them into fields. initView sets the cancel behaviour and wires
 * both buttons. Each button passes its TYPE_ constant to mOnDismissListener and then dismisses.
 * onStart measures the root layout and positions the window from those coordinates.
 */
package melvator.hzy.app.mine

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp
import melvator.hzy.app.R

/**
 * 我的视频更多 小弹框. vod列表
 */
class VodMoreDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(vodNum : Int, x: Int, y:Int, isTop: Int, isCancel: Boolean = true): VodMoreDialogFragment {
            val fragment = VodMoreDialogFragment()
            val bundle = Bundle()
            bundle.putInt("vodNum", vodNum)//视频数量, 控制是否显示删除按钮 不让全部删除
            bundle.putInt("x", x)//当前按钮点击的x,y坐标. 控制dialog位置
            bundle.putInt("y", y)
            bundle.putInt("isTop", isTop)//0为没置顶. 1为已置顶
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Codes passed to mOnDismissListener.onConfirmClick to tell the caller which button was
         * pressed.
         */
        const val TYPE_SHANCHU = 1//删除
        const val TYPE_ZHIDING = 2//置顶
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_dialog_vod_more
    }

    override fun getEmptyLayout(): View? {
        return getMView()?.findViewById(R.id.root_layout)
    }

    //------------------------------页面参数------------------------------
    private var isCancel: Boolean = true//是否可以点击屏幕/返回键关闭弹框, true可以. false不可以
    private var x: Int = 0
    private var y: Int = 0
    private var vodNum: Int = 0
    private var isTop: Int = 0//0为没置顶. 1为已置顶

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fields keep their defaults: the dialog is cancelable, delete is
        // hidden because vodNum is 0, and the label reads 置顶.
        if (arguments != null) {
            isCancel = arguments!!.getBoolean("isCancel")

            x = arguments!!.getInt("x")
            y = arguments!!.getInt("y")
            vodNum = arguments!!.getInt("vodNum")
            isTop = arguments!!.getInt("isTop")
        }
    }

    override fun onPause() {
        super.onPause()
        dismiss()//当activity跳转其他时, 强制关闭dialog
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Does nothing until isInitView is true, and builds the root only while isInitRoot is
        // false, so a visibility change cannot run initRootLayout and initData a second time.
        if (!isInitView()) return
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    //------------------------------弹框逻辑------------------------------
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return getMView()
    }


    override fun initView(mView: View) {
        //点击外部取消, 返回键盘取消. 是否可以点击弹框外部取消
        dialog?.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the key, so back is swallowed only when isCancel is false;
        // otherwise it falls through to normal dismissal.
        dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK && !isCancel }//是否可以点击返回键取消

        //删除按钮
        mView.findViewById<TextViewApp>(R.id.shanchu_text).visibility = if (vodNum > 1) View.VISIBLE else View.GONE
        mView.findViewById<TextViewApp>(R.id.shanchu_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // isFastClick drops rapid repeat taps so the caller is not told twice.
                if (AppUtil.isFastClick()) return
                mOnDismissListener?.onConfirmClick(TYPE_SHANCHU)
                dismiss()
            }
        })

        //置顶按钮
        mView.findViewById<TextViewApp>(R.id.zhiding_text).text = if (isTop == 0) "置顶" else "取消置顶"
        mView.findViewById<TextViewApp>(R.id.zhiding_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) return
                mOnDismissListener?.onConfirmClick(TYPE_ZHIDING)
                dismiss()
            }
        })

    }

    private fun initData() {}

    override fun onStart() {
        super.onStart()
        // measure(0, 0) passes UNSPECIFIED specs, so the wrap-content layout reports its natural
        // size before the window is sized.
        getMView()?.findViewById<LinearLayout>(R.id.root_layout)?.measure(0, 0)
        val dialogWidth = getMView()?.findViewById<LinearLayout>(R.id.root_layout)?.measuredWidth ?: 0//框架是包裹内容的, 所以算出实际宽度即可
        val dialogHeight = getMView()?.findViewById<LinearLayout>(R.id.root_layout)?.measuredHeight ?: 0//框架是包裹内容的, 所以算出实际高度即可
        // The window's left edge is x minus its width, so its right edge meets the tap: tapping at
        // x = 900 with a 300 px wide layout places it at 600, with its top at y.
        setDialogHeight(dialogHeight, Gravity.TOP or Gravity.START, dialogWidth, android.R.style.Animation_Dialog, x - dialogWidth, y)//弹框显示在点击位置的左侧
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun retry() {
        super.retry()
        //加载失败时重新加载数据
    }

}
