/*
 * A reusable tip or confirmation dialog whose options all travel through the fragment arguments.
 * newInstance packs every option into a Bundle, and onCreate copies them back into the private
 * fields. initView then applies those fields to the inflated layout and wires each button so it
 * notifies mOnDismissListener before calling dismiss(). When showSelectType is non-zero, a toggle
 * is bound to one of nine stored "show this hint" flags, read when the view is set up and written
 * on every tap. onStart measures the root layout and caps the dialog height at four fifths of the
 * display height, making the scroll area flexible when content is taller.
 */
package melvator.hzy.app.common

import android.os.Bundle
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getChengyijinHint
import hzy.app.networklibrary.util.getChexiaofabuYyHint
import hzy.app.networklibrary.util.getChexiaofabuZgHint
import hzy.app.networklibrary.util.getDaihuifuLiwuTipHint
import hzy.app.networklibrary.util.getMessageChuliTipHint
import hzy.app.networklibrary.util.getRuqunTipHint
import hzy.app.networklibrary.util.getYaoyueliwuChuliTipHint
import hzy.app.networklibrary.util.getYulushipinShowHint
import hzy.app.networklibrary.util.getZijianshipinShowHint
import hzy.app.networklibrary.util.setChengyijinHint
import hzy.app.networklibrary.util.setChexiaofabuYyHint
import hzy.app.networklibrary.util.setChexiaofabuZgHint
import hzy.app.networklibrary.util.setDaihuifuLiwuTipHint
import hzy.app.networklibrary.util.setMessageChuliTipHint
import hzy.app.networklibrary.util.setRuqunTipHint
import hzy.app.networklibrary.util.setYaoyueliwuChuliTipHint
import hzy.app.networklibrary.util.setYulushipinShowHint
import hzy.app.networklibrary.util.setZijianshipinShowHint
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R

/**
 * 提示框
 */
class AppTipDialogFragment : BaseDialogFragment() {

    /**
     * Each non-zero code picks which stored hint flag the select_tip_text toggle reads and writes;
     * 0x00, the newInstance default, hides the toggle entirely.
     */
    companion object {

        const val SHOW_SELECT_TYPE_YULU_SHIPIN: Int = 0x01//语路视频  不在展示
        const val SHOW_SELECT_TYPE_ZIJIAN_SHIPIN: Int = 0x02//自建视频 不在提示
        const val SHOW_SELECT_TYPE_CHENGYIJIN_HINT: Int = 0x03//称谊金 不在提示
        const val SHOW_SELECT_TYPE_CHEXIAOFABU_HINT_ZHENGGAO: Int = 0x04//撤销发布择爱  不在提示
        const val SHOW_SELECT_TYPE_CHEXIAOFABU_HINT_YAOYUE: Int = 0x05//撤销发布邀约  不在提示
        const val SHOW_SELECT_TYPE_RUQUN_HINT: Int = 0x06//入群  不在提示
        const val SHOW_SELECT_TYPE_DAIHUIFU_LIWU_HINT: Int = 0x07//待回复礼物  不在提示
        const val SHOW_SELECT_TYPE_YAOYUE_LIWU_CHULI_HINT: Int = 0x08//邀约礼物处理  不在提示
        const val SHOW_SELECT_TYPE_MESSAGE_CHULI_HINT: Int = 0x09//会话聊天  不在提示



        /**
         *
         * @param showSelectType Int 语路视频  不在提示，自建视频 不在提示 称谊金 不在提示 撤消发布
         * 不在提示
         * @param confirmColor Int
         * @param cancelColor Int
         * @param isShowAlpha Boolean
         * @param confirmBgResource Int
         * @param cancelBgResource Int
         * @param isHideCancel Boolean 是否展示取消
         * @param gravity Int 内容是否居中
         * @param isPaishe Boolean 是否是拍照合影
         * @param isShowTipTextBot Boolean 底部是否展示字，点击支付或者
         * @param botTipColor Int 底部字的颜色
         * @param contentWidth Int 内容宽度
         * @param tipTextStr String 底部文字内容
         */
        fun newInstance(content: CharSequence, title: String = "",
                             titleColor:Int=R.color.gray_3,
                isShowAlpha: Boolean = true,
                isCancel: Boolean = true,
                confirmStr: String = "确定",
                cancelString: String = "取消",
                confirmColor: Int = R.color.main_color,
                cancelColor: Int = R.color.gray_6,
                confirmBgResource: Int = R.drawable.maincolor_big_bg_selector,
                cancelBgResource: Int = R.drawable.corner_big_gray_ec_gradient,
                isHideCancel: Boolean = false, showSelectType: Int = 0x00,  // 不在提示
                gravity: Int = Gravity.CENTER,
                isPaishe: Boolean = false, paisheStr: String = "拍摄",
                isShowTipTextBot: Boolean = false, botTipColor: Int = R.color.main_color,
                tipTextStr: String = "",
                contentTextSize:Float=14f,
                contentWidth: Int = -1,//wrap content
                contentWidth2: Int = -1,//wrap content
                gravity2: Int = Gravity.CENTER,
                content2: CharSequence = ""):
            AppTipDialogFragment {
            // Every option goes into the arguments Bundle rather than straight into fields,
            // because fragment arguments are kept when the system recreates the fragment; onCreate
            // reads them back under the same keys.
            val fragment = AppTipDialogFragment()
            val bundle = Bundle()
            bundle.putCharSequence("content", content)
            bundle.putCharSequence("content2", content2)
            bundle.putString("confirmStr", confirmStr)
            bundle.putString("title", title)
            bundle.putString("paisheStr", paisheStr)
            bundle.putString("cancelString", cancelString)
            bundle.putFloat("contentTextSize", contentTextSize)
            bundle.putInt("showSelectType", showSelectType)
            bundle.putInt("titleColor", titleColor)
            bundle.putInt("confirmColor", confirmColor)
            bundle.putInt("cancelColor", cancelColor)
            bundle.putInt("gravity", gravity)
            bundle.putInt("gravity2", gravity2)
            bundle.putInt("contentWidth2", contentWidth2)
            bundle.putInt("confirmBgResource", confirmBgResource)
            bundle.putInt("cancelBgResource", cancelBgResource)
            bundle.putBoolean("isCancel", isCancel)
            bundle.putBoolean("isShowAlpha", isShowAlpha)
            bundle.putBoolean("isHideCancel", isHideCancel)
            bundle.putBoolean("isPaishe", isPaishe)
            bundle.putBoolean("isShowTipTextBot", isShowTipTextBot)
            bundle.putInt("botTipColor", botTipColor)
            bundle.putInt("contentWidth", contentWidth)
            bundle.putString("tipTextStr", tipTextStr)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Relies on mView already being inflated; calling this earlier throws at the !! because mView
     * is still null.
     */
    override fun getEmptyLayout(): View {
        return mView!!.findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * These defaults only hold when arguments is null; otherwise onCreate overwrites every field
     * here, and a missing key then yields the Bundle default (0, false, 0f) rather than these
     * values.
     */
    private var isHideCancel = false
    private var isPaishe = false
    private var isShowTipTextBot = false
    private var showSelectType = 0x00
    private var gravity = 0
    private var gravity2 = -1
    private var content: CharSequence = ""
    private var content2: CharSequence = ""

    private var isCancel = true
    private var confirmStr: String = ""
    private var paisheStr: String = ""
    private var cancelString: String = ""
    private var title: String = ""
    private var confirmColor: Int = R.color.main_color
    private var titleColor: Int = R.color.main_color
    private var cancelColor: Int = R.color.black
    private var confirmBgResource: Int = 0
    private var cancelBgResource: Int = 0
    private var botTipColor: Int = R.color.main_color
    private var tipTextStr: String = ""
    private var contentTextSize=14f
    private var contentWidth=-1
    private var contentWidth2=-1

    /**
     * String and CharSequence keys fall back to "" when absent, so title, content and the button
     * labels are never null afterwards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {

            confirmStr = arguments!!.getString("confirmStr") ?: ""
            title = arguments!!.getString("title") ?: ""
            cancelString = arguments!!.getString("cancelString") ?: ""
            paisheStr = arguments!!.getString("paisheStr") ?: ""
            showSelectType = arguments!!.getInt("showSelectType")
            titleColor = arguments!!.getInt("titleColor")
            confirmColor = arguments!!.getInt("confirmColor")
            cancelColor = arguments!!.getInt("cancelColor")
            confirmBgResource = arguments!!.getInt("confirmBgResource")
            cancelBgResource = arguments!!.getInt("cancelBgResource")
            gravity = arguments!!.getInt("gravity")
            contentWidth = arguments!!.getInt("contentWidth")
            gravity2 = arguments!!.getInt("gravity2")
            contentWidth2 = arguments!!.getInt("contentWidth2")
            content = arguments!!.getCharSequence("content") ?: ""
            content2 = arguments!!.getCharSequence("content2") ?: ""
            isCancel = arguments!!.getBoolean("isCancel")//点击空白
            isPaishe = arguments!!.getBoolean("isPaishe")
            isHideCancel = arguments!!.getBoolean("isHideCancel")
            // isShowAlpha is not kept in a field of this class; it is passed into clearAlpha,
            // which this class declares nowhere and which it only writes here.
            clearAlpha = arguments!!.getBoolean("isShowAlpha")
            isShowTipTextBot = arguments!!.getBoolean("isShowTipTextBot")
            botTipColor = arguments!!.getInt("botTipColor")
            contentTextSize = arguments!!.getFloat("contentTextSize")
            tipTextStr = arguments!!.getString("tipTextStr") ?: ""
        }
    }

    /**
     * Does nothing until isInitView is set; after that, the first visible call while isInitRoot is
     * still false builds the root layout and runs initData.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (!isInitView) {
            return
        }

        /**
         * 可以在这里实现懒加载 停止加载或开始加载
         */
        if (isUserVisible) {
            if (!isInitRoot) {
                //只有在当前页面初始化过后才执行懒加载
                initRootLayout()

                initData()
            }
        }
    }

    private fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Builds the root layout straight away instead of waiting for the visibility hint, then
     * returns mView rather than the value from super.onCreateView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:
    Bundle?): android.view.View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()

        return mView
    }


    override fun getLayoutId(): Int {
        return R.layout.common_fragment_dialog_tip_app
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        // An outside touch closes the dialog only when isCancel is true.
        dialog?.setCanceledOnTouchOutside(isCancel)
        // For the back key the listener returns !isCancel, so a non-cancellable dialog consumes
        // the key and stays open; every other key returns false and is handled normally.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                !isCancel//不可取消时拦截返回键
            } else false
        }
        // The divider next to the cancel button is hidden along with it, so no stray line is left
        // beside a lone confirm button.
        if (isHideCancel) {
            mView.findViewById<TextViewApp>(R.id.cancel_text).visibility = View.GONE
            mView.findViewById<View>(R.id.cancel_text_line).visibility = View.GONE
        }
        if (isPaishe) {
            mView.findViewById<TextViewApp>(R.id.paishe_text).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.paishe_text).text = paisheStr
        }
        // The toggle is shown only for a non-zero type; in every branch below, "selected" means
        // "do not remind again", so it is set to the opposite of the stored show flag.
        if (showSelectType != 0x00) {
            mView.findViewById<TextViewApp>(R.id.select_tip_text).visibility = View.VISIBLE
            when (showSelectType) {
                // Example: if getYulushipinShowHint returns true (keep showing), the toggle starts
                // unselected; if it returns false, the toggle starts selected.
                SHOW_SELECT_TYPE_YULU_SHIPIN -> {
                    mView.findViewById<TextViewApp>(R.id.select_tip_text).isSelected =
                            !getYulushipinShowHint(mContext!!)
                }
                SHOW_SELECT_TYPE_ZIJIAN_SHIPIN -> {
                    mView.findViewById<TextViewApp>(R.id.select_tip_text).isSelected =
                            !getZijianshipinShowHint(mContext!!)
                }
                SHOW_SELECT_TYPE_CHENGYIJIN_HINT -> {
                    mView.findViewById<TextViewApp>(R.id.select_tip_text).isSelected =
                            !getChengyijinHint(mContext!!)
                }
                SHOW_SELECT_TYPE_CHEXIAOFABU_HINT_ZHENGGAO -> {
                    mView.findViewById<TextViewApp>(R.id.select_tip_text).isSelected =
                            !getChexiaofabuZgHint(mContext!!)
                }
                SHOW_SELECT_TYPE_CHEXIAOFABU_HINT_YAOYUE -> {
                    mView.findViewById<TextViewApp>(R.id.select_tip_text).isSelected =
                            !getChexiaofabuYyHint(mContext!!)
                }
                SHOW_SELECT_TYPE_RUQUN_HINT -> {
                    mView.findViewById<TextViewApp>(R.id.select_tip_text).isSelected =
                            !getRuqunTipHint(mContext!!)
                }
                SHOW_SELECT_TYPE_DAIHUIFU_LIWU_HINT -> {
                    mView.findViewById<TextViewApp>(R.id.select_tip_text).isSelected =
                            !getDaihuifuLiwuTipHint(mContext!!)
                }
                SHOW_SELECT_TYPE_YAOYUE_LIWU_CHULI_HINT -> {
                    // Only this case and the message case replace the toggle label; every other
                    // type keeps the text from the layout.
                    mView.findViewById<TextViewApp>(R.id.select_tip_text).text="拒绝同时屏蔽对方"
                    mView.findViewById<TextViewApp>(R.id.select_tip_text).isSelected =
                            !getYaoyueliwuChuliTipHint(mContext!!)
                }
                SHOW_SELECT_TYPE_MESSAGE_CHULI_HINT -> {
                    mView.findViewById<TextViewApp>(R.id.select_tip_text).text="同时屏蔽对方"
                    mView.findViewById<TextViewApp>(R.id.select_tip_text).isSelected =
                            !getMessageChuliTipHint(mContext!!)
                }
                else -> {
                    // A non-zero type outside 0x01 to 0x09 shows the toggle unselected, and the
                    // click handler below has no matching branch, so tapping only flips the visual
                    // state and stores nothing.
                    mView.findViewById<TextViewApp>(R.id.select_tip_text).isSelected = false
                }
            }
            // The selection is flipped first and its inverse is then written back, so the stored
            // flag always equals "not selected". Example: unselected becomes selected, and
            // setXxxHint(false) is stored, so the hint stays hidden next time.
            mView.findViewById<TextViewApp>(R.id.select_tip_text).setOnClickListener {
                mView.findViewById<TextViewApp>(R.id.select_tip_text).isSelected =
                        !mView.findViewById<TextViewApp>(R.id
                                .select_tip_text).isSelected
                when (showSelectType) {
                    SHOW_SELECT_TYPE_YULU_SHIPIN -> {
                        setYulushipinShowHint(mContext!!, !mView.findViewById<TextViewApp>(R.id
                                .select_tip_text).isSelected)//不提示
                    }
                    SHOW_SELECT_TYPE_ZIJIAN_SHIPIN -> {
                        setZijianshipinShowHint(mContext!!, !mView.findViewById<TextViewApp>(R.id
                                .select_tip_text).isSelected)//不提示
                    }
                    SHOW_SELECT_TYPE_CHENGYIJIN_HINT -> {
                        setChengyijinHint(mContext!!, !mView.findViewById<TextViewApp>(R.id
                                .select_tip_text).isSelected)//不提示
                    }
                    SHOW_SELECT_TYPE_CHEXIAOFABU_HINT_ZHENGGAO -> {
                        setChexiaofabuZgHint(mContext!!, !mView.findViewById<TextViewApp>(R.id
                                .select_tip_text).isSelected)//不提示
                    }
                    SHOW_SELECT_TYPE_CHEXIAOFABU_HINT_YAOYUE -> {
                        setChexiaofabuYyHint(mContext!!, !mView.findViewById<TextViewApp>(R.id
                                .select_tip_text).isSelected)//不提示
                    }

                    SHOW_SELECT_TYPE_RUQUN_HINT -> {
                        setRuqunTipHint(mContext!!, !mView.findViewById<TextViewApp>(R.id
                                .select_tip_text).isSelected)//不提示
                    }
                    SHOW_SELECT_TYPE_DAIHUIFU_LIWU_HINT -> {
                        setDaihuifuLiwuTipHint(mContext!!, !mView.findViewById<TextViewApp>(R.id
                                .select_tip_text).isSelected)//不提示
                    }
                    SHOW_SELECT_TYPE_YAOYUE_LIWU_CHULI_HINT -> {
                        setYaoyueliwuChuliTipHint(mContext!!, !mView.findViewById<TextViewApp>(R.id
                                .select_tip_text).isSelected)//不提示
                    }
                    SHOW_SELECT_TYPE_MESSAGE_CHULI_HINT -> {
                        setMessageChuliTipHint(mContext!!, !mView.findViewById<TextViewApp>(R.id
                                .select_tip_text).isSelected)//不提示
                    }
                }
            }
        } else {
            mView.findViewById<TextViewApp>(R.id.select_tip_text).visibility = View.GONE
        }
        // An empty title falls back to the literal default text, so the title row is always made
        // visible here.
        mView.findViewById<TextViewApp>(R.id.title_text).text = if(title.isEmpty())"提示" else title
        mView.findViewById<TextViewApp>(R.id.title_text).setTextColor(mView.resources.getColor(titleColor))
        mView.findViewById<TextViewApp>(R.id.title_text).visibility = View.VISIBLE
        // Both content views are capped at the display width minus twice 24dp and twice 6dp.
        // Example: if dp2px(24f) is 72 and dp2px(6f) is 18 on a 1080-wide display, the cap is 1080
        // - 144 - 36 = 900 pixels.
        mView.findViewById<TextViewApp>(R.id.content_text).maxWidth = AppUtil.displayW - AppUtil
                .dp2px(24f) * 2 - AppUtil.dp2px(6f) * 2
        mView.findViewById<TextViewApp>(R.id.content_text2).maxWidth = AppUtil.displayW - AppUtil
                .dp2px(24f) * 2 - AppUtil.dp2px(6f) * 2
        // -1 means "keep the width from the layout". It is also the value of MATCH_PARENT, so
        // match-parent cannot be requested this way, while any other value, including WRAP_CONTENT
        // (-2), is applied as the width with a wrap-content height.
        if(contentWidth!=-1)
        {
            viewSetLayoutParamsWh(mView.findViewById<TextViewApp>(R.id.content_text),contentWidth,LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        if(contentWidth2!=-1)
        {
            viewSetLayoutParamsWh(mView.findViewById<TextViewApp>(R.id.content_text2),contentWidth2,LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        mView.findViewById<TextViewApp>(R.id.content_text).text = content
        mView.findViewById<TextViewApp>(R.id.content_text2).text = content2
        // The second content block takes up no space unless content2 has text.
        mView.findViewById<TextViewApp>(R.id.content_text2).visibility = if (content2.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Text of ten characters or fewer is forced to 16sp, overriding the contentTextSize the
        // caller passed. Example: a five-character message shows at 16sp even if 14f was
        // requested. content is never null here, so only the empty and length tests matter. The
        // field itself is overwritten, so later calls keep 16sp.
        if(content.isNullOrEmpty()||content.length<=10)
        {
            contentTextSize=16f
        }
        mView.findViewById<TextViewApp>(R.id.content_text).setTextSize(COMPLEX_UNIT_SP,contentTextSize)
        mView.findViewById<TextViewApp>(R.id.content_text).gravity = gravity
        mView.findViewById<TextViewApp>(R.id.content_text2).gravity = gravity2
        mView.findViewById<TextViewApp>(R.id.confirm_text).text = confirmStr
        mView.findViewById<TextViewApp>(R.id.confirm_text).setTextColor(mView.resources.getColor(R
                .color.main_color))
        // Each button first drops rapid repeat taps through AppUtil.isFastClick, then calls the
        // listener if one is set, and calls dismiss() last, so the callback runs before the
        // dismiss call.
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object :
                View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onConfirmClick()
                }
                dismiss()
            }
        })
        mView.findViewById<TextViewApp>(R.id.cancel_text).text = cancelString
        mView.findViewById<TextViewApp>(R.id.cancel_text).setTextColor(mView.resources
                .getColor(R.color.gray_6))
        // Cancel reports through onDismissClick, not onConfirmClick, so the listener can tell it
        // apart from confirm.
        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener(object :
                View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onDismissClick()
                }
                dismiss()
            }
        })
        // The close image behaves exactly like the cancel button, with the same callback and the
        // same dismiss.
        mView.findViewById<ImageView>(R.id.cancel_img).setOnClickListener(object :
                View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onDismissClick()
                }
                dismiss()
            }
        })
        // Reports onConfirmClick(1), which the listener can tell apart from the plain confirm and
        // from the bottom tip's code 2.
        mView.findViewById<TextViewApp>(R.id.paishe_text).setOnClickListener(object :
                View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onConfirmClick(1)//拍摄
                }
                dismiss()
            }
        })

        // The bottom tip text is shown only on request and acts as a second confirm action that
        // reports code 2; otherwise it is removed from the layout.
        if (isShowTipTextBot) {
            mView.findViewById<TextViewApp>(R.id.dialog_tip_text_bot).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.dialog_tip_text_bot).setTextColor(mView.resources
                    .getColor(botTipColor))
            mView.findViewById<TextViewApp>(R.id.dialog_tip_text_bot).text = tipTextStr
            mView.findViewById<TextViewApp>(R.id.dialog_tip_text_bot).setOnClickListener(object :
                    View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) return
                    if (mOnDismissListener != null) {
                        mOnDismissListener?.onConfirmClick(2)//去支付
                    }
                    dismiss()
                }
            })
        } else {
            mView.findViewById<TextViewApp>(R.id.dialog_tip_text_bot).visibility = View.GONE
        }
    }

    /**
     * measure(0, 0) passes an UNSPECIFIED spec in both directions, so measuredHeight is the full
     * natural height of the root with no screen limit applied.
     */
    override fun onStart() {
        super.onStart()
        (mView!!.findViewById<LinearLayout>(R.id.root_layout)).measure(0, 0)
        var maxHeight = (mView!!.findViewById<LinearLayout>(R.id.root_layout)).measuredHeight
        // When the natural height is more than four fifths of the display, the scroll view gets
        // weight 1 in its LinearLayout parent, so it takes only the space left over and scrolls
        // inside it. Example: with displayH 2000 the limit is 1600, so a measured 2100 gets the
        // weight while a measured 900 does not.
        if (maxHeight > AppUtil.displayH * 4 / 5) {
            var lp = mView!!.findViewById<NestedScrollView>(R.id.nest_scroll_view).layoutParams as
                    LinearLayout.LayoutParams
            lp.weight = 1f
            mView!!.findViewById<NestedScrollView>(R.id.nest_scroll_view).layoutParams = lp
        }
        // The height passed is the smaller of the measured height and the four-fifths limit.
        // Example: with displayH 2000, a measured 2100 gives 1600 and a measured 900 gives 900.
        // Gravity.CENTER, -1 and the platform dialog animation are passed unchanged.
        setDialogHeight(Math.min(AppUtil.displayH * 4 / 5, maxHeight), Gravity.CENTER, -1,
                android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    override fun retry() {
        super.retry()
    }


}
