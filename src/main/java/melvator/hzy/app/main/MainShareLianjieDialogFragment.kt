/*
 * Shows a share dialog that introduces a user by link and offers WeChat and Moments sharing.
 * newInstance posts the user info as a sticky EventBus event and packs vodId, userId and isCancel
 * into the arguments. onCreate reads those arguments and eventInfo stores the user info when it is
 * delivered. initView builds the share URL and wires the avatar, text and buttons from that info.
 * onStart clears every sticky event and sizes the dialog to its content.
 */
package melvator.hzy.app.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.umeng.socialize.bean.SHARE_MEDIA
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.shareContent
import hzy.app.networklibrary.util.image.setImageURLRound
import kotlinx.android.synthetic.main.main_fragment_share_dialog_lianjie.view.*
import melvator.hzy.app.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("UNUSED_PARAMETER", "CanBeParameter", "MemberVisibilityCanPrivate", "EmptyMethod", "ProtectedInFinal", "RedundantCompanionReference", "CascadeIf", "SimpleRedundantLet", "PrivatePropertyName", "PropertyName", "FunctionName", "ClassName", "LocalVariableName")
class MainShareLianjieDialogFragment : BaseDialogFragment() {

    private var userId = 0
    private var vodId = 0
    /**
     * Arrives through LianjieUserInfoEvent, not the Bundle; while it is null, initView leaves the
     * avatar, text and share buttons unset and only the close button works.
     */
    internal var userInfo: PersonInfoBean? = null
    private var isCancel: Boolean = true
    internal var urlH5: String = ""

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_share_dialog_lianjie
    }

    override fun getEmptyLayout(): View? {
        return mView.root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            userId = arguments.getInt("userId")
            vodId = arguments.getInt("vodId")
            // If a Bundle exists but lacks "isCancel", getBoolean gives false, overriding the
            // field's true default; newInstance always writes the key.
            isCancel = arguments.getBoolean("isCancel")
        }
    }

    /**
     * Wraps PersonInfoBean so it can travel over EventBus instead of through the arguments Bundle.
     */
    class LianjieUserInfoEvent {
        var userInfo: PersonInfoBean? = null
    }

    /**
     * Sticky delivery lets a subscriber that registers after newInstance posted still receive the
     * last posted event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: LianjieUserInfoEvent) {
        this.userInfo = event.userInfo
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {
            return
        }
        // Initialises only once, the first time the page is visible after the view exists and
        // before the root is set up.
        if (isUserVisible && !isInitRoot) {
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
        // Returning true consumes the key, so back closes the dialog only when isCancel is true.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }
        // Fills the format with the share_html path, vodId, userId, the signed-in user's id and an
        // empty string; for example vodId 12 and userId 34 are passed as "12" and "34".
        urlH5 = getString(R.string.url_base_format, getString(R.string.share_html) , vodId.toString() , userId.toString() , getUserId(mContext).toString() , "")
        this.userInfo?.let { info ->
            //主播头像
            val imgUrlList = AppUtil.getPhotoRealList(info.singleInfo.headIcon)
            mView.run{
                // Only the first photo is used; an empty list falls back to the default avatar
                // drawable.
                if (imgUrlList.isNotEmpty()) {
                    fenxiang_tip_img.setImageURLRound(imgUrlList[0])
                } else {
                    fenxiang_tip_img.setImageURLRound(R.drawable.morentouxiang_update)
                }
                fenxiang_tip_text.text = "介绍 " + AppUtil.hideName(info.singleInfo.userName) + " 给你，看看喜欢吗？"
                fenxiang_tip_info_layout.setOnClickListener {
                    // Drops rapid repeat taps so the page is not opened twice.
                    if (AppUtil.isFastClick()){
                        return@setOnClickListener
                    }
                    // startActivity throws when no app can handle the ACTION_VIEW intent, for
                    // example with a malformed URL; the catch shows a toast instead of crashing.
                    try {
                        val uri = Uri.parse(urlH5)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                        mContext.overridePendingTransition(R.anim.push_bottom_in , R.anim.push_bottom_no)
                    } catch (e: Exception) {
                        mContext.showToast("链接地址错误")
                        e.printStackTrace()
                    }
                }
                weixin_fenxiang_text.setOnClickListener{
                    if (AppUtil.isFastClick()){
                        return@setOnClickListener
                    }
                    // Copies the username to the clipboard before sharing, only when it is
                    // non-empty.
                    userInfo?.username?.let {
                        if (it.isNotEmpty()) {
                            AppUtil.copy(mContext, userInfo!!.username!! , "已复制用户ID")
                        }
                    }

                    // WeChat takes the app name as title and the introduction text as description;
                    // an empty string is passed when there is no image.
                    mContext.shareContent(SHARE_MEDIA.WEIXIN, urlH5, getString(R.string.app_name), "介绍 " + AppUtil.hideName(info.singleInfo.userName) + " 给你，看看喜欢吗？", if (imgUrlList.isNotEmpty()) imgUrlList[0] else "")
                    dismiss()
                }
                pengyouquan_fenxiang_text.setOnClickListener{
                    if (AppUtil.isFastClick()){
                        return@setOnClickListener
                    }
                    userInfo?.username?.let {
                        if (it.isNotEmpty()) {
                            AppUtil.copy(mContext, userInfo!!.username!! , "已复制用户ID")
                        }
                    }

                    // Moments gets title and description in the reverse order from the WeChat
                    // share.
                    mContext.shareContent(SHARE_MEDIA.WEIXIN_CIRCLE, urlH5, "介绍 " + AppUtil.hideName(info.singleInfo.userName) + " 给你，看看喜欢吗？", getString(R.string.app_name), if (imgUrlList.isNotEmpty()) imgUrlList[0] else "")
                    dismiss()
                }
            }
        }
        mView.run{
            cancel_img.setOnClickListener{
                dismiss()
            }
        }
    }

    override fun onStart() {
        // Clears every sticky event, including the one newInstance posted, so it is not
        // redelivered to later subscribers.
        EventBusUtil.removeAllSticky()
        super.onStart()
        // measure(0,0) uses unspecified specs, giving the content's natural height.
        mView.root_layout.measure(0,0)
        val height = (AppUtil.getDisplayH() * 4 / 5)
        // Caps the height at four fifths of the screen: on a 2000 px display the cap is 1600, so
        // 900 px of content stays 900 and 1800 px becomes 1600.
        setDialogHeight(Math.min(height, mView.root_layout.measuredHeight) , Gravity.CENTER, -1 , android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {

        }
    }

    private fun initData() {

    }

    companion object {
        fun newInstance(vodId: Int, userId: Int, userInfo: PersonInfoBean?, isCancel: Boolean = true): MainShareLianjieDialogFragment {
            // A null userInfo posts no event, leaving the dialog without user details.
            userInfo?.let {
                val userInfoEvent = LianjieUserInfoEvent()
                userInfoEvent.userInfo = it
                EventBusUtil.postSticky(userInfoEvent)
            }

            val shareFragment = MainShareLianjieDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel) //是否可以点击dialog外部消失
            bundle.putInt("vodId", vodId)
            bundle.putInt("userId", userId)
            shareFragment.arguments = bundle
            return shareFragment
        }
    }
}
