/*
 * Shows a bottom dialog for typing a comment or reply, with an emoji panel and an optional @
 * button. newInstance packs the target ids, draft text and flags into arguments, and onCreate
 * unpacks them; initView then wires the listeners. Keyboard show and hide events from KeyBoardUtil
 * arrive in showKeyBoard, which closes the dialog once neither the keyboard nor the emoji panel is
 * up. isPause, shared by onPause, onResume and showKeyBoard, makes the dialog ignore the keyboard
 * event caused by the host pausing. A send is checked, then passed with the mention ids to
 * mOnDismissListener, and onDestroy also passes back whatever text is still in the box.
 */
package melvator.hzy.app.video.comment

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.keyboard.KeyBoardUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R
import melvator.hzy.app.util.isNoLoginToLogin


class PinglunDialogFragment : BaseDialogFragment() {

    /**
     * Set in onPause. The next showKeyBoard call clears it and returns early, so a keyboard that
     * hides because the host paused does not close the dialog.
     */
    private var isPause = false
    var needAte = false
    private var objectType = 0
    private var objectId = 0
    private var replyId = 0

    private var contentHint = ""

    /**
     * Filled from the "content" argument into the edit box, then overwritten in onDestroy with the
     * box's text so the draft can be handed back.
     */
    private var contentComment = ""//评论内容

    /**
     * One flag governs three things: touches outside the dialog, the back key, and taps on
     * view_temp_comment.
     */
    private var isCancel = true
    private var isShowKeyBoard = false
    /**
     * True while the emoji panel replaces the keyboard. showKeyBoard checks it so that hiding the
     * keyboard for the panel does not close the dialog.
     */
    var isShowEmoji = false
    private var isAteClick = false
    private var ateId = ""

    private var keyBoardUtil: KeyBoardUtil? = null

    //=====定时器=======
    private var timerUtilTime: TimerUtil? = null
    /**
     * Delay before the first relayout tick, in milliseconds.
     */
    private val requestTimeDelayDuration = 500L

    //===间隔时间==
    private val requestTimePeriodDuration = 500L


    override fun getEmptyLayout(): View {
        return (mView as View).findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {

        return R.layout.comment_item_comment_bot
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mBundle = arguments
        if (mBundle != null) {
            isCancel = mBundle.getBoolean("isCancel")
            setClearAlpha(mBundle.getBoolean("isClearAlpha"))
            contentComment = mBundle.getString("content") ?: ""
            contentHint = mBundle.getString("contentHint") ?: ""
            objectType = mBundle.getInt("objectType")
            objectId = mBundle.getInt("objectId")
            replyId = mBundle.getInt("replyId")
            needAte = mBundle.getBoolean("needAte")
        }
    }

    /**
     * Builds the root and loads data only when the view exists, the fragment is visible and the
     * root is not yet built.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {
            return
        }
        if (isUserVisible && !isInitRoot) {
            initRootLayout()
            initData()
        }
    }

    private fun addOnSoftKeyBoardVisibleListener(view: View) {

        if (keyBoardUtil == null) {
            keyBoardUtil = KeyBoardUtil()
        }
        keyBoardUtil?.addOnSoftKeyBoardVisibleListener(mContext, view, this)
    }

    /**
     * Example: the keyboard opens at height 800. The height is stored, the emoji area is resized
     * and the emoji button is deselected. If the keyboard later closes while isShowEmoji is false,
     * the dialog dismisses; if it is true, the dialog stays open.
     */
    override fun showKeyBoard(isShow: Boolean, height: Int) {

        LogUtil.show("onKeyboardHeightChanged===isShow:$isShow===height:$height", "软键盘")
        if (isPause) {
            isPause = false
            return
        }
        isShowKeyBoard = isShow
        if (isShow) {

            StringUtil.setKeyboardHeight(height)
            setHeightEmoji()
            val mIbShowEmoji = (mView as View).findViewById<View>(R.id.emoji_img) as ImageButton
            mIbShowEmoji.isSelected = false
        } else {
            val mLlMoreMenu = (mView as View).findViewById<View>(R.id.flAction) as FrameLayout
            val moreMenuBarIsVisible = mLlMoreMenu.visibility == View.VISIBLE
        }
        if (!isShowEmoji && !isShow) {
            dismiss()
        }
    }


    override fun onDestroy() {
        cancelTimeUtil()

        keyBoardUtil?.removeListener()
        // Read before super.onDestroy so the current draft reaches the one-argument
        // onConfirmClick.
        val mEtContent = (mView as View).findViewById<View>(R.id.comment_edit) as MsgEditText
        contentComment = mEtContent.text.toString()
        mOnDismissListener?.onConfirmClick(contentComment)

        super.onDestroy()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {

        initTimeUtil()
        val layoutReal = mView.findViewById<View>(R.id.root_layout) as LinearLayout
        addOnSoftKeyBoardVisibleListener(layoutReal)
        setHeightEmojiInit()
        if (dialog != null) {
            dialog!!.setCanceledOnTouchOutside(isCancel)
        }
        if (dialog != null) {
            // Returning true consumes the key. Back is therefore blocked only when isCancel is
            // false; otherwise normal handling cancels the dialog.
            dialog!!.setOnKeyListener(DialogInterface.OnKeyListener { dialogInterface, keyCode, event ->
                keyCode == KeyEvent.KEYCODE_BACK && !isCancel
            })
        }
        // Returning false lets the touch carry on to other handlers after the optional dismiss.
        mView.findViewById<View>(R.id.view_temp_comment).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (isCancel) {
                    dismiss()
                }
            }
            false
        }

        if (contentComment.isNotEmpty()) {
            mView.findViewById<MsgEditText>(R.id.comment_edit).setText(contentComment)
            // Puts the cursor after the restored draft.
            mView.findViewById<MsgEditText>(R.id.comment_edit).setSelection(contentComment.length)
        }
        mView.findViewById<MsgEditText>(R.id.comment_edit).hint = contentHint
        mView.findViewById<ImageButton>(R.id.ate_comment).visibility = if (needAte) View.VISIBLE else View.GONE
        mView.findViewById<ImageButton>(R.id.ate_comment).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            isAteClick = true
        }
        mView.findViewById<ImageButton>(R.id.emoji_img).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener

            // The button's selected state marks the panel as open. When closing, the panel is
            // hidden after 300 ms, giving the keyboard time to take its place. When opening,
            // isShowEmoji is set before the keyboard is hidden, so the resulting
            // showKeyBoard(false) keeps the dialog open.
            if (mView.findViewById<ImageButton>(R.id.emoji_img).isSelected) {
                mView.findViewById<ImageButton>(R.id.emoji_img).isSelected = false
                setHeightEmoji()
                isShowEmoji = false
                mView.findViewById<View>(R.id.flAction).postDelayed({ mView.findViewById<FrameLayout>(R.id.flAction).visibility = View.INVISIBLE }, 300)
                EditTextUtil.showSoft(mContext as Context, mView.findViewById<MsgEditText>(R.id.comment_edit))
            } else {
                mView.findViewById<ImageButton>(R.id.emoji_img).isSelected = true
                isShowEmoji = true
                setHeightEmoji()
                mView.findViewById<FrameLayout>(R.id.flAction).visibility = View.VISIBLE
                EditTextUtil.hideSoft(mContext as Context, mView.findViewById<MsgEditText>(R.id.comment_edit))
            }
        }

        mView.findViewById<TextViewApp>(R.id.send_comment).setOnClickListener {
            // 发送
            if (AppUtil.isFastClick()) return@setOnClickListener

            // Checks run in order: empty text first, then sensitive words via MinganciUtil. Only
            // text that passes both is sent.
            val content = mView.findViewById<MsgEditText>(R.id.comment_edit).text.toString()
            if (TextUtils.isEmpty(content)) {
                mContext.showToast("内容不能为空")
                return@setOnClickListener
            }

            if (MinganciUtil.isContainMinganci(mContext as Context, content)) {
                mContext.showToast("含违禁内容请重新输入")
                return@setOnClickListener
            }
            requestSendCommentReply(content)
        }
        mView.findViewById<EditText>(R.id.comment_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let { it ->
                    if (it.length >= 500) {
                        mContext.showToast("最多输入500字")
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // count == 1 means one character was just typed. With @ enabled, the character just
            // before the cursor is compared with '@'.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (needAte) {
                    if (count == 1) {
                        val end = mView.findViewById<EditText>(R.id.comment_edit).selectionEnd//光标
                        if (s[end - 1] == "@"[0]) {
                        }
                    }
                }
            }
        })
    }


    // 初始化
    private fun initTimeUtil() {

        // Each tick asks the root layout to re-measure once the root is built, so it follows
        // changes in keyboard height.
        timerUtilTime = TimerUtil(
                object : TimerUtil.TimerListener {

                    override fun periodTime() {

                        if (isInitRoot) {
                            LogUtil.show("mView.root_layout.requestLayout", "keyboardHeight")
                            (mView as View).findViewById<LinearLayout>(R.id.root_layout).requestLayout()
                        }
                    }
                }
        )
    }

    /**启动定时
     */
    private fun startTimeUtil() {
        // Cancelling first stops repeated onResume calls from stacking timers.
        cancelTimeUtil()
        timerUtilTime?.startTimer(mContext as Activity, requestTimeDelayDuration, requestTimePeriodDuration)
    }

    /**取消定时
     */
    private fun cancelTimeUtil() {
        timerUtilTime?.cancelTime()
    }

    override fun onStart() {
        super.onStart()
        // Sets the dialog height to one third of the display height.
        setDialogHeight(AppUtil.getDisplayH() / 3)
    }

    //在这里可以监听到Activity是否挂起了
    override fun onPause() {
        super.onPause()
        if (!isInitRoot) {
            return
        }
        // Stops the relayout ticks while paused; onResume restarts them only on the keyboard path.
        cancelTimeUtil()
        LogUtil.show("onPause====", "location")
        isPause = true
    }


    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
            return
        }
        LogUtil.show("onResume====", "location")
        mView.findViewById<EditText>(R.id.comment_edit).isFocusable = true
        mView.findViewById<EditText>(R.id.comment_edit).isFocusableInTouchMode = true
        mView.findViewById<EditText>(R.id.comment_edit).requestFocus()
        // If the emoji panel is not visible, the keyboard is reopened after 100 ms, the emoji
        // button is deselected and the timer restarts. On the panel path the keyboard is not
        // reopened, so isPause is cleared here instead.
        val shouldShowEmoji = mView.findViewById<FrameLayout>(R.id.flAction).visibility != View.VISIBLE
        if (shouldShowEmoji) {
            mView.findViewById<View>(R.id.comment_layout_real).postDelayed({

                EditTextUtil.showSoft(mContext as Context, mView.findViewById<EditText>(R.id.comment_edit))
                mView.findViewById<ImageButton>(R.id.emoji_img).isSelected = false
                startTimeUtil()
            }, 100)

        } else {
            isPause = false
        }
    }

    override fun retry() {
        super.retry()
    }

    fun requestSendCommentReply(content: String) {
        // Stops without sending when the login check returns false.
        if (!mContext.isNoLoginToLogin()) {
            return
        }
        // userIdString comes from MsgEditText and gives the mentioned users' ids. An empty value
        // makes ateId "".
        val userIdString = (mView as View).findViewById<MsgEditText>(R.id.comment_edit).userIdString
        ateId = userIdString
        if (TextUtils.isEmpty(userIdString)) {
            ateId = ""
            LogUtil.show("============没有ate")
        } else {
            LogUtil.show("============$ateId")
        }
        // The five-argument callback carries the send itself. Dismissing then runs onDestroy,
        // which also reports the box's remaining text.
        mOnDismissListener?.onConfirmClick(objectId, replyId, content, ateId, objectType)
        dismiss()
    }


    private fun initData() {
    }

    private fun ateData(info: PersonInfoBean, ate: String) {
    }

    private fun setHeightEmojiInit() {
    }

    fun setHeightEmoji() {
    }

    companion object {
        /**
         * Defaults give a dialog without clear alpha, with the @ button hidden and cancelling
         * allowed. The bundle keys must match those read in onCreate.
         */
        fun newInstance(objectType: Int, objectId: Int, replyId: Int, content: String, contentHint: String, isClearAlpha: Boolean = false
                        , needAte: Boolean = false,isCancel: Boolean = true): PinglunDialogFragment {
            val fragment = PinglunDialogFragment()
            val bundle = Bundle()
            bundle.putInt("objectType", objectType)
            bundle.putInt("objectId", objectId)
            bundle.putInt("replyId", replyId)
            bundle.putString("contentHint", contentHint)
            bundle.putString("content", content)
            bundle.putBoolean("isClearAlpha", isClearAlpha)
            bundle.putBoolean("needAte", needAte)
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }
}
