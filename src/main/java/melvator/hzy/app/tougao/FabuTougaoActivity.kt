/*
 * Screen where a user publishes a paid call for video submissions (征稿), with a points price,
 * custom requirements, requirement tags, an age range and a wait time. On create, initView wires
 * the inputs and calls initData, which loads the current user's profile and the requirement tag
 * list in parallel. The profile decides through openUpdateInfoTipDialog whether the confirm button
 * stays enabled, and the tag list fills mListYaoqiu, whose isSelectBase flags record the user's
 * choices. On confirm the inputs are validated in order and requestFabuZhenggao sends them;
 * success broadcasts a PublishSuccessEvent and returns to MainActivity, while a points shortage
 * offers recharging.
 */
package melvator.hzy.app.tougao

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View

import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.PublishSuccessEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.tougao_activity_fabu_tougao.*

import melvator.hzy.app.MainActivity
import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.jifen.ChongzhiJifenActivity
import melvator.hzy.app.mine.UpdateInfoActivity

/**
 * 发布征稿
 */
class FabuTougaoActivity : AppBaseActivity() {

    companion object{
        fun newInstance(mContext: Context){
            mContext.startActivity(Intent(mContext, FabuTougaoActivity::class.java))
        }
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.tougao_activity_fabu_tougao
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, view_temp_fabu, true)
        layout_header.setTitle("发布征稿")
        layout_header.getFabiaoText().visibility = View.VISIBLE
        layout_header.getFabiaoText().text = "充值积分"
        layout_header.getFabiaoText().setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            ChongzhiJifenActivity.newInstance(mContext)
        }
        dantiaojiage_tip_text.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            // Explains the minimum price of 20 points; confirming opens the points recharge
            // screen.
            val dialog = AppTipDialogFragment.newInstance("20积分起。征稿成功将全额划转到投稿人可提现积分。", "", R.color.gray_3, true, true, "充值积分", "取消",
                R.color.white, R.color.gray_6, R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, true)
            dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener{
                override fun onConfirmClick() {
                    ChongzhiJifenActivity.newInstance(mContext)
                }
            }
            dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
        dengdai_shichang_tip_text.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            val dialog = AppTipDialogFragment.newInstance("发布时积分冻结，收到投稿视频后，若你选择不通过，积分退回。\n\n选择通过并下载，则积分作为稿费等比例进入投稿人可提现余额。\n\n特别提示：审稿时请认真核对视频人像与防伪头像是否一致/与对方历史被下载视频是否高度相似。否则易造成视频侵权/搬运视频，造成你发布平台账号违规。", "", R.color.gray_3, true, true, "我知道了", "取消",
                R.color.white, R.color.gray_6, R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, true, 0, 16)
            // Confirm triggers no further action here; this dialog only shows the freezing, refund
            // and review rules.
            dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener{
                override fun onConfirmClick() {

                }
            }
            dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
        // Enabled by default so the screen works before the profile loads; openUpdateInfoTipDialog
        // disables it once a loaded profile is incomplete.
        confirm_text.setEnabled(true)
        confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            // While userInfo is still null this check passes, because null == 0 is false, so a
            // click before the profile arrives goes on to validation.
            if (userInfo?.perfectMatchmakerInfo == 0){
                openUpdateInfoTipDialog()
                return@setOnClickListener
            }
            // Checks run in order and each failure shows a toast and stops: empty price,
            // non-numeric price, price below 20, empty requirements, then requirements with a run
            // of letters or digits.
            if (jifen_edit.text.isNullOrEmpty()){
                mContext.showToast("请输入单条价格")
                return@setOnClickListener
            }
            if (!AppUtil.getContentIsNumber(mContext, jifen_edit, "", false)){
                mContext.showToast("请输入正确的单条价格")
                return@setOnClickListener
            }
            // toInt throws for text that is not a valid Int, for example a number beyond the Int
            // range, and that case reuses the invalid-price toast.
            try {
                val jifenNum = jifen_edit.text.toString().toInt()
                if (jifenNum < 20){
                    mContext.showToast("单条价格20积分起")
                    return@setOnClickListener
                }
            }catch (e : Exception){
                e.printStackTrace()
                mContext.showToast("请输入正确的单条价格")
                return@setOnClickListener
            }
            if (content_edit.text.isNullOrEmpty()){
                mContext.showToast("请输入自定义要求")
                return@setOnClickListener
            }
            // A true result is reported to the user as five or more consecutive letters or digits;
            // afterTextChanged calls the same helper to colour such runs while the user types.
            if (AppUtil.setMatchContentLimitNum(mContext, content_edit.text, content_edit.editableText, R.color.orange_f6b00)){
                mContext.showToast("自定义要求不允许连续出现5位及以上字母或数字，请修改")
                return@setOnClickListener
            }
            requestFabuZhenggao()
        }

        // 单条价格输入限制
        AppUtil.setFloatPriceEdit(mContext, jifen_edit, 20, -1, 3, 8, true)
        // 限制自定义要求输入的字符个数
        AppUtil.setInputFilterLimitNum(mContext, content_edit, 300)
        // Starts the counter at zero; afterTextChanged keeps it in step with the text length, for
        // example 42 characters shows "42/300".
        text_num_tip_yaoqiu.text = "0/300"
        content_edit.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                LogUtil.show("afterTextChanged正则匹配  ziwojieshao_edit.text："+content_edit.text)
                // Only non-empty text is counted and highlighted; clearing the field falls through
                // to reset the counter to "0/300".
                if (s != null && !content_edit.text.isNullOrEmpty()){
                    text_num_tip_yaoqiu.text = "${s.length}/300"

                    // All existing colour spans are removed first so that runs the user has
                    // already edited away do not stay highlighted, then the helper marks the runs
                    // that still match.
                    val arrayColor = content_edit.text!!.getSpans(0, content_edit.text!!.length, ForegroundColorSpan::class.java)
                    if (arrayColor != null && arrayColor.isNotEmpty()){
                        for (item in arrayColor){
                            content_edit.text!!.removeSpan(item)
                        }
                    }

                    AppUtil.setMatchContentLimitNum(mContext, content_edit.text, s, R.color.orange_f6b00)
                    return
                }
                text_num_tip_yaoqiu.text = "0/300"
            }
        })
        // 年龄选择范围
        range_seek_bar?.setRange(18f, 60f)
        // 设置选中的最小值最大值
        range_seek_bar?.setProgress(ageMin.toFloat(), ageMax.toFloat())
        // 指示器的的文本格式
        range_seek_bar?.setIndicatorTextDecimalFormat("0")
        // Shared by both seek bar listeners; DecimalFormat rounds half-even, so 20.4 becomes "20",
        // 20.6 becomes "21" and 20.5 becomes "20".
        val decimalFormat = DecimalFormat("0")

        range_seek_bar?.setOnRangeChangedListener(object : OnRangeChangedListener{
            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                LogUtil.show("onRangeChanged  leftValue:$leftValue  rightValue:$rightValue  isFromUser:$isFromUser", "RangeSeekbar")
                // Converts the float thumb positions to whole ages through the formatter, so a
                // drag to 24.7–35.2 stores ageMin 25 and ageMax 35 for the "$ageMin-$ageMax"
                // request field.
                ageMin = decimalFormat.format(leftValue).toInt()
                ageMax = decimalFormat.format(rightValue).toInt()
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                LogUtil.show("onStartTrackingTouch isLeft:$isLeft", "RangeSeekbar")
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                LogUtil.show("onStopTrackingTouch isLeft:$isLeft", "RangeSeekbar")
            }

        })

        // 本条等待时长选择范围
        range_seek_bar_time.setRange(2f, 30f)
        // 设置选中的值
        range_seek_bar_time.setProgress(waitTime.toFloat())
        // 指示器的的文本后缀自定义
        range_seek_bar_time.setIndicatorText(DecimalFormat("0").format(waitTime.toFloat())+"分钟")
        // 指示器的的文本格式
        range_seek_bar_time?.setIndicatorTextDecimalFormat("0")

        // Single-thumb bar, so only leftValue is used; it sets both the indicator text and
        // waitTime, for example 14.7 shows "15分钟" and stores 15.
        range_seek_bar_time?.setOnRangeChangedListener(object : OnRangeChangedListener{
            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                Log.w("RangeSeekbar", "onRangeChanged  leftValue:$leftValue  rightValue:$rightValue  isFromUser:$isFromUser")
                range_seek_bar_time.setIndicatorText(decimalFormat.format(leftValue)+"分钟")
                waitTime = decimalFormat.format(leftValue).toInt()
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                Log.w("RangeSeekbar", "onStartTrackingTouch isLeft:$isLeft")
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                Log.w("RangeSeekbar", "onStopTrackingTouch isLeft:$isLeft")
            }

        })

        // Runs after all listeners are attached, so the loaded profile and tags can update views
        // that are already wired.
        initData()
    }

    /**
     * Null until the profile request returns data; both the confirm click check and
     * openUpdateInfoTipDialog read it.
     */
    private var userInfo : PersonInfoBean? = null
    /**
     * Defaults 20–30 lie within the 18–60 age bar range and are pushed into the bar in initView;
     * the listener then overwrites them.
     */
    private var ageMin = 20
    private var ageMax = 30
    /**
     * Minutes, with a default of 15 inside the 2–30 range of the wait time bar.
     */
    private var waitTime = 15
    private fun initData(){
        showEmptyLoading()
        requestData()
    }

    /**
     * 点击重试
     */
    override fun retry() {
        // Repeats initData's steps so a failed load can be run again from the empty state.
        showEmptyLoading()
        requestData()
    }

    private fun requestData(){
        // Fired before the profile request without waiting for it, so the two responses can arrive
        // in either order; each reports through its own nextInfoCommon or errorInfoCommon call.
        requestZhenggaoKindList()
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(getUserId(mContext)), mContext, this, object : HttpObserver<PersonInfoBean>(mContext){
            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@FabuTougaoActivity, null, 1)
                // 赋值用户信息
                if (t.data != null){
                    userInfo = t.data
                    // Re-evaluates the confirm button each time a profile arrives, which also
                    // shows the incomplete-profile dialog on entry.
                    openUpdateInfoTipDialog()
                }
            }
            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@FabuTougaoActivity, errorInfo, null, 1)
            }
        })
    }

    /**
     * 请求征稿要求标签列表
     */
    private fun requestZhenggaoKindList(){
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().kindList(1), mContext, this, object : HttpObserver<List<KindInfoBean>>(mContext){
            override fun next(t: BaseResponse<List<KindInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@FabuTougaoActivity, null)

                val list = t.data
                // Clearing both the list and the views first keeps a retry from duplicating tags.
                mListYaoqiu.clear()
                auto_layout.removeAllViews()

                if (list != null && list.isNotEmpty()){
                    mListYaoqiu.addAll(list)
                    mListYaoqiu.forEach { item ->
                        val zgyaoqiuLayout = ZgYaoqiuLayout(mContext)
                        zgyaoqiuLayout.textItem.text = item.name
                        // Only the names "男" and "女" get a left icon; any other tag gets none,
                        // because 0 means no drawable.
                        zgyaoqiuLayout.textItem.setCompoundDrawablesWithIntrinsicBounds(when(item.name){
                            "男" -> {
                                R.drawable.data_man
                            }
                            "女" -> {
                                R.drawable.data_woman
                            }
                            else -> 0
                        },0,0,0)
                        // The view's selected state mirrors item.isSelectBase, and the click
                        // handler flips both together, since requestFabuZhenggao reads only the
                        // bean flags.
                        zgyaoqiuLayout.textItem.isSelected = item.isSelectBase
                        zgyaoqiuLayout.textLayout.isSelected = item.isSelectBase
                        zgyaoqiuLayout.textLayout.setOnClickListener {
                            if (item.isSelectBase){
                                item.isSelectBase = false
                                zgyaoqiuLayout.textItem.isSelected = false
                                zgyaoqiuLayout.textLayout.isSelected = false
                            }else{
                                item.isSelectBase = true
                                zgyaoqiuLayout.textItem.isSelected = true
                                zgyaoqiuLayout.textLayout.isSelected = true
                            }
                        }
                        auto_layout.addView(zgyaoqiuLayout)
                    }
                }
                // Hides the tag area when the response was empty or null, so no blank container is
                // shown.
                auto_layout.visibility = if (auto_layout.childCount <= 0){
                    View.GONE
                }else {
                    View.VISIBLE
                }
            }
            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@FabuTougaoActivity, errorInfo, null)
            }
        })
    }

    /**
     * 未完善信息，展示提示弹窗
     */
    private fun openUpdateInfoTipDialog() {
        // 是否未创建资料
        if (userInfo != null && userInfo?.perfectMatchmakerInfo == 0){

            // Blocks publishing until the profile is complete; the confirm click repeats the same
            // check in case the button is reached while userInfo is still null.
            confirm_text.isEnabled = false

            val dialog = AppTipDialogFragment.newInstance("红娘资料不完善，不能发布征稿", "", R.color.gray_3, true, true, "完善资料", "取消",
                R.color.white, R.color.gray_6, R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, true)
            dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener{
                override fun onConfirmClick() {
                    // Opens the profile editor; this screen does not reload the profile on return,
                    // so the button stays disabled until the data is requested again.
                    UpdateInfoActivity.newInstance(mContext, 0, 2)
                }
            }
            dialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            return
        }
        // Reached when the profile is complete or not yet loaded, which restores the button after
        // an earlier disable.
        confirm_text.isEnabled = true
    }

    override fun onResume() {
        super.onResume()
    }

    // 发布征稿视频信息
    private fun requestFabuZhenggao(){
        mContext.showDialogLoading(true)
        // Builds a comma-separated id list from the selected tags, for example ids 3 and 7 give
        // "3,7"; with nothing selected ifEmpty sends null instead of an empty string.
        var kindIds = ""
        mListYaoqiu.forEach {
            if (it.isSelectBase){
                if (kindIds.isNullOrEmpty()){
                    kindIds = "${it.id}"
                }else {
                    kindIds += ",${it.id}"
                }
            }
        }
        // The wait time is sent as text, for example 15 gives "15"; when LogUtil.DEBUG is set and
        // waitTime is 25 or more, 180 is sent instead.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().fabuzhenggao(
            getUserId(mContext), jifen_edit.text.toString(), kindIds.ifEmpty { null },
            "$ageMin-$ageMax", content_edit.text.toString(), "${if (LogUtil.DEBUG && waitTime >= 25) 180 else waitTime}"
        ), mContext, this, object : HttpObserver<String>(mContext){
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@FabuTougaoActivity, null, 1)

                mContext.showToastCenterText(t.msg)

                // 发布投稿成功
                EventBusUtil.post(PublishSuccessEvent().apply {
                    this.entryType = 2
                })

                MainActivity.newInstance(mContext)
                finish()
            }
            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@FabuTougaoActivity, errorInfo, null, 1)
                // A points shortage is recognised only by the "积分不足" substring in the error text;
                // that error then offers recharge in a dialog showing the server's message, after
                // the common error handling has run.
                if (!errorInfo.isNullOrEmpty() && errorInfo.contains("积分不足")){
                    val dialog = AppTipDialogFragment.newInstance(errorInfo, "", R.color.gray_3, true, true, "去充值", "取消",
                        R.color.white, R.color.gray_6, R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, false)
                    dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener{
                        override fun onConfirmClick() {
                            ChongzhiJifenActivity.newInstance(mContext)
                        }
                    }
                    dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                }
            }
        })
    }

    /**
     * 征稿要求标签列表
     */
    private val mListYaoqiu = ArrayList<KindInfoBean>()
}
