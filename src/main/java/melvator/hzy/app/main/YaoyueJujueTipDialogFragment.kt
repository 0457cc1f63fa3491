/*
 * Shows a dialog saying that an invitation the user joined has raised its required coins and their
 * coins were returned, and asks whether they will keep taking part. newInstance posts the
 * DataInfoBean as a sticky EventBus event and stores isCancel in the arguments. eventInfo copies
 * the event's bean into yaoyueJujueInfo, and initView reads that field to fill the photo banner,
 * the user tags and the invitation card. A TimerUtil ticks once a second to update the countdown.
 * When time runs out or the status is no longer 0, it swaps in the ended layout and stops itself.
 * Button clicks report to mOnDismissListener and then dismiss the dialog.
 */
package melvator.hzy.app.main

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.getImageInfo
import hzy.app.networklibrary.util.image.RoundedCornersTransformation2
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.startPreviewImageActivity
import hzy.app.networklibrary.util.toYaoyueTime
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.LayoutBanner
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R
import melvator.hzy.app.mine.UserBaseInfoDialogLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class YaoyueJujueTipDialogFragment:BaseDialogFragment(){

    /**
     * onCreate overwrites this from the arguments. newInstance defaults it to false, so unless a
     * caller passes true, the dialog can't be closed by an outside touch or the back key.
     */
    private var isCancel = true//点击屏幕外和back键  true:可以关闭   false:不能关闭

    companion object{
        /**
         * A null info posts nothing, so yaoyueJujueInfo stays null and initView fills no content
         * or countdown.
         */
        fun newInstance(yaoyueJujueInfo: DataInfoBean?,isCancel: Boolean = false): YaoyueJujueTipDialogFragment {

            yaoyueJujueInfo?.let {
                val event = YaoyueJujueInfoEvent()
                event.yaoyueJujueInfo = it
                EventBusUtil.postSticky(event)
            }

            val fragment = YaoyueJujueTipDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel",isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Carries the bean from newInstance to eventInfo through EventBus.
     */
    class YaoyueJujueInfoEvent{
        var yaoyueJujueInfo: DataInfoBean? = null
    }

    /**
     * Because the subscription is sticky, the most recent posted YaoyueJujueInfoEvent is delivered
     * when this fragment registers, even if it was posted before the fragment existed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    fun eventInfo(event: YaoyueJujueInfoEvent){
        yaoyueJujueInfo = event.yaoyueJujueInfo
    }

    private var yaoyueJujueInfo: DataInfoBean? = null

    /**
     * Builds the root layout at most once, and only after the view can be initialised, the
     * fragment is visible to the user and the root is not yet built.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isInitView()){
            if(isUserVisible() && !isInitRoot()){
                initRootLayout()
                initData()
            }
        }
    }

    /**
     * Restarts the banner's auto-scroll on every resume after the first; the first resume only
     * clears isFirstResume.
     */
    override fun onResume() {
        super.onResume()
        if(isInitRoot()){
            if(!isFirstResume) {
                mView.findViewById<LayoutBanner>(R.id.layout_banner).postRunnable()
            }
            isFirstResume = false
        }
    }

    /**
     * Stops the banner's scheduled runnable while paused; onResume posts it again.
     */
    override fun onPause() {
        super.onPause()
        if(isInitRoot()) {
            mView.findViewById<LayoutBanner>(R.id.layout_banner).cancelRunnable()
        }
    }

    /**
     * Stops both the countdown timer and the banner runnable so neither keeps touching mView after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelTimerCountTime()
        if(isInitRoot()) {
            mView.findViewById<LayoutBanner>(R.id.layout_banner).cancelRunnable()
        }
    }

    override fun getEmptyLayout(): View =mView.findViewById(R.id.root_layout)

    override fun getLayoutId(): Int =R.layout.main_fragment_dialog_jujue_yaoyue_tip_app

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
        }
    }

    /**
     * Builds the layout and data eagerly here, after super has inflated mView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    private var widthBanner = 0
    private var heightBanner = 0

    override fun initView(mView: View) {
        LogUtil.show("========initview","height")
        initTimerCountTime()

        dialog?.setCanceledOnTouchOutside(isCancel)
        // The listener returns true, which consumes the event, only for the back key when isCancel
        // is false; every other key, and back when cancellable, passes through.
        dialog?.setOnKeyListener { di, i, event -> i == KeyEvent.KEYCODE_BACK && !isCancel }

        mView.findViewById<TextViewApp>(R.id.title_text).setText("邀约提示")
        // Screen width minus two 16dp margins and two 6dp paddings. For example, at density 3 on a
        // 1080px screen: 1080 - 96 - 36 = 948px.
        mView.findViewById<TextViewApp>(R.id.content_text).maxWidth = AppUtil.getDisplayW()- AppUtil.dp2px(16f)*2- AppUtil.dp2px(6f)*2

        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if(AppUtil.isFastClick())return@setOnClickListener
            // If the ended layout is showing, confirm acts like a dismissal with a toast;
            // otherwise it reports a confirm.
            if(mView.findViewById<LinearLayout>(R.id.wu_yaoyue_layout).visibility == View.VISIBLE){
                mContext.showToast("邀约已结束")
                mOnDismissListener?.onDismissClick()
            }else {
                mOnDismissListener?.onConfirmClick()
            }
            dismiss()
        }

        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener {
            if(AppUtil.isFastClick())return@setOnClickListener
            mOnDismissListener?.onDismissClick()
            dismiss()
        }

        mView.findViewById<ImageView>(R.id.cancel_img).setOnClickListener {
            if(AppUtil.isFastClick())return@setOnClickListener
            mOnDismissListener?.onDismissClick()
            dismiss()
        }
        ///各种设置
        widthBanner = AppUtil.getDisplayW()- AppUtil.dp2px(16f)*2- AppUtil.dp2px(4f)*2
        // The banner uses 4dp padding instead of 6dp. At density 3 on a 1080px screen this gives
        // 960px wide by 960px tall.
        heightBanner = AppUtil.dp2px(320f)
        mView.findViewById<LayoutBanner>(R.id.layout_banner).viewSetLayoutParamsWh(widthBanner,heightBanner)

        yaoyueJujueInfo?.let {
            mView.findViewById<TextViewApp>(R.id.content_text).text = "TA的邀约当前参与人数过多，对方已提高诚意金至${AppUtil.formatPrice(it.issueInvitation.coinNum)}金币(你的参约金币已退回)，是否继续参与？"

            val listBanner = ArrayList<KindInfoBean>()
            // Each URL that AppUtil.getPhotoRealList returns for headIcon becomes one banner item.
            AppUtil.getPhotoRealList(it.singleInfo.headIcon).forEach {
                listBanner.add(KindInfoBean().apply { url = it })
            }
            initViewBannerData(listBanner)

            mView.findViewById<TextViewApp>(R.id.name_text).text = AppUtil.hideName(it.singleInfo.userName)
            // listTxt and listDrawable are parallel by index. Only the age entry gets a left icon
            // (sex 0 gives the man icon, any other value the woman icon); 0 means no drawable.
            val listTxt = arrayOf(
                it.singleInfo.age.toString(),
                getString(R.string.changzhudi_format_str,it.singleInfo.permanentAddr?:""),
                "职业："+(it.singleInfo.occupation?:"")
            )
            val listDrawable = intArrayOf(
                    if(it.singleInfo.sex == 0) R.drawable.data_man else R.drawable.data_woman,//性别
                    0,
                    0
            )

            // Clears old tags first so running initView again doesn't duplicate them.
            mView.findViewById<AutoLineLayout>(R.id.auto_layout).removeAllViews()
            for (i in listTxt.indices){
                val userLayout = UserBaseInfoDialogLayout(mContext)
                userLayout.textItem.text = listTxt[i]
                userLayout.textItem.setCompoundDrawablesWithIntrinsicBounds(listDrawable[i],0,0,0)
                mView.findViewById<AutoLineLayout>(R.id.auto_layout).addView(userLayout)
            }

            mView.findViewById<TextViewApp>(R.id.wu_yaoyue_tip_text).text = "邀约已结束"
            mView.findViewById<LinearLayout>(R.id.wu_yaoyue_layout).setOnClickListener {
                if(AppUtil.isFastClick())return@setOnClickListener
                mContext.showToast("邀约已结束")
            }

            // A non-zero invitation id means there is an invitation to show; 0 falls to the ended
            // layout.
            if(it.issueInvitation.id.toInt() != 0){//有邀约

                mView.findViewById<LinearLayout>(R.id.wu_yaoyue_layout).visibility = View.GONE
                mView.findViewById<FrameLayout>(R.id.you_yaoyue_layout).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.yaoyue_jinbi_text).text = AppUtil.formatPrice(it.issueInvitation.coinNum)
                // Deadline = createTime + waitTime minutes in ms, minus now. Example: created 10
                // minutes ago with waitTime 30 leaves 1,200,000 ms, which is 1200 s.
                val remainTime = it.issueInvitation.createTime + 1000*(it.issueInvitation.waitTime*60) - System.currentTimeMillis()
                val remainTimeSecond = remainTime/1000
                // The live countdown shows only while seconds remain and status is 0, turning red
                // in the last 60 s. Otherwise it shows offline, stops the timer and swaps to the
                // ended layout, which also changes what confirm does.
                if(remainTimeSecond > 0 && it.issueInvitation.status == 0) {
                    mView.findViewById<TextViewApp>(R.id.yaoyue_daojishi_text).text = FormatTimeUtil.formatTimeMsToHmsEn(1000 * Math.max(0,remainTimeSecond))
                    if(remainTimeSecond <= 60){
                        mView.findViewById<TextViewApp>(R.id.yaoyue_daojishi_text).setTextColor(mView.resources.getColor(R.color.red_f0))
                    }else{
                        mView.findViewById<TextViewApp>(R.id.yaoyue_daojishi_text).setTextColor(mView.resources.getColor(R.color.white))
                    }
                    // startTimerCountTime cancels first, so only one schedule runs at a time.
                    startTimerCountTime()
                }else{
                    mView.findViewById<TextViewApp>(R.id.yaoyue_daojishi_text).setTextColor(mView.resources.getColor(R.color.white))
                    mView.findViewById<TextViewApp>(R.id.yaoyue_daojishi_text).text = "已离线"
                    cancelTimerCountTime()
                    mView.findViewById<FrameLayout>(R.id.you_yaoyue_layout).visibility = View.GONE
                    mView.findViewById<LinearLayout>(R.id.wu_yaoyue_layout).visibility = View.VISIBLE
                }

                // Any unknown type value shows the same label as type 1.
                mView.findViewById<TextViewApp>(R.id.yaoyue_type_text).text = when(it.issueInvitation.type){
                    0 -> "聊天"
                    1 -> "约见"
                    2 -> "奔现"
                    else -> "约见"
                }

                // Null content and address become empty text. The visibility lines below hide
                // content and address when null or empty, and hide the time when it is 0 or below.
                val content = it.issueInvitation.content?:""
                mView.findViewById<TextViewApp>(R.id.content_text_yaoyue).text = content
                val address = it.issueInvitation.appointmentAddr?:""
                mView.findViewById<TextViewApp>(R.id.yaoyue_didian_text).text = address
                mView.findViewById<TextViewApp>(R.id.yaoyue_time_text).text = it.issueInvitation.appointmentTime.toYaoyueTime()

                (mView.findViewById<TextViewApp>(R.id.content_text_yaoyue)).visibility = if(it.issueInvitation.content.isNullOrEmpty()) View.GONE else View.VISIBLE
                (mView.findViewById<TextViewApp>(R.id.yaoyue_didian_text)).visibility = if(it.issueInvitation.appointmentAddr.isNullOrEmpty()) View.GONE else View.VISIBLE
                (mView.findViewById<TextViewApp>(R.id.yaoyue_time_text)).visibility = if(it.issueInvitation.appointmentTime <= 0) View.GONE else View.VISIBLE

            }else{//无邀约
                // No invitation: stop any countdown and show the ended layout.
                cancelTimerCountTime()
                mView.findViewById<LinearLayout>(R.id.wu_yaoyue_layout).visibility = View.VISIBLE
                mView.findViewById<FrameLayout>(R.id.you_yaoyue_layout).visibility = View.GONE
            }
        }
    }

    /**
     * Copies the items into the listBanner field, which the click handler reads at click time
     * instead of the list passed in.
     */
    private fun initViewBannerData(list: List<KindInfoBean>){
        this.listBanner.clear()
        this.listBanner.addAll(list)
        mView.findViewById<LayoutBanner>(R.id.layout_banner).initViewTop(mContext,this.listBanner, widthBanner, heightBanner,
                object : LayoutBanner.BannerClickListener {
                    override fun bannerClick(info: KindInfoBean, position: Int, view: View) {
                        // With one item it is kept. With more, the first and last entries are
                        // skipped, so the preview list holds size - 2 images.
                        var listView = ArrayList<Any>()
                        for (i in listBanner.indices) {
                            if (listBanner.size <= 1) {
                                listView.add(mContext.getImageInfo(listBanner[i].url, view))
                            } else if (i == 0 || i == listBanner.size - 1) {
                                continue
                            } else {
                                listView.add(mContext.getImageInfo(listBanner[i].url, view))
                            }
                        }
                        // Maps the banner position onto the preview list. Example with listBanner
                        // size 5: position 0 becomes 2 (last preview), position 4 becomes 0, and
                        // position 2 becomes 1. With a single item, position 0 stays 0.
                        var nextPosition = if(position == 0) listView.size-1 else if(position == listBanner.size-1) 0 else position-1
                        LogUtil.show("=====点击position:${position}=====实际position:${nextPosition}","position")
                        mContext.startPreviewImageActivity(listView,nextPosition)
                    }
                }, true, AppUtil.dp2px(24f),false,true,true,false,false,false,true,false,null,RoundedCornersTransformation2.CornerType.TOP)
    }

    /**
     * Shared between initViewBannerData, which refills it, and the banner click listener, which
     * reads it.
     */
    private val listBanner = ArrayList<KindInfoBean>()

    override fun retry() {
        super.retry()
    }

    /**
     * Lets onResume skip restarting the banner on the first resume.
     */
    private var isFirstResume = true
    private var timerUtilCountTime: TimerUtil? = null
    /**
     * The countdown's first tick comes after 1 s, then it repeats every 1 s.
     */
    private val requestCountTimeDelayDuration = 1 * 1000L
    private val requestCountTimeDuration = 1 * 1000L

    /**
     * Creates the timer but does not start it; startTimerCountTime does that. initView calls this
     * first, so the listener exists before any start. Each tick repeats initView's deadline check;
     * on expiry it shows offline, swaps to the ended layout and cancels itself, so later ticks
     * stop.
     */
    private fun initTimerCountTime() {
        timerUtilCountTime = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                yaoyueJujueInfo?.let {
                    val remainTime = it.issueInvitation.createTime + 1000*(it.issueInvitation.waitTime*60) - System.currentTimeMillis()
                    val remainTimeSecond = remainTime/1000
                    if(remainTimeSecond > 0 && it.issueInvitation.status == 0) {
                        mView.findViewById<TextViewApp>(R.id.yaoyue_daojishi_text).text = FormatTimeUtil.formatTimeMsToHmsEn(1000 * Math.max(0,remainTimeSecond))
                        if(remainTimeSecond <= 60){
                            mView.findViewById<TextViewApp>(R.id.yaoyue_daojishi_text).setTextColor(resources.getColor(R.color.red_f0))
                        }else{
                            mView.findViewById<TextViewApp>(R.id.yaoyue_daojishi_text).setTextColor(resources.getColor(R.color.white))
                        }
                    }else{
                        mView.findViewById<TextViewApp>(R.id.yaoyue_daojishi_text).setTextColor(resources.getColor(R.color.white))
                        mView.findViewById<TextViewApp>(R.id.yaoyue_daojishi_text).text = "已离线"
                        mView.findViewById<LinearLayout>(R.id.wu_yaoyue_layout).visibility = View.VISIBLE
                        mView.findViewById<FrameLayout>(R.id.you_yaoyue_layout).visibility = View.GONE
                        cancelTimerCountTime()
                    }
                }
            }
        })
    }

    private fun startTimerCountTime() {
        // Cancel before start so a second call doesn't leave two schedules running.
        cancelTimerCountTime()
        timerUtilCountTime?.startTimer(mContext as Activity?, requestCountTimeDelayDuration, requestCountTimeDuration)
    }
    private fun cancelTimerCountTime() {
        timerUtilCountTime?.cancelTime()
    }

    override fun onStart() {
        super.onStart()
        // Clears sticky events once the dialog starts; eventInfo has already copied the bean into
        // yaoyueJujueInfo.
        EventBusUtil.removeAllSticky()
        // -2 and -1 are the values of ViewGroup.LayoutParams.WRAP_CONTENT and MATCH_PARENT.
        setDialogHeight(-2, Gravity.CENTER, -1, android.R.style.Animation_Dialog)
    }

    private fun initData() {
    }

}
