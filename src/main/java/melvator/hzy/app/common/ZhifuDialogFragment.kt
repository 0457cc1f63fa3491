/*
 * Shows a payment-method picker dialog and passes the chosen method's code to a listener when the
 * user confirms. newInstance stores the amount, row type, tip text and cancel flag in the
 * arguments bundle, and onCreate copies them into fields. initView shows or hides the optional
 * jifen and jinbi rows by type. It wires every row so that a tap selects that row, clears the
 * others and sets paymentType. onStart sizes the dialog to its content, capped at four fifths of
 * the display height.
 */
package melvator.hzy.app.common

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LongClickAbleLinkMovementMethod
import hzy.app.networklibrary.util.getBanlance
import hzy.app.networklibrary.util.getBanlanceJifen
import hzy.app.networklibrary.view.MyClickableSpan
import hzy.app.networklibrary.view.TextViewApp
import java.lang.ref.WeakReference
import java.util.regex.Pattern
import melvator.hzy.app.R

class ZhifuDialogFragment : BaseDialogFragment() {

    companion object {

        /**
         * These values pick the extra rows: 0 shows neither, 1 only the jifen row, 2 only the
         * jinbi row, 3 both.
         */
        const val TYPE_WEIXIN_ZFB_ZHIFU = 0
        const val TYPE_WEIXIN_ZFB_JIFEN_ZHIFU = 1
        const val TYPE_WEIXIN_ZFB_JINBI_ZHIFU = 2
        const val TYPE_WEIXIN_ZFB_JIFEN_JINBI_ZHIFU = 3

        /**
         * The bundle keys must match those read in onCreate. The type defaults to 1 here, while
         * the field falls back to 0 only when no arguments are set.
         */
        fun newInstance(money: Double = 0.0, type: Int = TYPE_WEIXIN_ZFB_JIFEN_ZHIFU, moneyTipText: String = "", isCancel: Boolean = true): ZhifuDialogFragment {
            val fragment = ZhifuDialogFragment()
            val bundle = Bundle()
            bundle.putDouble("money", money)
            bundle.putInt("type", type)
            bundle.putString("moneyTipText", moneyTipText)
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_dialog_zhifu
    }

    private var money = 0.0
    private var type = TYPE_WEIXIN_ZFB_ZHIFU
    private var isCancel = true
    private var moneyTipText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle getters return defaults for missing keys. A bundle without "isCancel" therefore
        // makes the dialog non-cancelable, and a null tip text becomes "".
        arguments?.let {
            money = it.getDouble("money")
            type = it.getInt("type")
            moneyTipText = it.getString("moneyTipText")?:""
            isCancel = it.getBoolean("isCancel")
        }
    }

    private fun isShowJifenZhifu(): Boolean {
        return type == TYPE_WEIXIN_ZFB_JIFEN_ZHIFU
    }

    private fun isShowJinbiZhifu(): Boolean {
        return type == TYPE_WEIXIN_ZFB_JINBI_ZHIFU
    }

    private fun isShowJifenAndJinbiZhifu(): Boolean {
        return type == TYPE_WEIXIN_ZFB_JIFEN_JINBI_ZHIFU
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Builds the root and data only after the view exists and only when the root is not yet
        // built, so repeated visibility changes do not rebuild it.
        if (!isInitView())
            return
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

    /**
     * Starts at 1 to match the weixin_zhifu row, which initView preselects.
     */
    internal var paymentType = 1

    override fun initView(mView: View) {
        dialog?.setCanceledOnTouchOutside(isCancel)

        // Returning true consumes the event, so the back key is blocked only while isCancel is
        // false; every other key falls through.
        dialog?.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK && !isCancel }

        mView.findViewById<ImageButton>(R.id.back_img).setOnClickListener {
            // Rapid repeat taps are dropped, so dismiss runs once per real tap.
            if (AppUtil.isFastClick())
                return@setOnClickListener
            dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener

            // The listener receives the code of the last tapped row: 1 for weixin_zhifu, 0 for
            // zhifubao_zhifu, 2 for the balance row, and 3 for the coins row when both show.
            mOnDismissListener?.onConfirmClick(paymentType)
            dismiss()
        }

        // The tip text is still assigned below but stays hidden unless something else makes it
        // visible.
        mView.findViewById<TextViewApp>(R.id.money_tip_text).setVisibility(View.GONE)

        mView.findViewById<TextViewApp>(R.id.money_tip_text).run {
            text = moneyTipText
        }

        // Types 1 and 3 show the jifen row with the formatted balance from getBanlanceJifen; types
        // 0 and 2 hide both the row and its tip view.
        if (isShowJifenZhifu() || isShowJifenAndJinbiZhifu()) {
            mView.findViewById<LinearLayout>(R.id.jifen_zhifu_layout).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.jifen_zhifu_view_tip).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.jifen_yue_text).run {
                text = "当前可用积分 ${AppUtil.formatPrice(getBanlanceJifen(mContext))}"
            }
        } else {
            mView.findViewById<LinearLayout>(R.id.jifen_zhifu_layout).visibility = View.GONE
            mView.findViewById<View>(R.id.jifen_zhifu_view_tip).visibility = View.GONE
        }

        // Types 2 and 3 show the jinbi row with the formatted balance from getBanlance.
        if (isShowJinbiZhifu() || isShowJifenAndJinbiZhifu()) {
            mView.findViewById<LinearLayout>(R.id.jinbi_zhifu_layout).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.jinbi_zhifu_view_tip).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.jinbi_yue_text).run {
                text = "当前可用金币 ${AppUtil.formatPrice(getBanlance(mContext))}"
            }
        } else {
            mView.findViewById<LinearLayout>(R.id.jinbi_zhifu_layout).visibility = View.GONE
            mView.findViewById<View>(R.id.jinbi_zhifu_view_tip).visibility = View.GONE
        }

        mView.findViewById<TextViewApp>(R.id.money_text).run {
            // An amount of zero or below hides the price line, though its text is still set.
            visibility = if (money > 0) View.VISIBLE else View.GONE
            text = AppUtil.formatPrice(money, true)
        }

        // Opens with weixin_zhifu selected. Each row listener below repeats the same four
        // selection writes, so exactly one row looks selected after any tap.
        mView.findViewById<TextViewApp>(R.id.weixin_zhifu).setSelected(true)
        mView.findViewById<TextViewApp>(R.id.zhifubao_zhifu).setSelected(false)
        mView.findViewById<ImageView>(R.id.jifen_zhifu_img).setSelected(false)
        mView.findViewById<ImageView>(R.id.jinbi_zhifu_img).setSelected(false)
        paymentType = 1

        mView.findViewById<TextViewApp>(R.id.zhifubao_zhifu).setOnClickListener {
            mView.findViewById<TextViewApp>(R.id.weixin_zhifu).setSelected(false)
            mView.findViewById<TextViewApp>(R.id.zhifubao_zhifu).setSelected(true)
            mView.findViewById<ImageView>(R.id.jifen_zhifu_img).setSelected(false)
            mView.findViewById<ImageView>(R.id.jinbi_zhifu_img).setSelected(false)
            paymentType = 0
        }
        mView.findViewById<TextViewApp>(R.id.weixin_zhifu).setOnClickListener {
            mView.findViewById<TextViewApp>(R.id.weixin_zhifu).setSelected(true)
            mView.findViewById<TextViewApp>(R.id.zhifubao_zhifu).setSelected(false)
            mView.findViewById<ImageView>(R.id.jifen_zhifu_img).setSelected(false)
            mView.findViewById<ImageView>(R.id.jinbi_zhifu_img).setSelected(false)
            paymentType = 1
        }

        mView.findViewById<LinearLayout>(R.id.jifen_zhifu_layout).setOnClickListener {
            mView.findViewById<TextViewApp>(R.id.weixin_zhifu).setSelected(false)
            mView.findViewById<TextViewApp>(R.id.zhifubao_zhifu).setSelected(false)
            mView.findViewById<ImageView>(R.id.jifen_zhifu_img).setSelected(true)
            mView.findViewById<ImageView>(R.id.jinbi_zhifu_img).setSelected(false)
            paymentType = 2
        }
        mView.findViewById<LinearLayout>(R.id.jinbi_zhifu_layout).setOnClickListener {
            mView.findViewById<TextViewApp>(R.id.weixin_zhifu).setSelected(false)
            mView.findViewById<TextViewApp>(R.id.zhifubao_zhifu).setSelected(false)
            mView.findViewById<ImageView>(R.id.jifen_zhifu_img).setSelected(false)
            mView.findViewById<ImageView>(R.id.jinbi_zhifu_img).setSelected(true)
            // The jinbi row reports 3 only when both optional rows show. With type 2 it reports 2,
            // which cannot clash with the jifen row because that row is hidden for type 2.
            paymentType = if (isShowJifenAndJinbiZhifu()) 3 else 2
        }


    }

    override fun onStart() {
        super.onStart()

        // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight is the content's natural
        // height. For example, a 2000 px display caps the dialog at 1600, so content of 1800 gives
        // 1600 and content of 900 gives 900.
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight(Math.min(AppUtil.getDisplayH() * 4 / 5, mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight))
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot())
            return
    }

    private fun initData() {

    }

    /**
     * 为关键词添加点击跳转和主题色
     */
    private fun putStrMultiClick(textView: TextView, context: BaseActivity, keyword: Array<String>, titles: Array<String>, ids: Array<Int>, strtext: CharSequence): SpannableString {
        // When this is null, the text comes back without spans and the TextView is left unchanged.
        val contextWr = WeakReference(context).get()
        val clickString = SpannableString(strtext)
        if (contextWr != null) {
            // The movement method makes the spans respond to taps, and the transparent highlight
            // stops a tap from painting a background over the keyword.
            textView.movementMethod = LongClickAbleLinkMovementMethod.getInstance()
            textView.highlightColor = resources.getColor(R.color.transparent)
            // keyword, titles and ids are read in parallel by index, so titles and ids must be at
            // least as long as keyword.
            for (i in keyword.indices) {
                val s = titles[i]
                // Quoting matches the keyword literally, even if it contains regex symbols, and
                // the loop spans every occurrence.
                val pattern = Pattern.compile(Pattern.quote(keyword[i]))
                val matcher = pattern.matcher(clickString)
                while (matcher.find()) {
                    val start = matcher.start()
                    val end = matcher.end()
                    clickString.setSpan(object : MyClickableSpan() {
                        override fun onClick(widget: View) {
                            // A tap opens XieyiActivity with the id and title at the same index as
                            // the matched keyword.
                            XieyiActivity.newInstance(context, ids[i], s)
                        }
                    }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    // The theme colour uses the same bounds as the click span, so only the keyword
                    // itself is coloured.
                    clickString.setSpan(ForegroundColorSpan(resources.getColor(R.color.main_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        return clickString
    }

}
