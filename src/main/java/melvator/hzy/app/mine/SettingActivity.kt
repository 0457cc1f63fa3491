/*
 * Shows the signed-in user's settings screen. The screen loads the user's profile and sets five
 * toggle icons from its flags, and each tap only flips the icon. When the screen pauses, the
 * current toggle states are uploaded as 1/0 values. Other entries open account, help, about and
 * block-list screens, or cancel or restore the account. Logging out asks for confirmation first.
 * It then drops the local login state and returns to the login screen.
 */
package melvator.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.GlideCacheUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setHttpUrlLocal
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText

import kotlinx.android.synthetic.main.mine_activity_setting.*

import melvator.hzy.app.R
import melvator.hzy.app.base.App
import melvator.hzy.app.base.AppBaseActivity
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.common.ViewPagerListActivity
import melvator.hzy.app.login.LoginDealActivity
import melvator.hzy.app.login.LoginLayoutTaskActivity
import melvator.hzy.app.login.LoginUtil
import melvator.hzy.app.util.isNoLoginToLogin

class SettingActivity : AppBaseActivity() {

    companion object {
        /**
         * Starts the activity only when isNoLoginToLogin returns true. Otherwise it returns
         * without launching anything.
         */
        @JvmStatic
        fun newInstance(mContext: Context) {
            //1.先验证登陆
            if (!mContext.isNoLoginToLogin()){
                return
            }
            val intent = Intent(mContext,SettingActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    // 空布局
    override fun getEmptyLayout(): View? {
        // The root layout is handed to the base activity as the view returned for getEmptyLayout.
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * Set only by initViewData once a profile response with data arrives. It stays null until
     * then, so requestUpdateUserInfo sends nothing if the profile never loaded.
     */
    internal var userInfo: PersonInfoBean? = null

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(),mContext,layout_header,true, mContext.isDefaultSelector())

        layout_header.title = getString(R.string.setting_setting)

        // Also called on every resume, so the logout entry shows or hides to match the login state
        // after returning from another screen.
        initLoginLayout()

        // Debug-only header buttons that switch the request host between the local and online URL
        // through setHttpUrlLocal.
        if (LogUtil.DEBUG) {
            layout_header!!.fabiaoText!!.text = "本地"
            layout_header!!.fabiaoText!!.visibility = if (LogUtil.DEBUG) View.VISIBLE else View.GONE
            layout_header!!.fabiaoText2!!.text = "线上"
            layout_header!!.fabiaoText2!!.visibility = if (LogUtil.DEBUG) View.VISIBLE else View.GONE

            layout_header!!.fabiaoText!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (AppUtil.isFastClick()){
                        return
                    }
                    setHttpUrlLocal(mContext,true)
                    mContext.showToast("使用本地Url")
                }
            })
            layout_header!!.fabiaoText2!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (AppUtil.isFastClick()){
                        return
                    }
                    setHttpUrlLocal(mContext,false)
                    mContext.showToast("使用线上Url")
                }
            })
        }

        logout_text.setOnClickListener(LogoutClickListener())

        // 清理缓存
        val cacheString = GlideCacheUtil.getInstance().getCacheSize(mContext)
        qingchuhuancun.setContentStr(cacheString)
        qingchuhuancun.setOnClickListener(ClearCacheClickListener())

        zhanghao_anquan_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // 点击限制，防重复
                if (AppUtil.isFastClick()){
                    return
                }
                // Opens the rebinding screen titled "换绑手机号" with arguments 6 and 1.
                LoginDealActivity.newInstance(mContext,"换绑手机号",6,1)
            }
        })

        lianxikefu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // 点击限制，防重复
                if (AppUtil.isFastClick()){
                    return
                }
                ChangjianwtListActivity.newInstance(mContext)
            }
        })

        about_us.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // 点击限制，防重复
                if (AppUtil.isFastClick()){
                    return
                }
                AboutUsActivity.newInstance(mContext)
            }
        })

        pingbi_liebiao_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()){
                    return
                }
                // Opens the paged list with arguments 3 and 0 under the title "屏蔽列表".
                ViewPagerListActivity.newInstance(mContext,3,0,"屏蔽列表")
            }
        })
        // Makes the first profile request, which is why the first onResume skips requestData.
        initData()
    }

    private var isFirstResume: Boolean = true
    override fun onResume() {
        super.onResume()
        initLoginLayout()
        // The first resume comes right after initView has already called initData. Only later
        // resumes, for example after returning from a sub-screen, fetch the profile again.
        if (isFirstResume){
        }else{
            requestData()
        }
        isFirstResume = false
    }

    /**
     * 注销账号
     */
    fun requestZhuxiao(){
        // Shows a loading dialog before the request. The common next/error helpers are passed 1 as
        // their last argument here, unlike the profile request.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
                BaseRequestUtil.getHttpApi().zhuxiaoAccount(getUserId(mContext)),
                mContext,
                this,
                object : HttpObserver<String>(mContext){
                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@SettingActivity, errorInfo, null, 1)
                    }

                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@SettingActivity, null, 1)

                        mContext.showToastCenterText(t.msg)

                        // 刷新界面
                        userInfo?.status = 0
                        userInfo?.logoutTime = System.currentTimeMillis()
                        // With status set to 0 the check is false, so the entry now reads "撤销注销".
                        // If userInfo is null, the ?. assignments are skipped, and the title still
                        // becomes "撤销注销" because null == 1 is false.
                        zhuxiao_zhanghao_text.setTitleStr(if (userInfo?.status == 1) "注销账户" else "撤销注销")
                    }
                }
        )
    }

    /**
     * 撤销注销
     */
    fun requestChexiaoZhuxiao(){
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
                BaseRequestUtil.getHttpApi().chexiaoZhuxiao(getUserId(mContext)),
                mContext,
                this,
                object : HttpObserver<String>(mContext){
                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@SettingActivity, errorInfo, null, 1)
                    }

                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@SettingActivity, null, 1)

                        mContext.showToastCenterText(t.msg)

                        // 刷新界面
                        userInfo?.status = 1
                        // With status now 1 the entry reads "注销账户" again, which is the reverse of
                        // requestZhuxiao.
                        zhuxiao_zhanghao_text.setTitleStr(if (userInfo?.status == 1) "注销账户" else "撤销注销")
                    }
                }
        )
    }

    private fun initLoginLayout() {
        if (mContext.isLoginOnly()) {
            logout_text.visibility = View.VISIBLE
        } else {
            logout_text.visibility = View.GONE
        }

    }

    private fun initData() {
        // Shows the empty-state loading before requesting. retry does the same so a failed load
        // can be repeated.
        super.showEmptyLoading()
        requestData()
    }

    override fun retry() {
        super.showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiEntity(
                BaseRequestUtil.getHttpApi().userInfo(getUserId(mContext)),
                mContext,
                this,
                object : HttpObserver<PersonInfoBean>(mContext) {
                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        BaseRequestUtil.nextInfoCommon(mContext,this@SettingActivity,null)
                        // A response without data leaves the previous views and userInfo
                        // untouched.
                        t.data?.let {
                            initViewData(it)
                        }
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@SettingActivity, errorInfo, null)
                    }
                })
    }

    /**
     * Seeds each toggle icon from its profile flag, where any value other than 0 means selected.
     * For example, isPrivate 0 starts unselected and 1 starts selected. The icons then act as the
     * only record of the user's choices until onPause uploads them.
     */
    private fun initViewData(userInfo: PersonInfoBean) {
        this.userInfo = userInfo

        yinsi_yonghu_tip_img.isSelected = userInfo?.isPrivate != 0

        yinsi_yonghu_tip_img.setOnClickListener(PrivacyTipClickListener(this))

        yaoyue_yinshen_tip_img.isSelected = userInfo?.isInvisible != 0

        yaoyue_yinshen_tip_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Only flips the icon locally. Nothing is sent until requestUpdateUserInfo runs on
                // pause.
                yaoyue_yinshen_tip_img.isSelected = !yaoyue_yinshen_tip_img.isSelected
            }
        })

        buzaijieshou_liwu_tip_img.isSelected = userInfo?.isReceiveGift != 0

        buzaijieshou_liwu_tip_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                buzaijieshou_liwu_tip_img.isSelected = !buzaijieshou_liwu_tip_img.isSelected
            }
        })

        xiaoxi_tuisong_tip_img.isSelected = userInfo?.isNotice != 0

        xiaoxi_tuisong_tip_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                xiaoxi_tuisong_tip_img.isSelected = !xiaoxi_tuisong_tip_img.isSelected
            }
        })

        jieshou_duanxin_tip_img.isSelected = userInfo?.isReceiveMsg != 0

        jieshou_duanxin_tip_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                jieshou_duanxin_tip_img.isSelected = !jieshou_duanxin_tip_img.isSelected
            }
        })

        yinsi_yonghu_hint_img.setOnClickListener(RechargeClickListener(this))

        // status 1 shows "注销账户". Any other value shows "撤销注销".
        zhuxiao_zhanghao_text.setTitleStr(if (userInfo?.status == 1) "注销账户" else "撤销注销")

        zhuxiao_zhanghao_text.setOnClickListener(LogoutClickListener(this, userInfo))

    }

    /**
     * 请求上传数据
     */
    override fun onPause() {
        super.onPause()
        // Runs on every pause, so leaving the screen, or opening a sub-screen from it, uploads the
        // current toggle states.
        requestUpdateUserInfo()
    }

    private fun requestUpdateUserInfo() {
        // Skipped before the profile has loaded, because the toggles would not yet hold the user's
        // values.
        if (userInfo == null){
            return
        }
        // Skipped when not logged in, for example after logout has cleared the login info.
        if (!mContext.isLoginOnly()){
            return
        }
        // Each toggle is sent as 1 when selected and 0 otherwise, in this order: private,
        // invisible, gift, notice, message. Three selected and two not selected would send
        // 1,1,1,0,0, for example.
        BaseRequestUtil.requestApiString(
                BaseRequestUtil.getHttpApi().updateUserInfoSettingInfo(getUserId(mContext),
                        if (yinsi_yonghu_tip_img.isSelected) 1 else 0,
                        if (yaoyue_yinshen_tip_img.isSelected) 1 else 0,
                        if (buzaijieshou_liwu_tip_img.isSelected) 1 else 0,
                        if (xiaoxi_tuisong_tip_img.isSelected) 1 else 0,
                        if (jieshou_duanxin_tip_img.isSelected) 1 else 0),
                mContext,
                this,
                object : HttpObserver<String>(mContext, false) {
                    override fun next(t: BaseResponse<String>) {
                        // On success, an UpdateUserInfoEvent is posted on the event bus. Errors
                        // are ignored, and no toast is shown.
                        val updateUserInfoEvent = UpdateUserInfoEvent()
                        EventBusUtil.post(updateUserInfoEvent)
                    }

                    override fun error(errorInfo: String?) {
                    }
                })
    }

    /**
     * 退出登录：确认后通知后台、清除本地登录信息、关闭 WebSocket，再回到登录页
     */
    inner class LogoutClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            if (AppUtil.isFastClick()) {
                return
            }
            // The confirmation dialog's confirm callback does the real work. Dismissing the dialog
            // any other way leaves the user logged in.
            val dialog = AppTipDialogFragment.newInstance("确定退出登录吗？")
            dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    // The logout request is issued before LoginUtil.clearLoginInfo runs, so it is
                    // sent while the local login info still exists.
                    requestTuichuDenglu()
                    LoginUtil.clearLoginInfo(mContext)
                    (application as? App)?.webSocketUtil?.closeConnect()
                    LoginLayoutTaskActivity.newInstance(mContext, 2, 2)
                    // Finishing after launching the login screen removes this settings screen from
                    // the back stack.
                    finish()
                }
            }
            dialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }

}
