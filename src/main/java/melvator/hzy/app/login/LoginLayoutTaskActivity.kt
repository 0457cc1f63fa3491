/*
 * Hosts a single login, code-login or registration page in a pager and lays out the shared
 * terms-agreement bar and header around it. The companion newInstance routes callers to
 * OneKeyLoginActivity unless isYijiandenglu is false, in which case it passes entryType, dealType,
 * isFinishAll and loginTipMsg as extras. onCreate reads those extras, and initView then builds the
 * header, the agreement bar, the pager and the keyboard listener. Heights measured once after
 * layout are reused by onKeyboardHeightChanged to shrink the form area. A WeChat login response is
 * stored through LoginUtil and then leads either to phone binding or to the main screen.
 */
package melvator.hzy.app.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.util.setHttpUrlLocal
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.weixinLogin

import kotlinx.android.synthetic.main.login_activity_tab_viewpager_login_register.*

import melvator.hzy.app.MainActivity
import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity
import melvator.hzy.app.common.XieyiActivity
import melvator.hzy.app.login.auth.OneKeyLoginActivity

//通过LoginLayoutTaskActivity.newInstance跳转
// 1：验证码登录 2：密码登录 3：注册
open class LoginLayoutTaskActivity : AppBaseActivity() , KeyboardHeightProvider.KeyboardHeightObserver  {
   override fun startFloatView(): Boolean {
      return false
   }
    //    entryType：1验证码登录 2：密码登录  3：注册
    private var entryType = 0
    /**
     * Only the value 2 has an effect here: together with isFinishAll it closes the other open
     * activities in onCreate.
     */
    private  var dealType=0
    /**
     * When false, both newInstance and finish apply the start_anim/out_anim pair, so the screen
     * slides in and out instead of using the default transition.
     */
    private var isFinishAll = true
    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    /**
     * Stays 0 until the callback posted in initViewType runs, and onKeyboardHeightChanged does
     * nothing while it is 0.
     */
    private var loginHeight:Int=0
    private var xieyiHeight:Int=0   //协议的高度
    private var isShowKeyboard=false   //是否正在显示键盘

    override fun finish() {
        super.finish()
        if (!isFinishAll) {
            mContext.overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
        }
    }

    override fun getLayoutId(): Int {
       return R.layout.login_activity_tab_viewpager_login_register
    }


    override fun getEmptyLayout(): View? = findViewById(R.id.root_layout)

    private val mList = ArrayList<BaseFragment>()
    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so any setup the base class runs from it
        // already sees entryType, dealType, loginTipMsg and isFinishAll.
        entryType = intent.getIntExtra("entryType", entryType)

        dealType = intent.getIntExtra("dealType", dealType)
        loginTipMsg= intent.getStringExtra("loginTipMsg")?:""
        isFinishAll = intent.getBooleanExtra("isFinishAll", isFinishAll)
        // Other activities are closed before this one is created, so after a dealType-2 entry with
        // isFinishAll true this screen is the only one left open.
        if(isFinishAll&&dealType==2){
            AppManager.finishAllActivity()
        }
        // When the tip message contains this marker text, LoginDealActivity is opened on top with
        // the reset-password title string.
        if(loginTipMsg.contains("异地")){
            LoginDealActivity.newInstance(this,getString(R.string.chongshemima_str),4,1)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }
    private lateinit var mAdapter: FragmentAdapter
     private var loginTipMsg:String=""

    override fun initView() {
        // The provider is started here and closed in onDestroy; mContext must be an Activity, or
        // the cast throws.
        keyboardHeightProvider = KeyboardHeightProvider(mContext as Activity, this)
         // start the keyboard listener
         keyboardHeightProvider?.start()
        initViewType()
        initViewpager()

        initData()

    }

    /**
     * Uses the isShow flag together with AppUtil.getKeyBoardHeight() rather than the height
     * argument. With loginHeight 1600 and xieyiHeight 200, the form is 1400 high while the
     * keyboard is hidden; with a 700-pixel keyboard shown, it is 900 high. The width of -1 equals
     * Android's MATCH_PARENT.
     */
    override fun onKeyboardHeightChanged(isShow: Boolean, height: Int) {
        LogUtil.show("showKeyBoard====isShow:${isShow}=====height:${height}","location")
       isShowKeyboard=isShow
        if(loginHeight!=0){
            if(isShow){
                login_parent_layout.viewSetLayoutParamsWh(-1,loginHeight-AppUtil.getKeyBoardHeight())
            }else{
                login_parent_layout.viewSetLayoutParamsWh(-1,loginHeight-xieyiHeight)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        keyboardHeightProvider?.close()
        // Called after the keyboard provider is closed, once per destroy of this activity.
        ExecutorObj.destroy()
    }
     // 是否同意协议  协议被隐藏就是同意
    public fun isAgreeXieyi():Boolean{
       if(xieyi_content_layout.visibility==View.VISIBLE&&xieyi_layout.visibility==View.VISIBLE&&agree_layout.visibility==View.VISIBLE){
           return agree_img.isSelected
       }else{
          return true
       }
    }
    private fun initViewType() {
        layout_header.visibility = View.VISIBLE
        layout_header.backImg.visibility = View.VISIBLE
         layout_header.fabiaoText.text="本地"
        // The two header texts switch the request base URL between local and online, and they
        // appear only when LogUtil.DEBUG is set.
        layout_header.fabiaoText.visibility = if(LogUtil.DEBUG) View.VISIBLE else View.GONE
        layout_header.fabiaoText2.text="线上"
        layout_header.fabiaoText2.visibility = if(LogUtil.DEBUG) View.VISIBLE else View.GONE
        layout_header.fabiaoText.setOnClickListener {
            if(AppUtil.isFastClick()){return@setOnClickListener}
            setHttpUrlLocal(mContext,true)
            showToast(mContext,"使用本地Url")
        }
        layout_header.fabiaoText2.setOnClickListener {
            if(AppUtil.isFastClick()){return@setOnClickListener}
            setHttpUrlLocal(mContext,false)
            showToast(mContext,"使用线上Url")
        }
        denglu_tip_layout.visibility=View.GONE
        // Posted so that it runs after the parent has been laid out and has a real height. The
        // form height is then set to the parent height minus the agreement bar, which is the same
        // value onKeyboardHeightChanged restores when the keyboard hides.
        login_parent_layout_parent.post{
           loginHeight=login_parent_layout_parent.height
            // MeasureSpec value 0 means UNSPECIFIED with size 0, so the bar reports its natural
            // height even if it has not been laid out yet.
            xieyi_layout.measure(0,0)
            xieyiHeight=xieyi_layout.measuredHeight
            LogUtil.show("login_parent_layout_parent.height:${loginHeight} xieyi_layout.height:$xieyiHeight","loginHeight")
            login_parent_layout.viewSetLayoutParamsWh(-1,loginHeight-xieyiHeight)
        }
              weixin_imgbtn.setOnClickListener {
               if(AppUtil.isFastClick()){return@setOnClickListener}
                  weixinLogin(mContext)
              }
        yonghuxieyi.setOnClickListener {
         if(AppUtil.isFastClick()){return@setOnClickListener}
         XieyiActivity.newInstance(mContext,0, getString(R.string.yonghu_xieyi_str_title))
        }
        yinsizhengce.setOnClickListener {
            if(AppUtil.isFastClick()){return@setOnClickListener}
            XieyiActivity.newInstance(mContext,1, getString(R.string.yinsi_zhengce_str_title))
        }
        // Starts unselected, so isAgreeXieyi is false while the agreement bar is visible until
        // agree_layout is tapped; each further tap toggles the state.
        agree_img.isSelected=false
        agree_layout.setOnClickListener {
            agree_img.isSelected=!agree_img.isSelected
        }
    }

    /**
     * Builds exactly one page for entryType 1, 2 or 3 and none for any other value. mList is
     * cleared first, so calling this again does not stack pages.
     */
    private fun initViewpager() {
        mList.clear()
        when (entryType) {
            1 -> {
                val fragmentResetPwd = LoginFragmentByCode.newInstance(entryType)
                mList.add(fragmentResetPwd)
            }
            2 -> {
                val fragmentLogin = LoginFragmentByPwd.newInstance(entryType)
                mList.add(fragmentLogin)
            }
            3 -> {
                val fragmentRegister = LoginFragmentByRegister.newInstance(entryType)
                mList.add(fragmentRegister)
            }
        }

        // Equal to the page count (1 here), so the single fragment is kept alive by the pager.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter

    }
    private fun loginTemp() {
                 MainActivity.newInstance(mContext)
       }

    private fun initData() {

    }

    companion object {

        /**
         * By default (isYijiandenglu true) this opens OneKeyLoginActivity with the same arguments.
         * This screen is started only when it is false. pageType is the entryType page (1 code,
         * 2 password, 3 register), layoutType the dealType (2 with isFinishAll closes all other
         * pages). isOpenAppTipDialog only names AppBaseActivity's calls, which show their tip first.
         */
        fun newInstance(mContext: Context, pageType: Int,layoutType:Int,isFinishAll: Boolean = true,isYijiandenglu:Boolean=true,loginTipMsg:String="",isOpenAppTipDialog:Boolean=false) {

            if (isYijiandenglu){
                OneKeyLoginActivity.newInstance(mContext, pageType,layoutType,isFinishAll,loginTipMsg)
            }else{
                 val intent = Intent(mContext, LoginLayoutTaskActivity::class.java).putExtra("entryType", pageType).putExtra("dealType", layoutType).putExtra("isFinishAll", isFinishAll).putExtra("loginTipMsg", loginTipMsg)
                // Starting an activity from a non-Activity context such as the application
                // requires FLAG_ACTIVITY_NEW_TASK.
                if (mContext !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                mContext.startActivity(intent)
                // This matches the animation pair that finish() applies under the same isFinishAll
                // false condition.
                if (!isFinishAll && mContext is Activity) {
                    mContext.overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
                }
            }

        }
    }
    override fun requestWxLogin(platformAccount:String,name:String,url:String) {
        showDialogLoading(true)
        // The loading dialog is shown before the request and hidden in both next and error. If the
        // response has null data, the dialog is hidden and nothing else happens.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.weixinLogin(platformAccount, name,url), mContext, this, object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                showDialogLoading(false)
                t.data?.let {
                    LoginUtil.setLoginInfo(mContext, it)
                    // The login info is saved before this check, so the bind-phone screen already
                    // has a session. A null or empty phone leads there instead of to MainActivity.
                    if(it.phone.isNullOrEmpty()){
                        LoginDealActivity.newInstance(mContext,getString(R.string.bind_phone_str),5,1)

                    }else{
                        LoginUtil.dealLoginData(mContext, it)
                    }
                }
            }

            override fun error(errorInfo: String) {
                showDialogLoading(false)
                showToast(mContext, errorInfo)
            }
        })
    }


}
