/*
 * Lets a user sign in with a phone number and a verification code sent to that phone. initView
 * wires the buttons. The code button checks the phone, requests a code and, on success, calls
 * next(), which starts a one-second Timer; each tick goes through mHandler to initTime, which
 * counts down on the button. The confirm button checks the visible fields and the agreement
 * checkbox of the host activity, then calls requestData, which logs in over the network, or with a
 * locally built bean when isUserApi is false. Every login result goes through initViewData, which
 * stores it and hands off to LoginUtil; onDestroy stops the timer and the handler.
 */
package melvator.hzy.app.login

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getInputPhone
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView
import java.util.Timer
import java.util.TimerTask
import melvator.hzy.app.R

class LoginFragmentByCode:BaseFragment() {
    companion object {
        /**
         * Puts entryType into the arguments Bundle rather than a constructor, so the value
         * survives when the system recreates the fragment.
         */
        fun newInstance(entryType:Int):LoginFragmentByCode{
            return LoginFragmentByCode().apply {
                arguments = Bundle().also {
                    it.putInt("entryType",entryType)
                }
            }
        }
    }

    private var entryType = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If no arguments were set, entryType keeps its default of 0.
            entryType = it.getInt("entryType")
        }
    }
    private lateinit var timerTask: TimerTask
    /**
     * While true, requestData and requestGetCode call the server; when false, both skip the
     * network and act as if the request succeeded.
     */
    private var isUserApi = true
    override fun getEmptyLayout(): View? {
        // Uses mView with !!, so this must only be called after the layout has been inflated into
        // mView.
        return mView!!.findViewById<FrameLayout>(R.id.root_layout)
    }


    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            return
        }
    }

    /**
     * Together with onCreateView, this builds the root layout lazily, either at creation if
     * already visible or the first time the page becomes visible; isInitRoot() stops a second
     * initRootLayout call.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        //isVisibleToUser这可以用来标记Fragment，你想在切换到那里才会去加载(比如ViewPaper的第三个page)。或在这里面写逻辑代码, 当用户可见的时候执行！！
        if (!isInitView()) {
            return
        }
        if (isUserVisible()) {
            if (isInitRoot()) {
                return
            }
            initRootLayout()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun getLayoutId(): Int {
        return R.layout.login_fragment_login_by_code
    }

    override fun initView(mView: View) {
        // Prefills the phone field with the last input phone and puts the cursor at its end.
        mView.findViewById<EditTextApp>(R.id.phone_edit).setText(getInputPhone(mContext))
        mView.findViewById<EditTextApp>(R.id.phone_edit).setSelection(getInputPhone(mContext).length)
        val phoneEdit: EditText? =mView.findViewById(R.id.phone_edit)
        val codeEdit: EditText? =mView.findViewById(R.id.code_edit)
        val confirmView: View? = mView.findViewById(R.id.confirm_text)
        setTextWatch(phoneEdit!!, confirmView!!, phoneEdit, codeEdit!!)
        setTextWatch(codeEdit, confirmView!!, phoneEdit, codeEdit)
        mView.findViewById<TextViewApp>(R.id.other_login_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // isFastClick drops repeated taps so one tap cannot open the other login screen
                // twice.
                if(AppUtil.isFastClick()){return}
                LoginLayoutActivity.newInstance(mContext, 2, 1)
            }
        })
        // Only in debug builds does tapping the phone row open a picker of test numbers.
        if (LogUtil.DEBUG) {
            mView.findViewById<LinearLayout>(R.id.phone_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if(AppUtil.isFastClick()){return}
                    AppUtil.hideInput(mContext as Activity)

                    val items: MutableList<String> = mutableListOf<String>()

                    items.add("13800000001")
                    items.add("13800000002")
                    items.add("13800000003")
                    items.add("13800000004")
                    items.add("13800000005")
                    items.add("13800000006")
                    items.add("13800000007")

                    PickerDialogUtil.initStringPickerView(mContext!!, 0, items, object : OptionsPickerView.OnOptionsSelectListener {
                        override fun onOptionsSelect(options1: Int, option2: Int, option3: Int, option4: Int, v: View?) {
                            mView.findViewById<EditTextApp>(R.id.phone_edit).setText(items[options1])
                            mView.findViewById<EditTextApp>(R.id.phone_edit).setSelection(items[options1].length)
                            // Selecting a number also fills a fixed six-digit code;
                            // setSelection(6) places the cursor after its last digit.
                            mView.findViewById<EditTextApp>(R.id.code_edit).setText("202020")
                            mView.findViewById<EditTextApp>(R.id.code_edit).setSelection(6)

                        }

                    }, "选择测试手机号", R.color.black).show()
                }
            })
        }
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if(AppUtil.isFastClick()){return}
                // Each check runs only when its row is visible, so a hidden phone or code row is
                // not validated but its text is still sent by requestData below.
                if (mView.findViewById<LinearLayout>(R.id.phone_layout).visibility == View.VISIBLE) {
                    val phone = mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
                    if (!AppUtil.isPhoneNo(phone)) {
                        mContext.showToast(getString(R.string.shuru_zhengque_shoujihao_str))
                        return
                    }
                }
                if (mView.findViewById<LinearLayout>(R.id.code_layout).visibility == View.VISIBLE) {
                    val code = mView.findViewById<EditTextApp>(R.id.code_edit).text.toString()
                    if (TextUtils.isEmpty(code)) {
                        mContext.showToast(getString(R.string.toast_shuru_yanzhengma_str))
                        return
                    }
                }
                AppUtil.hideInput(mContext as Activity)
                // Only the three login activity types are asked about the agreement; any other
                // host context goes straight on to the login request.
                mContext.let {
                    if(it is LoginLayoutActivity){
                      if(!it.isAgreeXieyi()){
                          mContext.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                          return
                      }
                    }
                    if(it is LoginAppbarLayoutActivity){
                        if(!it.isAgreeXieyi()){
                            mContext.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                            return
                        }
                    }
                    if(it is LoginLayoutTaskActivity){
                        if(!it.isAgreeXieyi()){
                            mContext.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                            return
                        }
                    }
                }
                requestData(mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString(), mView.findViewById<EditTextApp>(R.id.code_edit).text.toString())
            }
        })
        mView.findViewById<TextViewApp>(R.id.code_time_text2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if(AppUtil.isFastClick()){return}
                val phone = mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
                if (!AppUtil.isPhoneNo(phone)) {
                    mContext.showToast(getString(R.string.shuru_zhengque_shoujihao_str))
                    return
                }
                AppUtil.hideInput(mContext as Activity)
                // The button is disabled before the request so it cannot be tapped again; error
                // re-enables it, while on success the countdown keeps it disabled until time
                // reaches 0.
                mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = false
                requestGetCode(phone)
            }
        })
    }

    override fun initData() {}
    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {
            return
        }
    }

    fun requestData(phone: String, code: String) {
        AppUtil.hideInput(mContext as Activity)
        if (!isUserApi) {
            initViewData(loginTemp())
            return
        }
        // The loading dialog is shown only on the network path; the local path goes straight to
        // initViewData.
        mContext.showDialogLoading(true)
        requestLoginByCode(phone,code)
    }

    fun requestGetCode(phone: String) {
        AppUtil.hideInput(mContext as Activity)
        if (!isUserApi) {
            // On the local path this runs the same nextInfoCommon and next() steps as a successful
            // sendCode response, so the countdown still starts.
            BaseRequestUtil.nextInfoCommon(mContext, this, null, 1)
            next()
            return
        }
        mContext.showDialogLoading(true)
        // getAction() supplies the action value sent with the phone number in the code request.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().sendCode(phone,getAction()), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentByCode, null, 1)
                this@LoginFragmentByCode.next()
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentByCode, errorInfo, null, 1)
                mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = true
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both are stopped so that a tick already queued, or one still firing from the timer
        // thread, cannot reach initTime and touch mView after the fragment is gone.
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Seconds left in the countdown; initTime lowers it on each tick and sets it back to 60 when
     * it reaches 0.
     */
    private var time = 60
    private var timer = Timer()
    /**
     * Created on the thread that builds the fragment, normally the main thread; TimerTask runs on
     * the Timer's own thread, so its ticks are posted here to update views safely from the UI
     * thread.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }

    /**
     * Example: starting at 60, the first tick fires at once and shows "59s"; the 59th tick shows
     * "1s"; the 60th brings time to 0, cancels the timer, resets time to 60 and shows the
     * request-code text again.
     */
    private fun initTime() {
        time--
        if (time <= 0) {
            timer.cancel()
            time = 60
            mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = true
            mView.findViewById<TextViewApp>(R.id.code_time_text2).text = getString(R.string.yzm_huoqu_tip_str)
            mView.findViewById<TextViewApp>(R.id.code_time_text2).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.code_tip_time_text).visibility = View.INVISIBLE
        } else {
            mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = false
            mView.findViewById<TextViewApp>(R.id.code_time_text2).text = time.toString() + "s"
            // While counting, the button is hidden and the separate tip text shows the seconds
            // instead.
            mView.findViewById<TextViewApp>(R.id.code_time_text2).visibility = View.INVISIBLE
            mView.findViewById<TextViewApp>(R.id.code_tip_time_text).text = time.toString() + "s"
            mView.findViewById<TextViewApp>(R.id.code_tip_time_text).visibility = View.VISIBLE
        }
    }

    private fun next() {
        mContext.showToast(getString(R.string.toast_yanzm_yifasong_str))
        // A cancelled java.util.Timer cannot schedule again, so the old timer is cancelled and a
        // new one is created each time a code is sent.
        timer.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(0)
            }
        }
        // Zero delay makes the first tick run at once, then one tick every 1000 ms.
        timer.schedule(timerTask, 0, 1000)
    }

   private fun requestLoginByCode(phone: String, code: String) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().loginByCode(phone, code), mContext, this, object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentByCode, null, 1)
                val bean: LoginInfoBean? = t.data
                // If the response carries no data, nothing is stored and the user stays on this
                // screen.
                if (bean != null) {
                    initViewData(bean)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentByCode, errorInfo, null, 1)
            }

        })
    }

    private fun getAction(): Int {
        return 3
    }

    /**
     * Builds a login result without the server: a fixed token and user id 1, with the phone taken
     * from the field, or a fixed number when the field is empty.
     */
    private fun loginTemp(): LoginInfoBean {
        val bean = LoginInfoBean()
        bean.token = "1"
        bean.userId = 1
        bean.phone =if(mView.findViewById<EditTextApp>(R.id.phone_edit).text.isNullOrEmpty()) {
            "18712341234"
        }else{
            mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
        }
        return bean
    }

    private fun initViewData(data: LoginInfoBean) {
        // Clearing first means no field from an earlier login is left behind in the newly stored
        // info.
        LoginUtil.clearLoginInfo(mContext)
        LoginUtil.setLoginInfo(mContext, data)
        AppUtil.saveLoginedAccount(mContext, data)
        if (isToMain()) {
            LoginUtil.dealLoginData(mContext, data)
        } else {
            mContext.finish()
        }
    }

    /**
     * Returns true, so initViewData passes the login data to LoginUtil.dealLoginData and does not
     * finish the activity.
     */
    private fun isToMain(): Boolean {
        return true
    }

    fun showKeyBoard(isShow: Boolean, height: Int) {}

    private fun setTextWatch(editView: EditText, confirmView: View, vararg views: EditText) {
    }


}
