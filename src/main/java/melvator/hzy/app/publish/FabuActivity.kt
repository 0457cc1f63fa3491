/*
 * Screen for composing and submitting a post of one of three kinds, held in fabuType as 0, 1 or 2,
 * each with its own group of fields. On start it fetches the user's profile. While
 * perfectSingleInfo is 0 it disables the confirm button and offers a jump to UpdateInfoActivity.
 * Tapping a section header, or any field of an unselected section, makes that section the only
 * selected one and clears the other two sections' fields and backing state, so only the active
 * section's values can reach the request. Submitting checks that the active section has a gold
 * value; requestFabuYaoyue then sends that section's fields plus the slider's waitTime and closes
 * the screen on success.
 */
package melvator.hzy.app.publish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.getFirstFabuYaoyueApp
import hzy.app.networklibrary.util.setFirstFabuYaoyueApp
import hzy.app.networklibrary.util.toWeek
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.TimePickerView

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.publish_activity_fabu.*

import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.common.InputContentDialogFragment
import melvator.hzy.app.mine.GoumaiJinbiActivity
import melvator.hzy.app.mine.UpdateInfoActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FabuActivity : AppBaseActivity() {

    /**
     * Selects which section's fields requestFabuYaoyue reads; every handler that changes the
     * selected layout sets this in step with the three isSelected flags.
     */
    internal var fabuType = 0//聊天交友0    邀件交友1    本县交友2
    /**
     * Set only by eventInfo and reset by clearYuejianContent; requestFabuYaoyue sends an address
     * only when this is non-null and the address text is non-empty.
     */
    private var selectAddress: SearchAddressEvent? = null//选择的地址类
    /**
     * The time picked in changeDate, which also becomes the picker's starting position when the
     * picker is opened again; cleared together with the type 1 fields.
     */
    private var selectDate: Date? = null//选择的约会时间类
    private var userInfo: PersonInfoBean? = null//个人资料
    private var city = ""//城市名称
    /**
     * Wait length in the slider's units, within its 2 to 30 range, starting at 15;
     * requestFabuYaoyue sends it as a string.
     */
    private var waitTime = 15



    override fun getLayoutId(): Int {
        return R.layout.publish_activity_fabu
    }

    /**
     * root_layout is returned as the empty-state view; retry calls showEmptyLoading before
     * fetching again.
     */
    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * Runs on the main thread because it writes to a TextView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        // Only events tagged with this activity context's hash string are taken, and any other tag
        // is ignored; inputContentDialog passes the same string as its first argument. A null city
        // or name becomes an empty string.
        if (event.eventType == mContext.hashCode().toString()) {
            city = event.addressCity ?: ""
            findViewById<TextViewApp>(R.id.yuejian_didian_text).text = event.addressName ?: ""
            this.selectAddress = event
        }
    }

    /**
     * The phrase array and the long text are both passed to AppUtil.putStrMultiAte, and its result
     * becomes the dialog body. Only the confirm callback is handled here, and it opens
     * GoumaiJinbiActivity.
     */
    private fun openFabuTipDialog() {
        val content = AppUtil.putStrMultiAte(null, mContext,
            arrayOf("以保证双方诚意对等", "“同意”", "双方金币扣除", "“拒绝”", "双方金币退回", "未做回复", "不退回", "24小时"),
            null,
            "发布一条邀约信息，并设置等待时长。你为本次邀约预留多少金币，对方参与你的邀约必须赠送等额及以上礼物。以保证双方诚意对等。 \n" +
                    "\n例：你发布一条100金币邀约：" +
                    "\n（1） 你需预留100及以上金币，并暂时冻结。在倒计时结束前，你可查看参与你的邀约异性的全部资料，若你回复“同意”则双方互相可见联系方式（在我的名片夹中查看对方名片），双方金币扣除。若你回复“拒绝”，双方金币退回。若时间到未做回复，则你的冻结金币不退回。" +
                    "\n（2） 邀约下线后，对方也可给你送出礼物，24小时内你未回复或拒绝，对方金币退回。若你同意，需扣除对方送出礼物的等额金币",
            "", R.color.gray_3, true)
        val dialogfragment = AppTipDialogFragment.newInstance(content, "", R.color.gray_3, true, true,
            "去充值", "知道了", R.color.white, R.color.white, R.drawable.maincolor_big_bg_selector,
            R.drawable.maincolor_big_bg_selector, false, 0, 16)
        dialogfragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                GoumaiJinbiActivity.newInstance(mContext)
            }
        })
        dialogfragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    override fun initView() {
        //设置透明状态栏以及状态栏字体以及图标颜色
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, view_temp_fabu, true)

        layout_header.setTitle("发布邀约")

        // The header's extra image reopens the same explanation dialog that onResume shows on the
        // first visit; taps for which AppUtil.isFastClick is true are ignored.
        layout_header.moreImg.visibility = View.VISIBLE
        layout_header.moreImg.setImageResource(R.drawable.hint)
        layout_header.moreImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                openFabuTipDialog()
            }
        })

        //默认聊天交友状态
        fabu_liaotian_layout.isSelected = true
        fabu_yuejian_layout.isSelected = false
        fabu_benxian_layout.isSelected = false
        fabuType = 0
        // Each of the three section headers sets its own flag, clears the other two flags, updates
        // fabuType and wipes the other two sections' fields, so switching sections discards unsent
        // input in the sections left behind.
        fabu_liaotian_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                fabu_liaotian_layout.isSelected = true
                fabu_yuejian_layout.isSelected = false
                fabu_benxian_layout.isSelected = false
                fabuType = 0
                clearYuejianContent()
                clearBenxianContent()
            }
        })

        fabu_yuejian_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                fabu_liaotian_layout.isSelected = false
                fabu_yuejian_layout.isSelected = true
                fabu_benxian_layout.isSelected = false
                fabuType = 1
                clearLiaotianContent()
                clearBenxianContent()
            }
        })

        fabu_benxian_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                fabu_liaotian_layout.isSelected = false
                fabu_yuejian_layout.isSelected = false
                fabu_benxian_layout.isSelected = true
                fabuType = 2
                clearLiaotianContent()
                clearYuejianContent()
            }
        })

        huati_info_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A tap on a field of an unselected section only switches to that section; the
                // input dialog opens on a later tap, once the section is selected.
                if (fabu_liaotian_layout.isSelected) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    inputContentDialog(huati_info_text)
                } else {
                    fabu_liaotian_layout.isSelected = true
                    fabu_yuejian_layout.isSelected = false
                    fabu_benxian_layout.isSelected = false
                    fabuType = 0
                    clearYuejianContent()
                    clearBenxianContent()
                }
            }
        })

        jinbi_liaotian_layout.setOnClickListener(FabuLiaotianClickListener(this))

        yuejian_content_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Same two-step pattern as the type 0 field: select type 1 first, edit afterwards.
                if (fabu_yuejian_layout.isSelected) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    inputContentDialog(yuejian_content_text)
                } else {
                    fabu_liaotian_layout.isSelected = false
                    fabu_yuejian_layout.isSelected = true
                    fabu_benxian_layout.isSelected = false
                    fabuType = 1
                    clearLiaotianContent()
                    clearBenxianContent()
                }
            }
        })

        jinbi_yuejian_layout.setOnClickListener(FabuYuejianClickListener(this))

        yuejian_shijian_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Opens the date picker only when type 1 is already selected; otherwise the tap
                // just switches to type 1.
                if (fabu_yuejian_layout.isSelected) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    changeDate(yuejian_shijian_text)
                } else {
                    fabu_liaotian_layout.isSelected = false
                    fabu_yuejian_layout.isSelected = true
                    fabu_benxian_layout.isSelected = false
                    fabuType = 1
                    clearLiaotianContent()
                    clearBenxianContent()
                }
            }
        })

        yuejian_didian_layout.setOnClickListener(YuejianDidianClickListener(this))

        jinbi_benxian_layout.setOnClickListener(FabuBenxianClickListener(this))

        // Starts enabled; openUpdateInfoTipDialog turns it off once a fetched profile has
        // perfectSingleInfo 0.
        confirm_text.isEnabled = true
        confirm_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) return
                // Repeats the profile check at tap time. When userInfo is still null, because the
                // fetch has not finished or has failed, the tap goes through.
                if (userInfo != null && userInfo!!.perfectSingleInfo == 0) {
                    //个人资料不完整弹窗提示前往完善个人资料
                    openUpdateInfoTipDialog()
                    return
                }
                // Only the gold text of the active section is required; content, time and place
                // are optional and become null in the request when blank.
                if (fabuType == 0) {//发布聊话交友
                    val str = jinbi_liaotian_text.text
                    if (str.isNullOrEmpty()) {
                        showToast(mContext,"请选择金币")
                        return
                    }
                } else if (fabuType == 1) {//发布约见交友
                    val str = jinbi_yuejian_text.text
                    if (str.isNullOrEmpty()) {
                        showToast(mContext,"请选择金币")
                        return
                    }
                } else {//发布本县交友
                    val str = jinbi_benxian_text.text
                    if (str.isNullOrEmpty()) {
                        showToast(mContext,"请选择金币")
                        return
                    }
                }
                requestFabuYaoyue()
            }
        })

        //设置是否隐藏宣贴内容
        setTextWatch(huati_info_text, huanti_xuantian_tip_text)
        //设置是否隐藏宣贴内容
        setTextWatch(yuejian_content_text, yuejian_content_xuantian_tip_text)
        //设置是否隐藏宣贴时间
        setTextWatch(yuejian_shijian_text, yuejian_shijian_xuantian_text)
        //设置是否隐藏宣贴地点
        setTextWatch(yuejian_didian_text, yuejian_didian_xuantian_text)

        // Slider bounds are 2 to 30 with the thumb at waitTime's default of 15; the indicator text
        // is set by hand to match before any change arrives.
        range_seek_bar_time.setRange(2f, 30f)
        range_seek_bar_time.setProgress(waitTime.toFloat())
        range_seek_bar_time.setIndicatorText(DecimalFormat("0").format(15f) + "分钟")
        range_seek_bar_time?.setIndicatorTextDecimalFormat("0")

        val decimalFormat = DecimalFormat("0")
        range_seek_bar_time?.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                Log.w("RangeSeekbar",
                    "onRangeChanged  leftValue:$leftValue  rightValue:$rightValue  isFromUser:$isFromUser")
                // leftValue is formatted with pattern "0", which rounds to a whole number (14.6
                // gives "15"), and that same string is parsed into waitTime, so the label and the
                // submitted value agree.
                range_seek_bar_time.setIndicatorText(DecimalFormat("0").format(leftValue) + "分钟")
                waitTime = decimalFormat.format(leftValue).toInt()
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                Log.w("RangeSeekbar", "onStartTrackingTouch isLeft:$isLeft")
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                Log.w("RangeSeekbar", "onStopTrackingTouch isLeft:$isLeft")
            }
        })

        initData()
    }

    private fun initData() {
        requestData()
    }




    /**
     * Refetches the profile through the same success path, which may disable confirm_text again.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * On success the shared nextInfoCommon helper runs first; then a non-null body replaces
     * userInfo and the profile check runs, while a null body leaves userInfo as it was. Errors go
     * only to errorInfoCommon and leave userInfo unchanged.
     */
    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(getUserId(mContext)), mContext, this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@FabuActivity, null, 1)
                    val bean = t.data
                    if (bean != null) {
                        userInfo = bean
                        openUpdateInfoTipDialog()
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@FabuActivity, errorInfo, null, 1)
                }
            })
    }

    //个人资料不完整弹窗提示前往完善个人资料
    private fun openUpdateInfoTipDialog() {
        // Also re-enables confirm_text when the profile is complete or not loaded, so a later
        // fetch can undo an earlier disable.
        if (userInfo != null && userInfo!!.perfectSingleInfo == 0) {
            confirm_text.isEnabled = false
            val dialogfragment = AppTipDialogFragment.newInstance("资料不完善，不能发布邀约", "", R.color.gray_3, true,
                true, "完善资料", "取消", R.color.white, R.color.gray_6, R.drawable.maincolor_big_bg_selector,
                R.drawable.corner_big_gray_ec_gradient, true)
            dialogfragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    UpdateInfoActivity.newInstance(mContext, 0, 1)
                }
            })
            dialogfragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        } else {
            confirm_text.isEnabled = true
        }
    }

    /**
     * 清空聊话交友内容
     */
    internal fun clearLiaotianContent() {
        huati_info_text.text = ""

        jinbi_liaotian_text.text = ""
    }

    /**
     * 清空邀约交友内容
     */
    internal fun clearYuejianContent() {
        yuejian_content_text.text = ""

        jinbi_yuejian_text.text = ""

        yuejian_shijian_text.text = ""

        yuejian_didian_text.text = ""

        // Drops the backing date, city and address values as well as their text, because
        // requestFabuYaoyue checks selectDate and selectAddress alongside the text.
        selectDate = null
        city = ""
        selectAddress = null
    }

    /**
     * 清空本县交友内容
     */
    internal fun clearBenxianContent() {
        jinbi_benxian_text.text = ""
    }

    /**
     * Opens an input dialog pre-filled with the view's current text. The hint gets maxLength
     * appended, so with the defaults it is the view's hint plus "(10字以内)"; every shown caller uses
     * the defaults. The result goes to an InputContentDialogListener built around the same
     * textView.
     */
    private fun inputContentDialog(
        textView: TextView,
        maxLength: Int = 10,
        isInputNumber: Boolean = false,
        isInputFloat: Boolean = false
    ) {

        // This context hash string is the same tag that eventInfo filters on.
        val showHint: String = mContext.hashCode().toString()
        val inputHint: String = textView.hint.toString() + "(" + maxLength + "字以内)"
        val content: String = textView.text.toString()
        val dialogfragment = InputContentDialogFragment.newInstance(showHint, inputHint, content, maxLength,
            isInputNumber, isInputFloat, false, true, -1.0, -1.0, textView.hint.toString(), false, false)
        dialogfragment.setMOnDismissListener(InputContentDialogListener(textView))
        dialogfragment.show(supportFragmentManager, InputContentDialogFragment::class.java.name)
    }

    /**
     * 设置是否依据内容显隐宣帖内容文本
     */
    private fun setTextWatch(inputView: TextView, hideView: View) {
        // Each call adds another listener, so calling it twice for the same view stacks two
        // watchers.
        val watcher = TextVisibilityWatcher(hideView, inputView)
        inputView.addTextChangedListener(watcher)
    }

    override fun onResume() {
        super.onResume()
        //本页弹窗提示，提示发布内容
        if (getFirstFabuYaoyueApp(this)) {
            setFirstFabuYaoyueApp(this)
            openFabuTipDialog()
        }
    }

    private fun changeDate(textView: TextView) {
        // Hides the keyboard before the picker appears.
        AppUtil.hideInput(mContext as Activity?)
        val calendar = Calendar.getInstance()
        if (selectDate != null) {
            calendar.time = selectDate!!
        }
        // The selectable window runs from now to two months ahead; calendar supplies the initial
        // position, which is the last pick if there is one.
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        endDate.add(Calendar.MONTH, 2)
        //时间选择器
        val pvTime = PickerDialogUtil.initTimePickViewWithHourMinuteNoYear(mContext,
            object : TimePickerView.OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    // A null date leaves the previous selection and the field text as they were.
                    if (date == null) {
                        return
                    }
                    selectDate = date
                    val time = toYuejianTime(date.time)
                    LogUtil.show("time：$time", "picker")
                    LogUtil.show("week：" + toWeek(date.time), "picker")
                    textView.text = time
                }

                // Builds a label from the weekday given by toWeek plus month, day, hour and
                // minute, with no year; a null date gives an empty string.
                override fun onCurrentTimeSelect(date: Date?): String {
                    if (date == null) {
                        return ""
                    }
                    val week = toWeek(date.time)
                    val time = toYuejianTime(date.time, "M月d日 HH时mm分")
                    LogUtil.show("time：$time", "picker")
                    LogUtil.show("week：$week", "picker")
                    return "$week  $time"
                }
            }, calendar, startDate, endDate, "选择约见时间")
        pvTime.show()
    }

    //获取约见时间显示格式
    private fun toYuejianTime(time: Long, noYearFormat: String = "MM-dd HH:mm", yearFormat: String = "yyyy-MM-dd HH:mm"): String {
        // Compares only the four-digit year of the chosen time with the current year: the same
        // year uses noYearFormat, any other year uses yearFormat. Because the picker reaches at
        // most two months ahead, the year form appears only when that window crosses into the next
        // year.
        return if (SimpleDateFormat("yyyy", Locale.CHINA).format(Date(time)) ==
            SimpleDateFormat("yyyy", Locale.CHINA).format(Date())) {
            SimpleDateFormat(noYearFormat, Locale.CHINA).format(Date(time))
        } else {
            SimpleDateFormat(yearFormat, Locale.CHINA).format(Date(time))
        }
    }


    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun requestFabuYaoyue() {
        // The loading dialog shown here is dismissed in both next and error.
        mContext.showDialogLoading(true)
        var content: String? = null
        // Type 2 sends no content; only types 0 and 1 have a content field.
        if (fabuType == 0) {
            content = huati_info_text.text.toString()
        } else if (fabuType == 1) {
            content = yuejian_content_text.text.toString()
        }
        var jinbi: String? = null
        if (fabuType == 0) {
            if (!jinbi_liaotian_text.text.isNullOrEmpty()) {
                // Drops the last two characters of the displayed gold text before sending; for a
                // five-character text, only the first three characters are sent.
                jinbi = jinbi_liaotian_text.text.toString().substring(0, jinbi_liaotian_text.text.toString().length - 2)
            }
        } else if (fabuType == 1) {
            if (!jinbi_yuejian_text.text.isNullOrEmpty()) {
                jinbi = jinbi_yuejian_text.text.toString().substring(0, jinbi_yuejian_text.text.toString().length - 2)
            }
        } else {
            if (!jinbi_benxian_text.text.isNullOrEmpty()) {
                jinbi = jinbi_benxian_text.text.toString().substring(0, jinbi_benxian_text.text.toString().length - 2)
            }
        }
        var date: String? = null
        var address: String? = null
        // Time and place are sent only for type 1, and each needs both non-empty text and its
        // backing object; text without the object sends null.
        if (fabuType == 1) {
            if (!yuejian_shijian_text.text.isNullOrEmpty() && selectDate != null) {
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                // selectDate is sent in full "yyyy-MM-dd HH:mm:ss" form, independent of the
                // shorter text shown in the field.
                date = sdf.format(selectDate!!)
            }
            if (!yuejian_didian_text.text.isNullOrEmpty() && selectAddress != null) {
                address = yuejian_didian_text.text.toString()
            }
        }
        // Every blank optional argument is turned into null. For the wait time, a slider value of
        // 28 is sent as "180" in debug builds and as "28" otherwise; values below 25 are always
        // sent unchanged.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().fabuYaoyue(getUserId(mContext), fabuType,
            if (content.isNullOrEmpty()) null else content,
            if (jinbi.isNullOrEmpty()) null else jinbi,
            if (date.isNullOrEmpty()) null else date,
            if (address.isNullOrEmpty()) null else address,
            //调试模式下25分钟及以上的等待时间按180提交
            (if (LogUtil.DEBUG && waitTime >= 25) 180 else waitTime).toString()),
            mContext, this, object : HttpObserver<String>(mContext) {
                // Any successful response finishes the activity; a non-empty server message
                // replaces the default success toast.
                override fun next(t: BaseResponse<String>) {
                    val message = t.message
                    mContext.dismissDialogLoading()
                    if (message.isNullOrEmpty()) {
                        showToast(mContext,"发布成功")
                    } else {
                        showToast(mContext,message)
                    }
                    this@FabuActivity.finish()
                }

                // On failure the screen stays open with all inputs intact, so the user can submit
                // again.
                override fun error(errorInfo: String) {
                    mContext.dismissDialogLoading()
                    if (errorInfo.isNullOrEmpty()) {
                        showToast(mContext,"发布失败")
                    } else {
                        showToast(mContext,errorInfo)
                    }
                }
            })
    }


    companion object {

        /**
         * Starts the screen with a plain intent and no extras, so it always opens on type 0.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, FabuActivity::class.java))
        }
    }


}
