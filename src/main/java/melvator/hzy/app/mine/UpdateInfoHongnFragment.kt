/*
 * Builds a profile-editing screen that loads the current user's data and lets them change head
 * photo, nickname, resident address and the hongniang_jiyu text, bind another user through a
 * dialog, and submit it all. Loading runs requestData, whose observers feed initViewData and
 * initViewTuijianData. Submission runs uploadInfo's checks, then uploadPhoto, then a chain of
 * photo-widget uploads whose completion arrives as PhotoSelectEvent and ends in requestUpdateInfo.
 * Events and WeChat pay requests are tagged with this fragment's hashCode string, so only its own
 * replies are handled. Success on either the update path or the pay path posts
 * UpdateUserInfoEvent, opens MainActivity and finishes the host activity.
 */
package melvator.hzy.app.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType
import cn.luck.picture.lib.entity.LocalMedia

import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hyz.app.gaodemaplibrary.OptionData

import hzy.app.networklibrary.basbean.Area
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginFrame
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.mine_fragment_update_info_hongn.view.*

import melvator.hzy.app.MainActivity
import melvator.hzy.app.R
import melvator.hzy.app.common.KindData
import melvator.hzy.app.login.LoginDealActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Views are reached through the synthetic import of mine_fragment_update_info_hongn on mView.
 * getMContext() is used as an Activity throughout: it is cast, finished, and used for
 * runOnUiThread and the fragment manager.
 */
class UpdateInfoHongnFragment : BaseFragment() {

    /**
     * Set from realPeopleAuthInfo.id in initViewTuijianData and false until then. While isRealName
     * is non-zero, non-debug builds refuse submission before the profile data has loaded.
     */
    private var isRenzhengSuccess = false
    /**
     * Guards the hongniang_jiyu_text watcher against re-entry. The watcher replaces the text,
     * which fires it again, and this flag turns that second pass into a no-op.
     */
    internal var isSetHnjyFirstBold = false
    /**
     * Read from the arguments in onCreate. It is 0 when newInstance used its default or the key is
     * absent, because getInt falls back to 0.
     */
    private var entryType = 0
    /**
     * When true, the next requestCode 188 PhotoSelectEvent goes to requestGetYyzzInfo instead of
     * the normal upload chain. It is cleared at that same moment, so only one event is diverted.
     */
    private var isUploadYyzzOnly = false
    private var isConfirmUpdate = false
    /**
     * uploadInfo only compares this with 0: any non-zero value means real-name authentication is
     * required. It starts at 1 and is replaced by info.isRealName once data loads.
     */
    private var isRealName = 1
    /**
     * Chooses the branch in dealPay: 0 takes the Alipay path and 1 the WeChat path. Any other
     * value makes an empty pay message count as success.
     */
    private var paymentType = 1
    /**
     * Reads root_layout from mView, so the view must already be inflated when the base class asks
     * for it.
     */
    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null when the fragment was built without newInstance; entryType then keeps
        // its initial 0.
        arguments?.let {
            entryType = it.getInt("entryType")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
    }

    /**
     * Lazy setup for hosts that switch visibility. Nothing happens before the view exists, and the
     * root layout is built only the first time the fragment becomes visible while it is still
     * uninitialised.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {//界面还没有，则不处理
            return
        }
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the root layout right away here, so setUserVisibleHint's lazy path only matters
        // when visibility is reported before this runs.
        initRootLayout()
        return getMView()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
    }

    /**
     * Assigned first thing in initView. The hongniang_jiyu_text click handler uses it, so that
     * click must not be reachable before initView.
     */
    internal lateinit var kindData: KindData

    override fun initView(mView: View) {
        kindData = KindData()
        // The address data is prepared before initAddressOption, which seeds the picker indices
        // from the device's current district name.
        kindData.initAddressDataHasCurrent(getMContext())
        initAddressOption(getDistrictLocation(getMContext()))

        // Built without explicit request codes. onActivityResult treats codes 1 and 2 as this
        // widget's front and back picks, and eventInfo treats code 1 as its upload-finished
        // signal.
        mView.layout_photo_upload.initData(
            getMContext(), R.drawable.add_img_bg,
            R.drawable.add_img_bg, this
        )
        mView.layout_photo_upload.renxiangmianTipText.text = "上传身份证人像面"
        mView.layout_photo_upload.guohuimianTipText.text = "上传身份证国徽面"
        // Uses requestTypeJustJsz (30) and requestTypeBackJsz (31), so its picks and uploads are
        // told apart from the layout_photo_upload codes 1 and 2.
        mView.layout_photo_upload_jsz.initData(
            getMContext(),
            R.drawable.add_img_bg, R.drawable.add_img_bg, this,
            requestTypeJustJsz, requestTypeBackJsz
        )
        mView.layout_photo_upload_jsz.renxiangmianTipText.text = "上传驾驶证正面"
        mView.layout_photo_upload_jsz.guohuimianTipText.text = "上传驾驶证背面"

        mView.layout_photo_select.setEnableCrop(true)
        // The 188 here is the request code that onActivityResult and the PhotoSelectEvent handler
        // check for this widget's picks and uploads.
        mView.layout_photo_select.initData(
            getMContext(), 1,
            188, null, AppUtil.displayW, 5,
            R.drawable.add_img_bg, this
        )
        // Offsets the tip by one column of a five-column grid plus the 12dp edge. With displayW
        // 1080 and 12dp = 36px, that is (1080 - 72) / 5 + 36 = 237px.
        mView.layout_photo_select_tip_text.viewSetLayoutParamsMarginFrame(
            (AppUtil.displayW - AppUtil.dp2px(12f) * 2) / 5 + AppUtil.dp2px(12f),
            0,
            0,
            0
        )


        // Registered with requestTypeLogo (33). Its picked images come back through
        // onActivityResult, and its finished upload goes straight to requestUpdateInfo.
        mView.layout_photo_select_logo.initData(
            getMContext(),
            1,
            requestTypeLogo,
            null,
            AppUtil.displayW,
            5,
            R.drawable.add_img_bg,
            this
        )
        mView.header_view_img.setBackgroundResource(R.drawable.add_img_bg)
        mView.header_view_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // isFastClick rejects a second tap in quick succession, so one tap cannot open two
                // pickers or send two requests; every click handler here starts the same way.
                if (AppUtil.isFastClick()) {
                    return
                }
                // The picked image is stored in headIcon by onActivityResult under
                // requestTypeHeadIcon, and uploadPhoto later sends it.
                initPictureSelector(requestTypeHeadIcon)
            }
        })

        mView.address_text.setOnClickListener(AddressClickListener(mView, this))

        //选择红娘
        mView.hongniang_select_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                openSelectHongnDialog()
            }
        })

        // Caps the nickname input through AppUtil.setInputFilterLimitNum with a limit value of 7.
        AppUtil.setInputFilterLimitNum(getMContext(), mView.xingming_edit, 7)
        mView.xingming_edit.setNestedScrollingEnabled(false)

        mView.confirm_text.text = "提交资料"

        mView.confirm_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Starts the submit flow: validation first, and the network work only if every
                // visible field passes.
                uploadInfo()
            }
        })

        mView.shoujihao_bangding.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                LoginDealActivity.newInstance(getMContext(), "换绑手机号", 6, 1)
            }
        })
        mView.erweima_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                WxErweimaBindActivity.newInstance(getMContext(), 1)
            }
        })
        mView.duanshipin_bangding_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                DuanshipinBindActivity.newInstance(getMContext())
            }
        })
        mView.shimingrenzheng_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                UploadInfoActivity.newInstance(getMContext())
            }
        })

        // Runs last, once kindData exists, because its click handler passes kindData the loaded
        // list.
        selectHongniangjiyu()

    }

    /**
     * 选择红娘寄语
     */
    private fun selectHongniangjiyu() {
        initSelectList()
        mView.hongniang_jiyu_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // With the list already loaded, the picker opens at once. Otherwise the list is
                // fetched with isClick true, which shows a loading dialog while it comes in.
                if (mListKindHongnjy.isNotEmpty()) {
                    // Cleared before the picker writes new text, so the watcher bolds the newly
                    // chosen value as well.
                    isSetHnjyFirstBold = false
                    kindData.changeKindData(
                        getMContext(),
                        mView.hongniang_jiyu_text,
                        mListKindHongnjy, mOptionHongnjy,
                        "选择红娘寄语"
                        , R.color.gray_3, false
                    )
                } else {
                    requestKindList(true)
                }
            }
        })
        //设置加粗样式
        mView.hongniang_jiyu_text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Example: the picker sets "abc" while the flag is false. The flag becomes true
                // and the text is replaced by the setFirstBigBold result. That replacement fires
                // this method again, and with the flag true nothing more happens. Emptying the
                // field resets the flag for the next value.
                if (!mView.hongniang_jiyu_text.text.isNullOrEmpty()) {
                    if (!isSetHnjyFirstBold) {
                        isSetHnjyFirstBold = true
                        mView.hongniang_jiyu_text.text =
                            AppUtil.setFirstBigBold(mView.hongniang_jiyu_text.text)
                    }

                } else {
                    isSetHnjyFirstBold = false
                }
            }
        })
    }

    /**
     * 选择红娘的窗口
     */
    private fun openSelectHongnDialog() {
        val dialog = SelectHongniangDialogFragment.newInstance()
        // Only a PersonInfoBean result triggers the bind request; any other BaseDataBean
        // confirmation is ignored.
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(info: BaseDataBean) {
                if (info is PersonInfoBean) {
                    requestUpdateTuijian(info)
                }
            }
        })
        dialog.show(getMContext().supportFragmentManager, SelectHongniangDialogFragment::class.java.name)
    }

    /**
     * 更新红娘推荐
     */
    private fun requestUpdateTuijian(info: PersonInfoBean) {
        getMContext().showDialogLoading(true)
        // Binds the current user (getUserId) to the selected user's userId.
        BaseRequestUtil.requestApiAny(
            BaseRequestUtil.httpApi.bindHongniang(getUserId(getMContext()), info.userId),
            getMContext(),
            this,
            object : HttpObserver<Any>(getMContext()) {
                override fun next(t: BaseResponse<Any>) {
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@UpdateInfoHongnFragment, null, 1)
                    getMContext().showToastCenterText(t.msg)
                    // After a successful bind the profile is reloaded with isRefreshTuijian true.
                    // Other screens hear about it through RefreshDanshenInfoEvent.
                    requestData(isRefreshTuijian = true)

                    EventBusUtil.post(UpdateInfoFragment.RefreshDanshenInfoEvent())
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        getMContext(),
                        this@UpdateInfoHongnFragment,
                        errorInfo,
                        null,
                        1
                    )
                }
            }
        )
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and stops. A field whose
     * view is not VISIBLE is skipped, so its requirement only applies when the layout shows it.
     */
    private fun uploadInfo() {
        if (mView.layout_photo_select_layout.visibility == View.VISIBLE) {
            if (mView.layout_photo_select.getCurrentRealImgListSize() <= 0) {
                getMContext().showToast("请上传头像")
                return
            }
        }
        if (mView.xingming_edit.visibility == View.VISIBLE) {
            if (mView.xingming_edit.getText().isNullOrEmpty()) {
                getMContext().showToast("请输入昵称")
                return
            }
        }

        // setMatchContentLimitNum returns true when the nickname matches its pattern, which per
        // the toast is five or more consecutive letters or digits, and colours the match orange.
        // This check runs even when xingming_edit is hidden.
        if (AppUtil.setMatchContentLimitNum(
                getMContext(), mView.xingming_edit.getText(),
                mView.xingming_edit.getEditableText(), R.color.orange_f6b00
            )
        ) {
            getMContext().showToast("昵称不允许连续出现5位及以上字母或数字，请修改")
            return
        }
        if (mView.address_text.visibility == View.VISIBLE) {
            if (mView.address_text.getContentTextStr().isEmpty()) {
                getMContext().showToast("请选择常驻地")
                return
            }
        }

        if (mView.erweima_text.visibility == View.VISIBLE) {
            if (mView.erweima_text.getContentTextStr().isEmpty()) {
                getMContext().showToast("请上传微信二维码")
                return
            }
        }
        // Debug builds skip the real-name requirement entirely.
        if (!LogUtil.DEBUG) {
            if (isRealName != 0 && !isRenzhengSuccess) {
                getMContext().showToast("请先完成实名认证")
                return
            }
        }
        if (mView.hongniang_jiyu_text.visibility == View.VISIBLE) {
            if (mView.hongniang_jiyu_text.getText().isNullOrEmpty()) {
                getMContext().showToast("请选择红娘寄语")
                return
            }
        }

        // Hands off to uploadPhoto; the rest of the flow continues through upload callbacks and
        // PhotoSelectEvent, not through a return value.
        uploadPhoto(headIcon)

    }

    @Throws(ParseException::class)
    private fun changeDate(textView: TextView) {
        // Hides the keyboard so it does not cover the picker dialog.
        AppUtil.hideInput(getMContext() as Activity)
        val dateStr = textView.text.toString()
        val startDate1 = Calendar.getInstance()
        // Default picker position when the text view is empty. Calendar.set leaves the current
        // time of day in place.
        startDate1.set(1990, Calendar.JUNE, 15)
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        if (!TextUtils.isEmpty(dateStr)) {
            // Text that does not parse as yyyy-MM-dd throws ParseException out of this method,
            // which is why it is declared.
            startDate1.time = simpleDateFormat.parse(dateStr)
        }
        //设置起始时间
        val startDate = Calendar.getInstance()
        startDate.set(1900, Calendar.JANUARY, 1)
        //设置终止时间
        val endDate = Calendar.getInstance()
        // The latest selectable date is today minus ten years, and the earliest is 1900-01-01.
        endDate.add(Calendar.YEAR, -10)
        PickerDialogUtil.initTimePickView(
            getMContext(),
            TimePickerListener(simpleDateFormat, textView),
            startDate1
            , startDate, endDate, "选择出生年月"
        ).show()
    }

    override fun initData() {
        // initData and retry share one path: show the loading state, then reload everything.
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData(isRefreshTuijian: Boolean = false) {//获取个人信息
        // The kind list is refetched on every reload, including the refresh after a bind, not only
        // on first load.
        requestKindList()
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.userInfoByType(getUserId(getMContext()), 1),
            getMContext(),
            this,
            PersonInfoObserver(this, isRefreshTuijian, getMContext())
        )
    }

    /**
     * 获取字典项列表
     */
    private fun requestKindList(isClick: Boolean = false) {
        if (isClick) {
            // The loading dialog is shown only for a fetch started by a tap; the background fetch
            // from requestData runs silently.
            getMContext().showDialogLoading(true)
        }
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.httpApi.kindList(6),
            getMContext(),
            this,
            KindListObserver(this, isClick, getMContext())
        )
    }

    fun initViewTuijianData(info: PersonInfoBean) {
        // An id of 0 means no recommend user is attached. The select row is shown instead of the
        // info card, so the user can bind one.
        if (info.recommendUserInfo.id != 0) {
            mView.hongniang_select_layout.visibility = View.GONE
            mView.hongniang_info_layout.visibility = View.VISIBLE
            mView.hongniang_info_layout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    UserInfoActivity.newInstance(
                        getMContext(),
                        info.recommendUserInfo.userId,
                        4
                    )
                }
            })
            mView.header_icon_img_hongn.setImageURLRound(
                info.recommendUserInfo.headIcon,
                AppUtil.dp2px(12f)
            )

            mView.hongniang_tip_text.visibility = View.VISIBLE
            mView.hongniang_tip_text.text = "红娘"
            mView.name_text_hn.text = info.recommendUserInfo.nickName
            // The displayed id is the recommend user's username, formatted through id_format_str.
            mView.id_text_hn.text = getString(R.string.id_format_str, info.recommendUserInfo.username)
        } else {
            mView.hongniang_select_layout.visibility = View.VISIBLE
            mView.hongniang_info_layout.visibility = View.GONE
        }

        // These three rows are also set in initViewData. Repeating them here keeps them current
        // when only this method is called.
        mView.shoujihao_bangding.setContentStr(if (info.phone.isNullOrEmpty()) "" else info.phone)
        mView.erweima_text.setContentStr(if (info.wxCode.isNullOrEmpty()) "" else "查看")
        mView.duanshipin_bangding_text.setContentStr(if (info.hasBind == 0) "" else "已绑定")

        mView.shimingrenzheng_text.setContentStr(if (info.realPeopleAuthInfo.id == 0) "" else "已认证")
        // Authentication counts as done exactly when realPeopleAuthInfo.id is non-zero.
        isRenzhengSuccess = !(info.realPeopleAuthInfo.id == 0)
        isRealName = info.isRealName
    }

    /**
     * Sends the current nickname text. A success response shows the yixuanze icon; any error shows
     * the "nickname taken" toast and the weixuanze icon, whatever the error's cause.
     */
    private fun requestJiaoyanNicheng() {
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.jiaoyanNicheng(mView.xingming_edit.text.toString()),
            getMContext(),
            this,
            object : HttpObserver<String>(getMContext()) {
                override fun next(t: BaseResponse<String>) {
                    //昵称不存在
                    mView.xingming_edit.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.yixuanze,
                        0,
                        0,
                        0
                    );
                }

                override fun error(errorInfo: String) {
                    getMContext().showToast("昵称被占用")
                    mView.xingming_edit.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.weixuanze,
                        0,
                        0,
                        0
                    );
                }
            }
        )
    }

    /**
     * JSON of getInfo() taken after initViewData fills every field, so it holds the loaded values
     * rather than any later edits.
     */
    var currentInfoJson = ""
    fun initViewData(info: PersonInfoBean) {

        val mDataList = ArrayList<PhotoListBean>()
        // getPhotoRealList turns the single headIcon string into a list of paths, and each path
        // becomes one PhotoListBean.
        AppUtil.getPhotoRealList(info.headIcon).forEach {
            val bean = PhotoListBean()
            bean.setPhotoPath(it)
            mDataList.add(bean)
        }
        // The last argument is true only when there is at least one photo and updHeadCount is 2 or
        // more. For example, one photo with updHeadCount 1 gives false, and no photos gives false
        // whatever the count.
        mView.layout_photo_select.setData(
            getMContext(),
            mDataList,
            null,
            false,
            this,
            !(mDataList.isEmpty() || info.updHeadCount < 2)
        )
        var nickNameStr = info.nickName
        // A null nickname becomes "" so setSelection below gets length 0 instead of failing.
        if (nickNameStr == null) {
            nickNameStr = ""
        }
        mView.xingming_edit.setText(nickNameStr)

        mView.xingming_edit.setSelection(nickNameStr.length)

        mView.xingming_text.setText(nickNameStr)
        // With isNickNameStatus set, the editable field is hidden and the fixed text is shown
        // instead; tapping it only shows the "valid nickname cannot be changed" toast.
        if (info.isNickNameStatus) {
            mView.xingming_edit.visibility = View.GONE
            mView.xingming_text.visibility = View.VISIBLE
            mView.xingming_edit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yixuanze, 0, 0, 0);
        } else {
            mView.xingming_edit.visibility = View.VISIBLE
            mView.xingming_text.visibility = View.GONE
            mView.xingming_edit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weixuanze, 0, 0, 0);
        }

        mView.xingming_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                getMContext().showToast("有效昵称不可更改")
            }
        })
        // The watcher is attached after setText above, so filling the field on load does not start
        // a nickname check. Each call of initViewData adds another watcher to the same field.
        mView.xingming_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                LogUtil.show("afterTextChanged正则匹配  xingming_edit.text：${mView.xingming_edit.text}")
                if (s != null) {

                    if (!mView.xingming_edit.text.isNullOrEmpty()) {
                        //去掉Span后，才能进行正则验证
                        val tempSpans = mView.xingming_edit.text!!.getSpans(
                            0, mView.xingming_edit.text!!.length,
                            ForegroundColorSpan::class.java
                        )
                        // Old orange spans are removed first, so the pattern is checked against
                        // plain text and highlights from earlier input do not linger.
                        if (tempSpans != null && tempSpans.isNotEmpty()) {
                            tempSpans.forEach {
                                mView.xingming_edit.text!!.removeSpan(it)
                            }
                        }
                        // Re-applies the orange highlight to any run that still matches.
                        AppUtil.setMatchContentLimitNum(
                            getMContext(), mView.xingming_edit.text, s,
                            R.color.orange_f6b00
                        )
                    }

                }

                //设置昵称是否占用
                if(!mView.xingming_edit.text.isNullOrEmpty()){
                    // Every non-empty edit sends one jiaoyanNicheng request. An empty field just
                    // shows the weixuanze icon without a request.
                    requestJiaoyanNicheng()
                }else{
                    mView.xingming_edit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weixuanze, 0, 0, 0);
                }

            }
        })

        //配置推荐相关布局信息
        initViewTuijianData(info)

        mView.address_text.setContentStr(info.permanentAddr)
        mView.shoujihao_bangding.setContentStr(if (info.phone.isNullOrEmpty()) "" else info.phone)
        mView.erweima_text.setContentStr(if (info.wxCode.isNullOrEmpty()) "" else "查看")
        mView.duanshipin_bangding_text.setContentStr(if (info.hasBind == 0) "" else "已绑定")
        // A null sign becomes "", which leaves isSetHnjyFirstBold false until a value arrives.
        mView.hongniang_jiyu_text.setText(info.sign ?: "")

        currentInfoJson = Gson().toJson(getInfo())
    }

    fun getInfo(): UpdateTipInfo {
        val info = UpdateTipInfo()
        // Reads the widget's own photo summary string, not headIcon, so the snapshot follows what
        // layout_photo_select shows.
        info.headIcon = mView.layout_photo_select.getPhotoTipStr()

        info.nickName = mView.xingming_edit.text.toString()
        info.permanentAddr = mView.address_text.getContentTextStr()
        info.sign = mView.hongniang_jiyu_text.text.toString()
        return info
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results without data are dropped, so every branch below can assume
        // data is present.
        if (data == null || resultCode != Activity.RESULT_OK) {
            return
        }
        // 188 is layout_photo_select. The cropped path is used when the image was cropped, because
        // that widget has crop enabled.
        if (requestCode == 188) {
            val selectList: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            val selectListBean = ArrayList<PhotoListBean>()
            selectList.forEach {
                val photoBean = PhotoListBean()
                val imgUrl: String? = if (it.isCut) it.cutPath else it.path
                photoBean.setPhotoPath(imgUrl)
                selectListBean.add(photoBean)
            }

            mView.layout_photo_select.setData(getMContext(), selectListBean, null, false, this)
        } else if (requestCode == requestTypeLogo) {
            val selectList: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            val selectListBean = ArrayList<PhotoListBean>()
            selectList.forEach {
                val photoBean = PhotoListBean()
                photoBean.setPhotoPath(it.path)
                selectListBean.add(photoBean)
            }

            mView.layout_photo_select_logo.setData(getMContext(), selectListBean, null, false, this)
        } else if (requestCode == 1) {
            // Only the first item is used, since initPictureSelector opens the gallery with
            // selectionMode(1). An empty result list would throw here.
            val localMedia: LocalMedia = PictureSelector.obtainMultipleResult(data)[0]
            headIconJust = localMedia.path
            // Both sides are passed again each time, so picking the front keeps the back already
            // chosen and the other way round.
            mView.layout_photo_upload.setData(headIconJust, headIconBack)
        } else if (requestCode == 2) {
            val localMedia: LocalMedia = PictureSelector.obtainMultipleResult(data)[0]
            headIconBack = localMedia.path
            mView.layout_photo_upload.setData(headIconJust, headIconBack)
        } else if (requestCode == requestTypeJustJsz) {
            val localMedia: LocalMedia = PictureSelector.obtainMultipleResult(data)[0]
            headIconJustJsz = localMedia.path
            mView.layout_photo_upload_jsz.setData(headIconJustJsz, headIconBackJsz)
        } else if (requestCode == requestTypeBackJsz) {
            val localMedia: LocalMedia = PictureSelector.obtainMultipleResult(data)[0]
            headIconBackJsz = localMedia.path
            mView.layout_photo_upload_jsz.setData(headIconJustJsz, headIconBackJsz)
        } else if (requestCode == requestTypeHeadIcon) {
            val localMedia: LocalMedia = PictureSelector.obtainMultipleResult(data)[0]
            headIcon = localMedia.path
            // The placeholder background is cleared before the rounded image is drawn, so it does
            // not show behind the photo.
            mView.header_view_img.setBackgroundResource(0)
            mView.header_view_img.setImageURLRound(headIcon, AppUtil.dp2px(8f))
        }
    }

    /**
     * These codes differ from 1, 2 and 188, so each onActivityResult and PhotoSelectEvent branch
     * matches exactly one widget.
     */
    private var requestTypeJustJsz = 30
    private var requestTypeBackJsz = 31
    private var requestTypeHeadIcon = 32
    private var requestTypeLogo = 33

    /**
     * Asks for both storage permissions first. The gallery opens only once they are granted; both
     * denial cases show the same explanation dialog.
     */
    private fun initPictureSelector(requestCode: Int) {
        StringUtil.requestPermissions(
            getMContext() as Activity,
            object : BasePermission {
                override fun grantPermission(name: String) {
                    // Opens the gallery for images only, with the camera available and no cropping
                    // or compression. The result returns to onActivityResult under the given
                    // requestCode.
                    PictureSelector.create(this@UpdateInfoHongnFragment)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_QQ_style)
                        .selectionMode(1)
                        .previewImage(true)
                        .imageSpanCount(3)
                        .isCamera(true)
                        .isGif(false)
                        .isZoomAnim(true)
                        .enableCrop(false)
                        .freeStyleCropEnabled(true)
                        .showCropFrame(true)
                        .showCropGrid(false)
                        .compress(false)
                        .synOrAsy(true)
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(requestCode)
                }

                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        getMContext() as Activity,
                        getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        getMContext() as Activity,
                        getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }
            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * Local paths of the picked id-card and jsz images, empty until chosen; each is replaced by
     * the next pick for its side.
     */
    private var headIconJust = ""
    private var headIconBack = ""
    private var headIconJustJsz = ""
    private var headIconBackJsz = ""

    /**
     * Starts empty, holds a local path after a pick, and holds the OSS fileName after a successful
     * upload.
     */
    private var headIcon: String = ""

    private fun uploadPhoto(imageUrl: String) {
        getMContext().showDialogLoading(true)
        // With no head icon chosen there is nothing to send, so the chain starts directly with the
        // layout_photo_upload upload.
        if (imageUrl.isEmpty()) {
            //不需要更换头像顺序，直接提交
            mView.layout_photo_upload.requestUploadPhoto(getMContext(), this)
            return
        }
        // A value starting with http (any case) is already remote, so it is not uploaded again.
        if (imageUrl.startsWith("http", true)) {
            //不需要更换头像顺序，直接提交
            mView.layout_photo_upload.requestUploadPhoto(getMContext(), this)
            return
        } else {
            // A local path is uploaded to OSS under Constant.DIR_IMG first. Only on success does
            // the chain continue with layout_photo_upload.
            OSSUploadUtil.uploadOss(
                getMContext() as Activity, imageUrl,
                Constant.DIR_IMG,
                object : OSSUploadProgressCallback {
                    override fun onSuccess(fileName: String, filePath: String) {
                        LogUtil.show(
                            "====fileName=====" + fileName + "=======filePath=======" + filePath + "========" + Thread.currentThread().name,
                            this@UpdateInfoHongnFragment
                        )

                        // Replaces the local path with the returned fileName, so a second submit
                        // takes the direct path and does not upload the same file again.
                        headIcon = fileName

                        mView.layout_photo_upload.requestUploadPhoto(getMContext(), this@UpdateInfoHongnFragment)
                    }

                    override fun onFail() {
                        LogUtil.show("========" + Thread.currentThread().name, this@UpdateInfoHongnFragment)
                        // On failure the loading dialog shown at the start of uploadPhoto is
                        // closed here, because the chain stops.
                        getMContext().showDialogLoading(false)
                        getMContext().showToast("上传图片失败")
                    }

                    override fun onUploading(
                        current: Int,
                        currentSize: String,
                        totalSize: String
                    ) {

                    }

                })
        }

    }

    /**
     * 刷新红娘相关信息
     */
    class RefreshHnInfoEvent

    /**
     * Ignored until the root layout exists; after that the whole profile is reloaded with
     * isRefreshTuijian true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshHnInfoEvent) {
        if (!isInitRoot()) {
            return
        }

        //刷新红娘信息
        requestData(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // Only events whose eventType equals this fragment's hashCode string are handled, so
        // uploads from another instance do not advance this chain.
        if (event.eventType == hashCode().toString()) {
            // Head-photo upload finished. Next comes the logo upload if that section is visible;
            // otherwise the profile update is sent.
            if (event.requestCode == 188) {
                // 上传头像图片----------------------------------------------------------
                if (isUploadYyzzOnly) {
                    isUploadYyzzOnly = false
                    // The flag is cleared before the call, so the next 188 event follows the
                    // normal path.
                    requestGetYyzzInfo(mView.layout_photo_select.getPhoto())
                } else {
                    if (mView.layout_photo_select_logo_layout.visibility == View.VISIBLE) {
                        mView.layout_photo_select_logo.requestUploadPhoto(getMContext(), this)
                    } else {
                        requestUpdateInfo()
                    }
                }
            } else if (event.requestCode == requestTypeLogo) {
                // 上传图片----------------------------------------------------------
                requestUpdateInfo()
            } else if (event.requestCode == 1) {
                // 上传身份证图片----------------------------------------------------------
                if (mView.layout_photo_upload_jsz_layout.visibility == View.VISIBLE) {
                    // Id-card upload finished. The order continues with jsz, then the head photo,
                    // then the logo, skipping any hidden section, and ends in requestUpdateInfo.
                    mView.layout_photo_upload_jsz.requestUploadPhoto(getMContext(), this)
                } else {
                    if (mView.layout_photo_select_layout.visibility == View.VISIBLE) {
                        mView.layout_photo_select.requestUploadPhoto(getMContext(), this)
                    } else if (mView.layout_photo_select_logo_layout.visibility == View.VISIBLE) {
                        mView.layout_photo_select_logo.requestUploadPhoto(getMContext(), this)
                    } else {
                        requestUpdateInfo()
                    }
                }
            } else if (event.requestCode == requestTypeJustJsz) {
                // 上传驾驶证图片----------------------------------------------------------
                if (mView.layout_photo_select_layout.visibility == View.VISIBLE) {
                    // jsz upload finished. The chain continues with the head photo or logo when
                    // visible, then ends in the update request.
                    mView.layout_photo_select.requestUploadPhoto(getMContext(), this)
                } else if (mView.layout_photo_select_logo_layout.visibility == View.VISIBLE) {
                    mView.layout_photo_select_logo.requestUploadPhoto(getMContext(), this)
                } else {
                    requestUpdateInfo()
                }
            }
        }
    }

    private fun requestUpdateInfo() {
        getMContext().showDialogLoading(true)
        // Sends the widget's getPhoto() value, the nickname, the address text and the
        // hongniang_jiyu text; the remaining arguments are passed as null.
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.updateUserInfoHongniang(
                getUserId(getMContext()),
                mView.layout_photo_select.getPhoto(),
                mView.xingming_edit.text.toString(),
                mView.address_text.getContentTextStr(), null, null,
                mView.hongniang_jiyu_text.text.toString(), null
            ),
            getMContext(),
            this,
            object : HttpObserver<String>(getMContext()) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@UpdateInfoHongnFragment, null, 1)
                    getMContext().showToastCenterText(t.msg)
                    // Tagged with this fragment's hashCode so listeners can tell which screen sent
                    // it. MainActivity is then opened and the host activity finished.
                    EventBusUtil.post(UpdateUserInfoEvent(this@UpdateInfoHongnFragment.hashCode().toString()))
                    MainActivity.newInstance(getMContext())
                    getMContext().finish()
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        getMContext(),
                        this@UpdateInfoHongnFragment,
                        errorInfo,
                        null,
                        1
                    )
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Picker indices for the three levels of OptionData.areaList1, areaList2 and areaList3. They
     * are seeded by initAddressOption and used as showChoose's starting position.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0

    /**
     * Index of the last chosen entry in mListSex, used as the picker's starting position.
     */
    private var optionSex = 0

    private fun initAddressOption(locationStr: String) {
        // An empty location name skips the search and leaves all indices at 0.
        if (locationStr.isNotEmpty()) {
            OptionData.getAreaList(getMContext())
            // The three-level search runs on a background executor. isFind stops further matches,
            // so the first third-level area whose name equals locationStr wins.
            ExecutorObj.newExecutorService().execute(object : Runnable {
                override fun run() {
                    var isFind = false
                    var found1 = 0
                    var found2 = 0
                    var found3 = 0
                    var found1Id = ""
                    var found2Id = ""
                    var found3Id = ""
                    OptionData.areaList1.forEachIndexed { index, area1 ->
                        if (!isFind) {
                            area1.getChild().forEachIndexed { index2, area2 ->
                                if (!isFind) {
                                    // The children are cast to Area. A child of another type
                                    // throws on this background thread, and the indices then stay
                                    // unchanged.
                                    area2 as Area
                                    area2.getChild().forEachIndexed { index3, area3 ->
                                        if (!isFind) {
                                            area3 as Area
                                            // An exact name comparison; a location string that
                                            // differs in any character finds nothing.
                                            if (area3.getName() == locationStr) {
                                                found1 = index
                                                found1Id = area1.getId()
                                                found2 = index2
                                                found2Id = area2.getId()
                                                found3 = index3
                                                found3Id = area3.getId()
                                                isFind = true
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (isFind) {
                        // The results are written on the UI thread, the same thread where
                        // showChoose reads them. Nothing is written when there is no match.
                        getMContext().runOnUiThread {
                            option1 = found1
                            option1Id = found1Id
                            option2 = found2
                            option2Id = found2Id
                            option3 = found3
                            option3Id = found3Id
                        }
                    }
                }
            })
        }
    }

    private val mListSex = ArrayList<String>()

    /**
     * 选择性别
     */
    private fun changeSex(textView: TextView) {
        AppUtil.hideInput(getMContext() as Activity)
        // Filled only once; later calls reuse the two entries.
        if (mListSex.isEmpty()) {
            mListSex.add("男")
            mListSex.add("女")
        }
        PickerDialogUtil.initStringPickerView(
            getMContext(), optionSex,
            mListSex, OptionsPickerView.OnOptionsSelectListener
            { options1, option2, options3, v, _ ->
                textView.text = mListSex[options1]
                // Remembered, so reopening the picker starts on the previous choice.
                optionSex = options1
            }, "选择性别", R.color.black
        ).show()
    }

    private var option1Id: String = ""
    private var option2Id: String = ""
    private var option3Id: String = ""

    private var province: String = ""
    private var city: String = ""
    private var county: String = ""

    /**
     * Opens the three-level area picker at option1..option3. On confirm it stores ids, names and
     * indices and writes "level-3 name · level-2 name" into textView.
     */
    fun showChoose(textView: TextView, title: String) {
        AppUtil.hideInput(getMContext() as Activity)
        // The area lists are prepared before being read here, just as initAddressOption does
        // before its search.
        OptionData.getAreaList(getMContext())
        PickerDialogUtil.initCityPickView(
            getMContext(),
            option1, option2, option3, OptionData.areaList1, OptionData.areaList2,
            OptionData.areaList3, OptionsPickerView.OnOptionsSelectListener
            { options1, option2, options3, v, _ ->
                val tx = (OptionData.areaList3[options1]
                        .let { (it as? ArrayList<*>)?.get(option2) }
                        .let { (it as? ArrayList<*>)?.get(options3) } as Area).name +
                        " · " + (OptionData.areaList2[options1]
                        .let { (it as? ArrayList<*>)?.get(option2) } as Area).name


                // For indices (0, 1, 2): the level-1 id comes from areaList1[0], the level-2 value
                // from areaList2[0][1], and the level-3 value from areaList3[0][1][2]. These casts
                // need nested ArrayLists of Area; any other shape or a missing entry throws.
                option1Id = OptionData.areaList1[options1].id
                option2Id = (OptionData.areaList2[options1]
                    .let { (it as? ArrayList<*>)?.get(option2) } as Area).id
                option3Id = (OptionData.areaList3[options1]
                    .let { (it as? ArrayList<*>)?.get(option2) }
                    .let { (it as? ArrayList<*>)?.get(options3) } as Area).id

                // The names are kept alongside the ids in province, city and county.
                province = OptionData.areaList1[options1].name
                city = (OptionData.areaList2[options1]
                    .let { (it as? ArrayList<*>)?.get(option2) } as Area).name
                county = (OptionData.areaList3[options1]
                    .let { (it as? ArrayList<*>)?.get(option2) }
                    .let { (it as? ArrayList<*>)?.get(options3) } as Area).name
                textView.text = tx

                this@UpdateInfoHongnFragment.option1 = options1
                // The lambda's second parameter is named option2 and shadows the field, so the
                // qualified form is needed to store it.
                this@UpdateInfoHongnFragment.option2 = option2
                this@UpdateInfoHongnFragment.option3 = options3
            }
            , title, R.color.black
        ).show()
    }

    /**
     * Goes straight to paySuccess, with its toast; rechargeMoney is not read.
     */
    private fun requestPay(rechargeMoney: Int) {

        paySuccess()

    }

    /**
     * 如果是自定义的，有可能出现返回空的情况，则直接支付成功即可
     */
    private fun dealPay(msg: String) {
        // An empty message counts as success only for payment types other than 0 and 1. For those
        // two it shows "payment failed".
        if (msg.isEmpty()) {
            if (paymentType != 1 && paymentType != 0) {//不是微信或支付宝
                paySuccess()
            } else {
                getMContext().showToast("支付失败")
            }
            return
        }
        when (paymentType) {
            0 -> {
                if (AppUtilJava.checkAliPayInstalled(getMContext())) {
                    // The Alipay path runs PayRunnable on a new thread, and only if the Alipay app
                    // is installed.
                    Thread(PayRunnable(this, msg)).start()
                } else {
                    getMContext().showToast("需要安装支付宝应用")
                }
            }
            1 -> {
                //微信支付
                val api: IWXAPI =
                    WXAPIFactory.createWXAPI(
                        getMContext().applicationContext,
                        "YOUR_WECHAT_APP_ID", true
                    )
                // The request is built and sent on a background thread, and only when WeChat is
                // installed.
                if (api.isWXAppInstalled) {
                    Thread(object : Runnable {
                        override fun run() {
                            api.registerApp("YOUR_WECHAT_APP_ID");
                            val request = PayReq()
                            // msg must be a JSON object string; JSONObject throws on anything
                            // else.
                            val jsonObject = JSONObject(msg)
                            request.appId = "YOUR_WECHAT_APP_ID"
                            // Each field is read under a lowercase key and a camelCase key. The
                            // camelCase key is checked second, so it wins when both are present.
                            if (jsonObject.has("partnerid")) {
                                request.partnerId = jsonObject.getString("partnerid")
                            }
                            if (jsonObject.has("partnerId")) {
                                request.partnerId = jsonObject.getString("partnerId")
                            }
                            if (jsonObject.has("prepayid")) {
                                request.prepayId = jsonObject.getString("prepayid")
                            }
                            if (jsonObject.has("prepayId")) {
                                request.prepayId = jsonObject.getString("prepayId")
                            }
                            if (jsonObject.has("noncestr")) {
                                request.nonceStr = jsonObject.getString("noncestr")
                            }
                            if (jsonObject.has("nonceStr")) {
                                request.nonceStr = jsonObject.getString("nonceStr")
                            }
                            if (jsonObject.has("timestamp")) {
                                request.timeStamp = jsonObject.getString("timestamp")
                            }
                            if (jsonObject.has("timeStamp")) {
                                request.timeStamp = jsonObject.getString("timeStamp")
                            }
                            if (jsonObject.has("package")) {
                                request.packageValue = jsonObject.getString("package")
                            }
                            if (jsonObject.has("packageValue")) {
                                request.packageValue = jsonObject.getString("packageValue")
                            }
                            if (jsonObject.has("sign")) {
                                request.sign = jsonObject.getString("sign")
                            }
                            // The fragment's hashCode is stored in extData so eventPay can pick
                            // out the reply to this request.
                            request.extData = this@UpdateInfoHongnFragment.hashCode().toString()
                            LogUtil.show("==req.extData:" + request.extData, "WxPayEvent")
                            api.sendReq(request);
                        }
                    }).start()
                } else {
                    getMContext().showToast("需要安装微信应用");
                }
            }
        }
    }

    /**
     * Shared end of a successful payment: optional toast, UpdateUserInfoEvent tagged with this
     * hashCode, MainActivity, and finishing the host activity.
     */
    internal fun paySuccess(isShowToast: Boolean = true) {
        if (isShowToast) {
            getMContext().showToastCenterText("已支付\n等待后台审核")
        }
        // 支付成功
        EventBusUtil.post(UpdateUserInfoEvent(hashCode().toString()))
        MainActivity.newInstance(getMContext())
        getMContext().finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "WxPayEvent")
        // Only replies whose extData matches this fragment and whose type is 1 are handled.
        // errCode 0 is success, -2 is cancel, and anything else counts as a failure.
        if (eventBus.extData == hashCode().toString() && eventBus.type == 1) {
            if (eventBus.errCode == 0) {
                paySuccess()
            } else if (eventBus.errCode == -2) {
                getMContext().showToast("取消支付")
            } else {
                getMContext().showToast("支付失败")
            }
        }
    }

    /**
     * Options for hongniang_jiyu_text. An empty list makes a tap fetch the kind list instead of
     * opening the picker.
     */
    internal val mListKindHongnjy = ArrayList<KindInfoBean>()
    /**
     * The current selection object passed to kindData.changeKindData along with the list.
     */
    internal val mOptionHongnjy = KindInfoBean()

    private fun initSelectList() {
    }

    private fun requestGetYyzzInfo(urlStr: String?) {
    }

    override fun getLayoutId(): Int {
        // The same layout as the synthetic import, so every mView field used above comes from this
        // layout.
        return R.layout.mine_fragment_update_info_hongn
    }

    companion object {
        /**
         * entryType is stored in the arguments and read back in onCreate; calling newInstance()
         * with no argument stores 0.
         */
        fun newInstance(entryType: Int = 0): UpdateInfoHongnFragment {//对创建的对象传值
            val args = Bundle()
            args.putInt("entryType", entryType)
            val fragment = UpdateInfoHongnFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
