/*
 * Loads the signed-in user's profile, lets them edit it through pickers, photo widgets and text
 * fields, and submits it, paying through Alipay, WeChat or balance when the server asks for
 * payment. requestData passes the response to UpdateInfoRequestObserver. initViewData fills the
 * views and the fields that later gate submission, such as isSubmitPay, isRealName and the video
 * lists. Submitting runs uploadInfo's checks, then uploadPhoto, then a chain of widget uploads
 * whose completions return as PhotoSelectEvent, then requestUpdateInfo and dealPay. Picker results
 * arrive in onActivityResult by request code, and EventBus events are matched to this instance by
 * its hashCode string.
 */
package melvator.hzy.app.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType

import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hyz.app.gaodemaplibrary.OptionData

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AliPayEvent
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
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
import hzy.app.networklibrary.bean.VideoInfoJson
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutPhotoSelect
import hzy.app.networklibrary.view.LayoutPhotoUpload
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView
import hzy.app.pickerview.wheelview.TimePickerView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import melvator.hzy.app.MainActivity
import melvator.hzy.app.R
import melvator.hzy.app.common.KindData
import melvator.hzy.app.common.ZhifuDialogFragment
import melvator.hzy.app.login.LoginDealActivity
import melvator.hzy.app.video.VideoPlayFragmentActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Form state lives in fields, not in the views alone: picker indexes, picked image paths, pending
 * and submitted video lists and server flags are read back at submit time. Defaults such as
 * isSubmitPay = 0 and isRealName = 1 apply until initViewData and initViewTuijianData overwrite
 * them.
 */
class UpdateInfoFragment : BaseFragment() {

    /**
     * Read from the arguments in onCreate; Bundle.getInt gives 0 when newInstance was called
     * without a value.
     */
    private var entryType = 0

    /**
     * Server flag copied in initViewTuijianData; any non-zero value makes uploadInfo demand
     * real-name authentication unless LogUtil.DEBUG is true. Because it starts at 1, that demand
     * holds until a profile has been loaded.
     */
    private var isRealName = 1
    /**
     * Name loaded from the server, empty when the server sends null. uploadInfo asks for a video
     * only when this is empty and both video lists are empty, so a profile with a saved name can
     * be resubmitted without videos.
     */
    private var lastUserName = ""

    /**
     * Created and filled with address data at the start of initView; being lateinit, reading it
     * before initView runs throws UninitializedPropertyAccessException.
     */
    internal lateinit var kindData: KindData

    private var videoStatus = 0

    /**
     * Sent as the first argument of updateUserInfoDanshen and passed to UploadVodActivity when the
     * upload row is tapped.
     */
    internal var danshenId = 0

    /**
     * JSON of getInfo() taken at the end of initViewData, so it describes the form exactly as
     * loaded from the server; it is rewritten on every reload.
     */
    var currentInfoJson = ""

    /**
     * Filled lazily by changeSex with 男 at index 0 and 女 at index 1, the same mapping optionSex
     * uses when the profile is shown.
     */
    private val mListSex = ArrayList<String>()

    /**
     * Residence names chosen in the three-level picker. An empty province also acts as a marker:
     * while it is empty, initAddressOption may move option1..option3 to the device's current
     * district.
     */
    private var province = ""
    private var city = ""
    private var county = ""
    /**
     * Native-place names; only provinceJiguan is assigned, by the province-only picker, and while
     * it is empty initAddressOption may set option1Jiguan.
     */
    private var provinceJiguan = ""
    private var cityJiguan = ""
    private var countyJiguan = ""


    /**
     * Picker indexes into OptionData.areaList1/2/3 used to preselect the pickers; showChoose
     * writes them back after each choice so reopening starts on the last pick. The native-place
     * picker reads all three Jiguan indexes, but only option1Jiguan is ever changed.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0
    private var option1Jiguan = 0
    private var option2Jiguan = 0
    private var option3Jiguan = 0
    /**
     * Shown as 男 when 0 and 女 otherwise; sent as the sex argument of the update request and stored
     * as text by getInfo.
     */
    private var optionSex = 0

    /**
     * Adapters over mListVodDaitijiao (videos from UploadVodInfoEvent that requestUpdateInfo will
     * send) and mListVodYitijiao (videos parsed from the server's video field); built in initView
     * and refreshed with notifyDataSetChanged when those lists change.
     */
    private var mAdapterDaitijiao: BaseRecyclerAdapter<VideoInfoJson>? = null
    private var mAdapterYitijiao: BaseRecyclerAdapter<VideoInfoJson>? = null


    companion object {
        /**
         * Puts entryType in the argument bundle so it survives fragment re-creation; onCreate
         * reads it back.
         */
        fun newInstance(entryType: Int = 0): UpdateInfoFragment {
            val fragment = UpdateInfoFragment()
            val args = Bundle()
            args.putInt("entryType", entryType)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_update_info
    }

    /**
     * Hands root_layout to BaseFragment as the container for its empty and loading states, which
     * initData and retry show through showEmptyLoading.
     */
    override fun getEmptyLayout(): View? {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            entryType = getInt("entryType")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {

        }
    }

    /**
     * Lazy path for pagers: returns until the view exists, and builds the root only when the
     * fragment becomes visible and isInitRoot reports it has not been built yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initRootLayout runs right after super.onCreateView, so setUserVisibleHint only builds
        // the root when this path has not already done so.
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }

    /**
     * Wires the controls once: address data and the default picker position first, then the photo
     * widgets with their request codes, the two video lists, and the click and text listeners.
     * Request codes passed here must match the branches in onActivityResult and in the
     * PhotoSelectEvent subscriber.
     */
    override fun initView(mView: View) {
        kindData = KindData()
        kindData.initAddressDataHasCurrent(getMContext())

        // Starts the background search for the device's district so the residence picker can open
        // on it; see initAddressOption.
        initAddressOption(getDistrictLocation(getMContext()))

        // Identity-card widget: no request codes are passed here, and onActivityResult stores
        // picks under codes 1 and 2 as its front and back images.
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload)
            .initData(
                getMContext(),
                R.drawable.add_img_bg,
                R.drawable.add_img_bg,
                this@UpdateInfoFragment
            )
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).renxiangmianTipText.text =
            "上传身份证人像面"
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).guohuimianTipText.text =
            "上传身份证国徽面"

        // Driving-licence widget takes requestTypeJustJsz and requestTypeBackJsz (30 and 31), so
        // its picks land in the headIconJustJsz and headIconBackJsz branches of onActivityResult.
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).initData(
            getMContext(),
            R.drawable.add_img_bg,
            R.drawable.add_img_bg,
            this@UpdateInfoFragment,
            requestTypeJustJsz,
            requestTypeBackJsz
        )
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).renxiangmianTipText.text =
            "上传驾驶证正面"
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).guohuimianTipText.text =
            "上传驾驶证背面"

        //初始化图片选择控件
        mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).initData(
            getMContext(),
            5,
            188,
            null,
            AppUtil.getDisplayW(),
            5,
            R.drawable.add_img_bg,
            this@UpdateInfoFragment,
            false,
            false,
            false,
            false,
            true
        )
        // Logo selector uses requestTypeLogo (33) for both its picker result and its
        // upload-complete event, where that code leads straight to requestUpdateInfo. The main
        // photo selector just above uses 188 in the same two places.
        mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).initData(
            getMContext(),
            1,
            requestTypeLogo,
            null,
            AppUtil.getDisplayW(),
            5,
            R.drawable.add_img_bg,
            this@UpdateInfoFragment
        )

        //初始化视频选择控件
        mView.findViewById<TextViewApp>(R.id.daitiijao_shipin_tip_text).visibility = View.GONE
        // Both video lists and their tips are hidden; the lists still feed requestUpdateInfo and
        // the upload count hint.
        mView.findViewById<RecyclerView>(R.id.recycler_view_vod_daitijiao).visibility = View.GONE
        // isDaitijiao is true here; the item click built in initMainRecyclerAdapter reads from
        // mListVodDaitijiao.
        mAdapterDaitijiao = initMainRecyclerAdapter(
            mView.findViewById(R.id.recycler_view_vod_daitijiao),
            mListVodDaitijiao,
            true
        )
        mView.findViewById<TextViewApp>(R.id.yitijiao_shipin_tip_text).visibility = View.GONE
        mView.findViewById<RecyclerView>(R.id.recycler_view_vod_yitijiao).visibility = View.GONE
        mAdapterYitijiao = initMainRecyclerAdapter(
            mView.findViewById(R.id.recycler_view_vod_yitijiao),
            mListVodYitijiao,
            false
        )

        // Head image starts as the add placeholder; a pick under requestTypeHeadIcon clears this
        // background and draws the picked file instead (see onActivityResult).
        mView.findViewById<ImageView>(R.id.header_view_img)
            .setBackgroundResource(R.drawable.add_img_bg)
        // Returns early when AppUtil.isFastClick reports a repeated tap, the same guard most click
        // handlers in this class use.
        mView.findViewById<ImageView>(R.id.header_view_img).setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener
            initPictureSelector(requestTypeHeadIcon)
        }

        // Each field picker is its own listener class given the root view and this fragment;
        // initSelectList fills the option lists right after the birthday listener is set.
        mView.findViewById<LayoutTextWithContent>(R.id.birthday_text).setOnClickListener(BirthdayClickListener(mView, this))
        initSelectList()
        mView.findViewById<LayoutTextWithContent>(R.id.zhuangtai_text).setOnClickListener(ZhuangtaiClickListener(mView, this))
        mView.findViewById<LayoutTextWithContent>(R.id.yixiang_text).setOnClickListener(YixiangClickListener(mView, this))
        mView.findViewById<LayoutTextWithContent>(R.id.xueli_text).setOnClickListener(XueliClickListener(mView, this))
        mView.findViewById<LayoutTextWithContent>(R.id.shengao_text).setOnClickListener(ShengaoClickListener(mView, this))
        mView.findViewById<LayoutTextWithContent>(R.id.hunkuang_text).setOnClickListener(HunkuangClickListener(mView, this))
        mView.findViewById<LayoutTextWithContent>(R.id.yueshouru_text).setOnClickListener(YueshouruClickListener(mView, this))
        // Residence uses the three-level province/city/district picker; false selects that mode in
        // showChoose.
        mView.findViewById<LayoutTextWithContent>(R.id.address_text).setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener
            showChoose((it as LayoutTextWithContent).contentText, "选择地区", false)
        }
        mView.findViewById<LayoutTextWithContent>(R.id.jiguan_text).setOnClickListener(JiguanClickListener(mView, this))
        mView.findViewById<LinearLayout>(R.id.hongniang_select_layout).setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener
            openSelectHongnDialog()
        }

        // Self-introduction and partner requirements are capped at 300 characters here, and
        // uploadInfo separately rejects fewer than 50, which is why the counter text names the
        // 50-300 window.
        AppUtil.setInputFilterLimitNum(getMContext(), mView.findViewById<EditTextApp>(R.id.ziwojieshao_edit), 300)
        mView.findViewById<TextViewApp>(R.id.text_num_tip_zwjs).text = "0/300 (50-300字内)"
        mView.findViewById<EditTextApp>(R.id.ziwojieshao_edit).addTextChangedListener(ZiwoJieshaoTextWatcher(mView, this))

        AppUtil.setInputFilterLimitNum(getMContext(), mView.findViewById<EditTextApp>(R.id.jiaowangyaoqiu_edit), 300)
        mView.findViewById<TextViewApp>(R.id.text_num_tip_jwyq).text = "0/300 (50-300字内)"
        mView.findViewById<EditTextApp>(R.id.jiaowangyaoqiu_edit).addTextChangedListener(JiaowangyaoqiuTextWatcher(mView, this))

        // Name is capped at 5 characters; uploadInfo also runs setMatchContentLimitNum on it
        // before submitting.
        AppUtil.setInputFilterLimitNum(getMContext(), mView.findViewById<EditTextApp>(R.id.xingming_edit), 5)
        mView.findViewById<EditTextApp>(R.id.xingming_edit).addTextChangedListener(XingmingTextWatcher(mView, this))

        mView.findViewById<EditTextApp>(R.id.xingming_edit).isNestedScrollingEnabled = false
        mView.findViewById<EditTextApp>(R.id.ziwojieshao_edit).isNestedScrollingEnabled = false
        mView.findViewById<EditTextApp>(R.id.jiaowangyaoqiu_edit).isNestedScrollingEnabled = false

        mView.findViewById<LayoutTextWithContent>(R.id.shoujihao_bangding).setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener
            LoginDealActivity.newInstance(getMContext(), "换绑手机号", 6, 1)
        }
        mView.findViewById<LayoutTextWithContent>(R.id.erweima_text).setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener
            WxErweimaBindActivity.newInstance(getMContext(), 0)
        }

        // Opens the video upload screen for danshenId; the UploadVodActivity.UploadVodInfoEvent
        // subscriber appends the videos it reports.
        mView.findViewById<LayoutTextWithContent>(R.id.shangchuan_shipin_text).setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener
            UploadVodActivity.newInstance(getMContext(), danshenId)
        }

        mView.findViewById<LayoutTextWithContent>(R.id.shimingrenzheng_text).setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener
            UploadInfoActivity.newInstance(getMContext())
        }

        AppUtil.setLengthInputFilter(mView.findViewById<LayoutTextWithContent>(R.id.zhiye_text).getContentEdit(), 7)
        // Default label; initViewData replaces it with the review state or the price once a
        // profile loads.
        mView.findViewById<TextViewApp>(R.id.confirm_text).text = "提交资料"
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(ConfirmClickListener(mView, this))
    }

    /**
     * Rebuilds the option lists from fixed arrays and sets the default picker positions; each list
     * is cleared first, so calling this again does not duplicate entries. Education opens on index
     * 3 (本科) and marital status on index 1 (离异).
     */
    private fun initSelectList() {
        val listZhuangtai = arrayOf("在线邀约", "离线", "约会中")
        val listYixiang = arrayOf("交友", "相亲")
        val listXueli = arrayOf("中专及以下", "高中", "大专", "本科", "硕士", "博士")
        val listZhuangtaix = arrayOf("未婚", "离异", "其他")
        val listShouru = arrayOf("5K以下", "5K-10K", "10K-20K", "20K-30K", "30K以上")
        val listZhiye = arrayOf("职业1", "职业2", "职业3", "职业4", "职业5")
        mListKindZhuangtai.clear()
        listZhuangtai.forEach {
            val info = KindInfoBean().apply {
                name = it
            }
            mListKindZhuangtai.add(info)
        }
        mListKindYixiang.clear()
        listYixiang.forEach {
            val info = KindInfoBean().apply {
                name = it
            }
            mListKindYixiang.add(info)
        }
        mListKindXueli.clear()
        mOptionXueli.option = 3
        listXueli.forEach {
            val info = KindInfoBean().apply {
                name = it
            }
            mListKindXueli.add(info)
        }
        mListKindHunkuang.clear()
        mOptionHunkuang.option = 1
        listZhuangtaix.forEach {
            val info = KindInfoBean().apply {
                name = it
            }
            mListKindHunkuang.add(info)
        }
        mListKindZhiye.clear()
        listZhiye.forEach {
            val info = KindInfoBean().apply {
                name = it
            }
            mListKindZhiye.add(info)
        }
        mListKindYueshouru.clear()
        listShouru.forEach {
            val info = KindInfoBean().apply {
                name = it
            }
            mListKindYueshouru.add(info)
        }
        mListKindShengao.clear()
        // Height gets 101 entries, 100cm to 200cm, from it + 100; index 70 gives 70 + 100 = 170,
        // so the picker opens on 170cm until the user picks.
        mOptionShengao.option = 70
        (0..100).forEach {
            val info = KindInfoBean().apply {
                name = "${it + 100}cm"
            }
            mListKindShengao.add(info)
        }
    }

    /**
     * Opens the matchmaker chooser; only a PersonInfoBean result triggers the binding request, and
     * other BaseDataBean types are ignored.
     */
    private fun openSelectHongnDialog() {
        val fragment = SelectHongniangDialogFragment.newInstance()
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(info: BaseDataBean) {
                if (info is PersonInfoBean) requestUpdateTuijian(info)
            }
        })
        fragment.show(getMContext().supportFragmentManager, SelectHongniangDialogFragment::class.java.name)
    }

    //变更推荐用户
    private fun requestUpdateTuijian(info: PersonInfoBean) {
        // Shows the loading dialog before binding; nextInfoCommon and errorInfoCommon get this
        // fragment on both outcomes. On success the profile is reloaded with isRefreshTuijian =
        // true and UpdateInfoHongnFragment.RefreshHnInfoEvent is posted for its subscribers.
        getMContext().showDialogLoading(true)
        BaseRequestUtil.requestApiAny(BaseRequestUtil.httpApi.bindHongniang(getUserId(getMContext()), info.userId), getMContext(), this, object : HttpObserver<Any>(getMContext()) {
            override fun next(t: BaseResponse<Any>) {
                BaseRequestUtil.nextInfoCommon(getMContext(), this@UpdateInfoFragment, null, 1)
                showToastCenterText(getMContext(), t.msg)
                requestData(true)
                EventBusUtil.post(UpdateInfoHongnFragment.RefreshHnInfoEvent())
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(getMContext(), this@UpdateInfoFragment, errorInfo, null, 1)
            }

        })
    }

    /**
     * Checks the form in a fixed order and stops at the first failure with a toast, so the user
     * fixes one problem at a time. Most checks apply only to visible fields, but the 50-character
     * minimums for the two long texts apply whatever their visibility. When all pass it shows the
     * payment dialog if isSubmitPay != 0, or else submits with balance payment; both paths go
     * through uploadPhoto(headIcon).
     */
    internal fun uploadInfo() {
        // At most one real image fails: one picked photo shows the toast, two pass.
        if (mView.findViewById<LinearLayout>(R.id.layout_photo_select_layout).visibility == View.VISIBLE && mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).getCurrentRealImgListSize() <= 1) {
            showToast(getMContext(), "请至少上传2张图片")
            return
        }
        if (mView.findViewById<EditTextApp>(R.id.xingming_edit).visibility == View.VISIBLE && mView.findViewById<EditTextApp>(
                R.id.xingming_edit
            ).text.isNullOrEmpty()
        ) {
            showToast(getMContext(), "请填写真实姓名")
            return
        }
        // Runs even when the name field is hidden; a true result from setMatchContentLimitNum,
        // which also gets the editable text and an orange colour, stops submission with the toast
        // below.
        if (AppUtil.setMatchContentLimitNum(getMContext(), mView.findViewById<EditTextApp>(
                R.id.xingming_edit
            ).text, mView.findViewById<EditTextApp>(R.id.xingming_edit).editableText, R.color.orange_f6b00)) {
            showToast(getMContext(), "真实姓名不允许连续出现5位及以上字母或数字，请修改")
            return
        }
        if (mView.findViewById<LayoutTextWithContent>(R.id.xingbie).visibility == View.VISIBLE && mView.findViewById<LayoutTextWithContent>(
                R.id.xingbie
            ).contentTextStr.isEmpty()
        ) {
            showToast(getMContext(), "请选择性别")
            return
        }
        if (mView.findViewById<LayoutTextWithContent>(R.id.birthday_text).visibility == View.VISIBLE && mView.findViewById<LayoutTextWithContent>(
                R.id.birthday_text
            ).contentTextStr.isEmpty()
        ) {
            showToast(getMContext(), "请选择生日")
            return
        }
        if (mView.findViewById<LayoutTextWithContent>(R.id.yixiang_text).visibility == View.VISIBLE && mView.findViewById<LayoutTextWithContent>(
                R.id.yixiang_text
            ).contentTextStr.isEmpty()
        ) {
            showToast(getMContext(), "请选择意向")
            return
        }
        if (mView.findViewById<LayoutTextWithContent>(R.id.xueli_text).visibility == View.VISIBLE && mView.findViewById<LayoutTextWithContent>(
                R.id.xueli_text
            ).contentTextStr.isEmpty()
        ) {
            showToast(getMContext(), "请选择学历")
            return
        }
        if (mView.findViewById<LayoutTextWithContent>(R.id.shengao_text).visibility == View.VISIBLE && mView.findViewById<LayoutTextWithContent>(
                R.id.shengao_text
            ).contentTextStr.isEmpty()
        ) {
            showToast(getMContext(), "请选择身高")
            return
        }
        if (mView.findViewById<LayoutTextWithContent>(R.id.hunkuang_text).visibility == View.VISIBLE && mView.findViewById<LayoutTextWithContent>(
                R.id.hunkuang_text
            ).contentTextStr.isEmpty()
        ) {
            showToast(getMContext(), "请选择婚况")
            return
        }
        if (mView.findViewById<LayoutTextWithContent>(R.id.zhiye_text).visibility == View.VISIBLE && mView.findViewById<LayoutTextWithContent>(
                R.id.zhiye_text
            ).contentTextStr.isEmpty()
        ) {
            showToast(getMContext(), "请输入职业")
            return
        }
        if (mView.findViewById<LayoutTextWithContent>(R.id.yueshouru_text).visibility == View.VISIBLE && mView.findViewById<LayoutTextWithContent>(
                R.id.yueshouru_text
            ).contentTextStr.isEmpty()
        ) {
            showToast(getMContext(), "请选择月收入")
            return
        }
        if (mView.findViewById<LayoutTextWithContent>(R.id.address_text).visibility == View.VISIBLE && mView.findViewById<LayoutTextWithContent>(
                R.id.address_text
            ).contentTextStr.isEmpty()
        ) {
            showToast(getMContext(), "请选择常驻地")
            return
        }
        if (mView.findViewById<LayoutTextWithContent>(R.id.jiguan_text).visibility == View.VISIBLE && mView.findViewById<LayoutTextWithContent>(
                R.id.jiguan_text
            ).contentTextStr.isEmpty()
        ) {
            showToast(getMContext(), "请选择籍贯")
            return
        }
        if (mView.findViewById<LayoutTextWithContent>(R.id.erweima_text).visibility == View.VISIBLE && mView.findViewById<LayoutTextWithContent>(
                R.id.erweima_text
            ).contentTextStr.isEmpty()
        ) {
            showToast(getMContext(), "请上传微信二维码")
            return
        }
        if (mView.findViewById<EditTextApp>(R.id.ziwojieshao_edit).visibility == View.VISIBLE
            && mView.findViewById<EditTextApp>(R.id.ziwojieshao_edit).text.isNullOrEmpty()
        ) {
            showToast(getMContext(), "请填写自我介绍")
            return
        }
        // A 49-character introduction fails here and 50 passes; this length check also runs when
        // the field is hidden.
        if (mView.findViewById<EditTextApp>(R.id.ziwojieshao_edit).text!!.length < 50) {
            showToast(getMContext(), "请填写自我介绍(50-300字内)")
            return
        }
        if (AppUtil.setMatchContentLimitNum(getMContext(), mView.findViewById<EditTextApp>(R.id.ziwojieshao_edit).text, mView.findViewById<EditTextApp>(R.id.ziwojieshao_edit).editableText, R.color.orange_f6b00)) {
            showToast(getMContext(), "自我介绍不允许连续出现5位及以上字母或数字，请修改")
            return
        }
        if (mView.findViewById<EditTextApp>(R.id.jiaowangyaoqiu_edit).visibility == View.VISIBLE
            && mView.findViewById<EditTextApp>(R.id.jiaowangyaoqiu_edit).text.isNullOrEmpty()
        ) {
            showToast(getMContext(), "请填写交往要求")
            return
        }
        if (mView.findViewById<EditTextApp>(R.id.jiaowangyaoqiu_edit).text!!.length < 50) {
            showToast(getMContext(), "请填写交往要求(50-300字内)")
            return
        }
        if (AppUtil.setMatchContentLimitNum(getMContext(), mView.findViewById<EditTextApp>(R.id.jiaowangyaoqiu_edit).text, mView.findViewById<EditTextApp>(R.id.jiaowangyaoqiu_edit).editableText, R.color.orange_f6b00)) {
            showToast(getMContext(), "交往要求不允许连续出现5位及以上字母或数字，请修改")
            return
        }
        // Skipped when LogUtil.DEBUG is true. Otherwise isRealName != 0 together with no
        // authentication record (isRenzhengSuccess false) blocks submission.
        if (!LogUtil.DEBUG && isRealName != 0 && !isRenzhengSuccess) {
            showToast(getMContext(), "请先完成实名认证")
            return
        }

        // A video is required only for a profile with no saved name and no pending or submitted
        // videos.
        if (lastUserName.isEmpty() && mListVodDaitijiao.isEmpty() && mListVodYitijiao.isEmpty()) {
            showToast(getMContext(), "请上传视频")
            return
        }

        // Paid submission: the dialog gets the cost and 2, and the type chosen in onConfirmClick
        // is stored before uploading starts, because requestUpdateInfo and dealPay read
        // paymentType later.
        if (isSubmitPay != 0) {
            val fragment = ZhifuDialogFragment.newInstance(singleInfoSubmitCost, 2)
            fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(type: Int) {
                    paymentType = type
                    uploadPhoto(headIcon)
                }
            })
            fragment.show(getMContext().supportFragmentManager, ZhifuDialogFragment::class.java.name)
        } else {
            // Free submission uses 2, which dealPay treats as needing no external payment.
            paymentType = 2
            uploadPhoto(headIcon)
        }
    }

    //生日：用户选择日期
    internal fun changeDate(textView: TextView) {

        AppUtil.hideInput(getMContext() as Activity)

        // Preselects the date already shown, or 15 June 1990 when the field is empty (Calendar
        // months are 0-based, so 5 is June). Non-empty text must be in yyyy-MM-dd form, because
        // SimpleDateFormat.parse throws ParseException on other text.
        val timeText = textView.text.toString()
        val selectedDate = Calendar.getInstance()// 系统当前时间
        selectedDate.set(1990, 5, 15)
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        if (!TextUtils.isEmpty(timeText)) {
            val date = simpleDateFormat.parse(timeText)
            selectedDate.time = date ?: Date()
        }

        // Range runs from 1 January 1900 to today minus 18 years, so the latest selectable
        // birthday is the same calendar day 18 years ago.
        val startDate =
            Calendar.getInstance()
        startDate.set(1900, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.add(Calendar.YEAR, -18)

        // The same formatter is handed to DateSelectListener along with the target view, so the
        // text written back can be parsed on the next opening.
        PickerDialogUtil.initTimePickView(getMContext(),
            DateSelectListener(simpleDateFormat, textView),
            selectedDate, startDate, endDate,
            "选择生日").show()
    }

    /**
     * First load shows BaseFragment's loading state in root_layout, then fetches the profile;
     * retry does the same.
     */
    override fun initData() {
        this.showEmptyLoading()
        requestData()
    }

    override fun retry() {
        this.showEmptyLoading()
        requestData()
    }

    /**
     * Fetches the user's profile with type 0; the response, this fragment and the isRefreshTuijian
     * flag go to UpdateInfoRequestObserver. requestUpdateTuijian and RefreshDanshenInfoEvent pass
     * true, while initData and retry use the default false.
     */
    private fun requestData(isRefreshTuijian: Boolean = false) {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.userInfoByType(getUserId(getMContext()), 0),
            getMContext(),
            this,
            UpdateInfoRequestObserver(this, isRefreshTuijian, getMContext())
        )
    }

    //初始化红娘信息、手机号、二维码和实名认证状态
    internal fun initViewTuijianData(info: PersonInfoBean) {
        // A recommendUserInfo id of 0 means no matchmaker is bound, and the selection row shows
        // instead. Otherwise the card shows avatar, nickname and formatted username and opens that
        // user's profile on tap.
        if (info.recommendUserInfo.id != 0) {
            mView.findViewById<LinearLayout>(R.id.hongniang_select_layout).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.hongniang_info_layout).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.hongniang_info_layout).setOnClickListener {
                if (AppUtil.isFastClick())
                    return@setOnClickListener
                UserInfoActivity.newInstance(getMContext(), info.recommendUserInfo.userId, 4)
            }
            setImageURLRound(mView.findViewById<ImageView>(R.id.header_icon_img_hongn), info.recommendUserInfo.headIcon, AppUtil.dp2px(12f))
            mView.findViewById<TextViewApp>(R.id.hongniang_tip_text).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.hongniang_tip_text).text = "红娘"
            mView.findViewById<TextViewApp>(R.id.name_text_hn).text = info.recommendUserInfo.nickName
            mView.findViewById<TextViewApp>(R.id.id_text_hn).text =
                getString(R.string.id_format_str, info.recommendUserInfo.username)
        } else {
            mView.findViewById<LinearLayout>(R.id.hongniang_select_layout).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.hongniang_info_layout).visibility = View.GONE
        }

        // A null or empty phone shows nothing; the QR row shows 查看 only when wxCode is present,
        // and uploadInfo treats an empty QR row as missing.
        mView.findViewById<LayoutTextWithContent>(R.id.shoujihao_bangding)
            .setContentStr(if (info.phone.isNullOrEmpty()) "" else info.phone)
        mView.findViewById<LayoutTextWithContent>(R.id.erweima_text).setContentStr(if (info.wxCode.isNullOrEmpty()) "" else "查看")
        mView.findViewById<LayoutTextWithContent>(R.id.shimingrenzheng_text).setContentStr(if (info.realPeopleAuthInfo.id != 0) "已认证" else "")
        //是否实名
        isRenzhengSuccess = info.realPeopleAuthInfo.id != 0
        isRealName = info.isRealName
    }

    /**
     * Copies a loaded profile into fields and views. The submit label reads 资料审核中 for status 0;
     * for other statuses a non-zero isSubmitPay prefixes 提交资料 with the price from
     * AppUtil.formatPriceWithRmb. Status 2 and 4 show the rejection or takedown reason, with 暂无原因
     * when it is empty. currentInfoJson is saved last, so it must stay after the views are filled.
     */
    internal fun initViewData(info: PersonInfoBean){
        isSubmitPay = info.isSubmitPay
        singleInfoSubmitCost = info.singleInfoSubmitCost
        videoStatus = info.videoStatus
        videoCount = info.videoCount
        mView.findViewById<LayoutTextWithContent>(R.id.shangchuan_shipin_text)
            .setContentHint("已上传${videoCount}个")
        if (info.status == 0) {
            mView.findViewById<TextViewApp>(R.id.confirm_text).text = "资料审核中"
        } else {
            if (isSubmitPay != 0) {
                mView.findViewById<TextViewApp>(R.id.confirm_text).text =
                    AppUtil.formatPriceWithRmb(singleInfoSubmitCost) + "   " + "提交资料"
            } else
                mView.findViewById<TextViewApp>(R.id.confirm_text).text = "提交资料"
        }
        if (info.status == 2) {
            mView.findViewById<TextViewApp>(R.id.shenhe_jujue_tip_text).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.shenhe_jujue_tip_text).text =
                "审核驳回：" + (if (info.reason.isNullOrEmpty()) "暂无原因" else info.reason)
        } else if (info.status == 4) {
            mView.findViewById<TextViewApp>(R.id.shenhe_jujue_tip_text).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.shenhe_jujue_tip_text).text =
                "资料下架：" + (if (info.reason.isNullOrEmpty()) "暂无原因" else info.reason)
        } else {
            mView.findViewById<TextViewApp>(R.id.shenhe_jujue_tip_text).visibility = View.GONE
        }
        // The server's headIcon holds the profile photos; AppUtil.getPhotoRealList turns it into
        // paths for the photo selector.
        val listInfo = ArrayList<PhotoListBean>()
        AppUtil.getPhotoRealList(info.headIcon).forEach {
            val photoInfo = PhotoListBean()
            photoInfo.photoPath = it
            listInfo.add(photoInfo)
        }
        mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
            .setData(getMContext(), listInfo, null, false, this@UpdateInfoFragment)

        // A null userName becomes empty, which also makes uploadInfo require a video.
        lastUserName = info.userName ?: ""
        mView.findViewById<EditTextApp>(R.id.xingming_edit).setText(lastUserName)
        mView.findViewById<EditTextApp>(R.id.xingming_edit).setSelection(lastUserName.length)

       // Sets the matchmaker card, phone, QR row and real-name flags before the rest of the form.
       initViewTuijianData(info)

        // Sex is locked once a headIcon exists: the stored value is shown and the click handler
        // below refuses changes with a toast. Without a headIcon the field starts blank and a tap
        // opens changeSex.
        if (!info.headIcon.isNullOrEmpty()) {
            optionSex = info.sex
            mView.findViewById<LayoutTextWithContent>(R.id.xingbie)
                .setContentStr(
                    if (optionSex != 0) "女" else "男"
                )
        } else {
            mView.findViewById<LayoutTextWithContent>(R.id.xingbie).setContentStr("")
        }
        mView.findViewById<LayoutTextWithContent>(R.id.xingbie).setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener
            if (!info.headIcon.isNullOrEmpty()) {
                showToast(getMContext(), "性别提交后不可更改")
                return@setOnClickListener
            }
            changeSex((it as LayoutTextWithContent).contentText)
        }
        mView.findViewById<LayoutTextWithContent>(R.id.birthday_text)
            .setContentStr(info.birthday)
        mView.findViewById<LayoutTextWithContent>(R.id.yixiang_text)
            .setContentStr(info.intention)
        mView.findViewById<LayoutTextWithContent>(R.id.xueli_text)
            .setContentStr(info.education)
        mView.findViewById<LayoutTextWithContent>(R.id.shengao_text)
            .setContentStr(info.height)
        mView.findViewById<LayoutTextWithContent>(R.id.hunkuang_text)
            .setContentStr(info.maritalStatus)
        mView.findViewById<LayoutTextWithContent>(R.id.zhiye_text)
            .setContentStr(info.occupation)
        mView.findViewById<LayoutTextWithContent>(R.id.yueshouru_text)
            .setContentStr(info.monthIncome)
        mView.findViewById<LayoutTextWithContent>(R.id.address_text)
            .setContentStr(info.permanentAddr)
        //籍贯
        mView.findViewById<LayoutTextWithContent>(R.id.jiguan_text)
            .setContentStr(info.nativePlace)

        //手机号
        mView.findViewById<LayoutTextWithContent>(R.id.shoujihao_bangding)
            .setContentStr(if (info.phone.isNullOrEmpty()) "" else info.phone)
        //有微信二维码时显示查看，没有不显示
        mView.findViewById<LayoutTextWithContent>(R.id.erweima_text).setContentStr(if (info.wxCode.isNullOrEmpty()) "" else "查看")

        //自我介绍
        val descStr = info.introduce ?: ""
        mView.findViewById<EditTextApp>(R.id.ziwojieshao_edit).setText(descStr)
        mView.findViewById<EditTextApp>(R.id.ziwojieshao_edit).setSelection(descStr.length)
        //交往要求
        val wantStr = info.requirement ?: ""
        mView.findViewById<EditTextApp>(R.id.jiaowangyaoqiu_edit).setText(wantStr)
        mView.findViewById<EditTextApp>(R.id.jiaowangyaoqiu_edit).setSelection(wantStr.length)

        // Submitted videos are replaced from the server's video JSON; a null result from
        // getVodInfoList leaves the list empty.
        val dataList = getVodInfoList(info.video)
        mListVodYitijiao.clear()
        if (dataList != null) mListVodYitijiao.addAll(dataList)
        mAdapterYitijiao?.notifyDataSetChanged()
        mView.findViewById<RecyclerView>(R.id.recycler_view_vod_yitijiao).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.yitijiao_shipin_tip_text).visibility = View.GONE

        // Snapshot taken after every field is set, so it equals Gson's output for getInfo() until
        // the user edits something.
        currentInfoJson = Gson().toJson(getInfo())
    }

    /**
     * Reads the current form into an UpdateTipInfo; optionSex is stored as text, so 1 becomes "1".
     */
    fun getInfo(): UpdateTipInfo {
        val info = UpdateTipInfo()
        info.headIcon = mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).getPhotoTipStr()
        info.userName = mView.findViewById<EditTextApp>(R.id.xingming_edit).text.toString()
        info.sex = "$optionSex"
        info.birthday = mView.findViewById<LayoutTextWithContent>(R.id.birthday_text).contentTextStr
        info.intention = mView.findViewById<LayoutTextWithContent>(R.id.yixiang_text).contentTextStr
        info.education = mView.findViewById<LayoutTextWithContent>(R.id.xueli_text).contentTextStr
        info.height = mView.findViewById<LayoutTextWithContent>(R.id.shengao_text).contentTextStr
        info.maritalStatus = mView.findViewById<LayoutTextWithContent>(R.id.hunkuang_text).contentTextStr
        info.occupation = mView.findViewById<LayoutTextWithContent>(R.id.zhiye_text).contentTextStr
        info.monthIncome = mView.findViewById<LayoutTextWithContent>(R.id.yueshouru_text).contentTextStr
        info.permanentAddr = mView.findViewById<LayoutTextWithContent>(R.id.address_text).contentTextStr
        //籍贯
        info.nativePlace = mView.findViewById<LayoutTextWithContent>(R.id.jiguan_text).contentTextStr

        //自我介绍
        info.introduce = mView.findViewById<EditTextApp>(R.id.ziwojieshao_edit).text.toString()
        //交往要求
        info.requirement = mView.findViewById<EditTextApp>(R.id.jiaowangyaoqiu_edit).text.toString()
        return info
    }

    /**
     * Returns null for null or empty input, for text lacking '[' or '{', and when Gson throws. For
     * example "[]" has no '{' and yields null rather than an empty list; VodInfoListType supplies
     * the element type.
     */
    private fun getVodInfoList(json: String?): java.util.ArrayList<VideoInfoJson>? {
        if (!json.isNullOrEmpty() && json.contains("[") && json.contains("{")) {
            try {
                return Gson().fromJson(json, VodInfoListType().type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Ignores cancelled picks and null data. Each request code maps to one widget: 188 the photo
     * selector, requestTypeLogo the logo, 1 and 2 the identity-card front and back, 30 and 31 the
     * licence front and back, 32 the head image. The single-image branches read element 0 of the
     * result list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (null != data && resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                // 图片选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data)
                val listInfo = ArrayList<PhotoListBean>()
                selectList.forEach {
                    val photoInfo = PhotoListBean()
                    // A cropped item supplies cutPath; uncropped items use the original path.
                    photoInfo.photoPath = if (it.isCut) it.cutPath else it.path
                    listInfo.add(photoInfo)
                }
                mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
                    .setData(getMContext(), listInfo, null, false, this@UpdateInfoFragment)
            } else if (requestCode == requestTypeLogo) {
                // 图片选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data)
                val listInfo = ArrayList<PhotoListBean>()
                selectList.forEach {
                    val photoInfo = PhotoListBean()
                    photoInfo.photoPath = it.path
                    listInfo.add(photoInfo)
                }
                mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo)
                    .setData(getMContext(), listInfo, null, false, this@UpdateInfoFragment)
            } else if (requestCode == 1) {
                // 图片选择结果回调
                val localMedia = PictureSelector.obtainMultipleResult(data)[0]
                // The widget always receives both sides, so picking the front keeps the previously
                // picked back, and the back branch does the same for the front.
                headIconJust = localMedia.path
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload)
                    .setData(headIconJust, headIconBack)
            } else if (requestCode == 2) {
                // 图片选择结果回调
                val localMedia = PictureSelector.obtainMultipleResult(data)[0]
                headIconBack = localMedia.path
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload)
                    .setData(headIconJust, headIconBack)
            } else if (requestCode == requestTypeJustJsz) {
                // 图片选择结果回调
                val localMedia = PictureSelector.obtainMultipleResult(data)[0]
                headIconJustJsz = localMedia.path
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz)
                    .setData(headIconJustJsz, headIconBackJsz)
            } else if (requestCode == requestTypeBackJsz) {
                // 图片选择结果回调
                val localMedia = PictureSelector.obtainMultipleResult(data)[0]
                headIconBackJsz = localMedia.path
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz)
                    .setData(headIconJustJsz, headIconBackJsz)
            } else if (requestCode == requestTypeHeadIcon) {
                // 图片选择结果回调
                val localMedia = PictureSelector.obtainMultipleResult(data)[0]
                // headIcon now holds a local path; uploadPhoto will see it does not start with
                // http and upload it to OSS before the identity cards.
                headIcon = localMedia.path
                mView.findViewById<ImageView>(R.id.header_view_img).setBackgroundResource(0)
                setImageURLRound(mView.findViewById<ImageView>(R.id.header_view_img), headIcon, AppUtil.dp2px(8f))
            }
        }
    }

    /**
     * Picker request codes; they must stay distinct from 1, 2 and 188, which onActivityResult and
     * the PhotoSelectEvent subscriber also use.
     */
    private var requestTypeJustJsz = 30
    private var requestTypeBackJsz = 31
    private var requestTypeHeadIcon = 32
    private var requestTypeLogo = 33

    //拍照和上传图片选择
    private fun initPictureSelector(requestCode: Int) {
        //必须设置访问存储权限才能获取图片
        StringUtil.requestPermissions(
            getMContext() as Activity,
            object : BasePermission {
                // Runs once storage permission is granted: opens a single-choice image gallery
                // with camera, no GIFs, no crop and no compression, and the pick returns to
                // onActivityResult under requestCode.
                override fun grantPermission(purviewName: String?) {
                    PictureSelector.create(this@UpdateInfoFragment)
                        //只选图片
                        .openGallery(PictureMimeType.ofImage())
                        //主题
                        .theme(R.style.picture_QQ_style)
                        //单选
                        .selectionMode(1)
                        //可预览图片
                        .previewImage(true)
                        //每行显示个数
                        .imageSpanCount(3)
                        //相机功能
                        .isCamera(true)
                        //显示gif
                        .isGif(false)
                        //是否开启动画
                        .isZoomAnim(true)
                        //裁剪功能
                        .enableCrop(false)
                        //可自由移动裁剪框
                        .freeStyleCropEnabled(true)
                        .showCropFrame(true)
                        .showCropGrid(false)
                        //不压缩
                        .compress(false)
                        .synOrAsy(true)
                        //压缩图片大小
                        .minimumCompressSize(100)
                        //结果回调
                        .forResult(requestCode)
                }

                // Both denial cases show the same storage-permission explanation dialog.
                override fun deniedAskPermission(purviewName: String?) {
                    PermissionUtil.showPermissionDialog(
                        getMContext() as Activity,
                        getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }

                override fun deniedNoAskPermission(purviewName: String?) {
                    PermissionUtil.showPermissionDialog(getMContext() as Activity,getString(R.string.duxie_quxian_jujue_tip_text))
                }
            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    //头像为本地图片时先上传到OSS，再上传证件照
    private fun uploadPhoto(imageUrl: String) {
        // The loading dialog stays up across the whole upload chain. An empty head image or an
        // http URL skips OSS and goes straight to the identity-card upload; a local path is
        // uploaded first.
        getMContext().showDialogLoading(true)
        if (imageUrl.isEmpty()) {
            (mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload))
                .requestUploadPhoto(getMContext(), this@UpdateInfoFragment)

        } else {
            if (imageUrl.startsWith("http", true)) {
                (mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload))
                    .requestUploadPhoto(getMContext(), this@UpdateInfoFragment)

            } else {
                // On success headIcon becomes the stored file name and the identity-card upload
                // continues; on failure the loading dialog closes and the chain stops with a
                // toast.
                OSSUploadUtil.uploadOss(getMContext() as Activity, imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback {
                    override fun onSuccess(fileName: String, filePath: String) {
                        LogUtil.show("====fileName=====${fileName}=======filePath=======${filePath}========${Thread.currentThread().name}", this@UpdateInfoFragment)
                        headIcon = fileName
                        (mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload))
                            .requestUploadPhoto(getMContext(), this@UpdateInfoFragment)
                    }

                    override fun onFail() {
                        LogUtil.show("========${Thread.currentThread().name}", this@UpdateInfoFragment)
                        getMContext().showDialogLoading(false)
                        showToast(getMContext(), "上传图片失败")
                    }

                    override fun onUploading(progress: Int, currentSize: String, totalSize: String) {

                    }

                })
            }
        }
    }

    /**
     * Reloads the profile with isRefreshTuijian = true when RefreshDanshenInfoEvent is posted, but
     * only once the root layout exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshDanshenInfoEvent) {
        if (!isInitRoot())
            return
        requestData(true)
    }

    /**
     * Empty marker event; posting it makes this screen reload its profile.
     */
    class RefreshDanshenInfoEvent()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UploadVodActivity.UploadVodInfoEvent) {
        if (!isInitRoot())
            return
        /**
         * New uploads are appended to the pending list, and the hint counts them on top of the
         * server's videoCount; for example 2 saved plus 3 new shows 已上传5个.
         */
        mListVodDaitijiao.addAll(event.listJson)

        mAdapterDaitijiao?.notifyDataSetChanged()
        if (mListVodDaitijiao.isEmpty()) {
            mView.findViewById<RecyclerView>(R.id.recycler_view_vod_daitijiao).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.daitiijao_shipin_tip_text).visibility = View.GONE
        } else {
            mView.findViewById<RecyclerView>(R.id.recycler_view_vod_daitijiao).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.daitiijao_shipin_tip_text).visibility = View.GONE
        }
        mView.findViewById<LayoutTextWithContent>(R.id.shangchuan_shipin_text)
            .setContentHint("已上传${mListVodDaitijiao.size + videoCount}个")
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // Only events whose eventType equals this fragment's hashCode string are handled. Each
        // branch starts the next visible upload in the order identity card (1), licence (30),
        // photos (188), logo (33), and the last visible step calls requestUpdateInfo.
        if (event.eventType != hashCode().toString()) return
        if (event.requestCode == 188) {
            // The flag is cleared first so the next 188 event takes the normal path.
            if (isUploadYyzzOnly) {
                isUploadYyzzOnly = false
                requestGetYyzzInfo(mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).getPhoto())
            } else {
                if (mView.findViewById<LinearLayout>(R.id.layout_photo_select_logo_layout).visibility == View.VISIBLE) {
                    //如果此控件显示，先上传logo
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo)
                        .requestUploadPhoto(
                            getMContext(),
                            this
                        )
                } else {
                    requestUpdateInfo()
                }
            }
        } else if (event.requestCode == requestTypeLogo) {
            requestUpdateInfo()
        } else if (event.requestCode == 1) {
            if (mView.findViewById<LinearLayout>(R.id.layout_photo_upload_jsz_layout).visibility == View.VISIBLE) {
                //如果此控件显示，先上传
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz)
                    .requestUploadPhoto(
                        getMContext(),
                        this
                    )
            } else {
                if (mView.findViewById<LinearLayout>(R.id.layout_photo_select_layout).visibility == View.VISIBLE) {
                    //如果此控件显示，先上传
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
                        .requestUploadPhoto(
                            getMContext(),
                            this
                        )
                } else
                    if (mView.findViewById<LinearLayout>(R.id.layout_photo_select_logo_layout).visibility == View.VISIBLE) {
                        //如果此控件显示，先上传logo
                        mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo)
                            .requestUploadPhoto(
                                getMContext(),
                                this
                            )
                    } else
                        requestUpdateInfo()
            }
        } else if (event.requestCode == requestTypeJustJsz) {
            if (mView.findViewById<LinearLayout>(R.id.layout_photo_select_layout).visibility == View.VISIBLE) {
                //如果此控件显示，先上传
                mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(getMContext(), this)
            } else
                if (mView.findViewById<LinearLayout>(R.id.layout_photo_select_logo_layout).visibility == View.VISIBLE) {
                    //如果此控件显示，先上传logo
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).requestUploadPhoto(getMContext(), this)
                } else
                    requestUpdateInfo()
        }
    }

    //提交审核资料
    private fun requestUpdateInfo() {
        // tipMsg is reset so an old server message is not shown by paySuccess. Only pending videos
        // are sent, as JSON, or null when there are none. On success the payment parameters go to
        // dealPay, which reads the paymentType chosen in uploadInfo.
        getMContext().showDialogLoading(true)
        val videoJson = ArrayList<VideoInfoJson>()
        videoJson.addAll(mListVodDaitijiao)
        tipMsg = ""
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.updateUserInfoDanshen(
                danshenId,
                getUserId(getMContext()),
                mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).getPhoto(),
                mView.findViewById<EditTextApp>(R.id.xingming_edit).text.toString(),
                optionSex,
                mView.findViewById<LayoutTextWithContent>(R.id.birthday_text).contentTextStr,
                null,
                mView.findViewById<LayoutTextWithContent>(R.id.yixiang_text).contentTextStr,
                mView.findViewById<LayoutTextWithContent>(R.id.xueli_text).contentTextStr,
                mView.findViewById<LayoutTextWithContent>(R.id.shengao_text).contentTextStr,
                mView.findViewById<LayoutTextWithContent>(R.id.hunkuang_text).contentTextStr,
                mView.findViewById<LayoutTextWithContent>(R.id.zhiye_text).contentTextStr,
                mView.findViewById<LayoutTextWithContent>(R.id.yueshouru_text).contentTextStr,
                mView.findViewById<LayoutTextWithContent>(R.id.address_text).contentTextStr,
                mView.findViewById<LayoutTextWithContent>(R.id.jiguan_text).contentTextStr,
                null,
                mView.findViewById<EditTextApp>(R.id.ziwojieshao_edit).text.toString(),
                mView.findViewById<EditTextApp>(R.id.jiaowangyaoqiu_edit).text.toString(),
                if (videoJson.isEmpty()) null else Gson().toJson(videoJson),
                paymentType
            ),
            getMContext(),
            this,
            object : HttpObserver<PersonInfoBean>(getMContext()) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@UpdateInfoFragment, null, 1)
                    // A null msg becomes empty, and paySuccess then falls back to 资料已提交.
                    tipMsg = t.msg ?: ""
                    dealPay(t.data?.payParameter)
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(getMContext(), this@UpdateInfoFragment, errorInfo, null, 1)
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private var isConfirmUpdate = false
    private var isRenzhengSuccess = false

    /**
     * Pending videos come from UploadVodInfoEvent and are sent by requestUpdateInfo; submitted
     * videos are parsed from the server in initViewData.
     */
    private val mListVodDaitijiao = ArrayList<VideoInfoJson>()
    private val mListVodYitijiao = ArrayList<VideoInfoJson>()

    /**
     * Set in initViewData; a non-zero isSubmitPay makes uploadInfo show the payment dialog with
     * singleInfoSubmitCost and prefixes the submit label with that price.
     */
    private var isSubmitPay = 0
    private var singleInfoSubmitCost = 0.0

    /**
     * Server video count, added to the pending count in the upload hint.
     */
    private var videoCount = 0

    private var isUploadYyzzOnly = false

    /**
     * Option lists filled by initSelectList, each paired with a KindInfoBean whose option field
     * holds the selected index; the list showChoose reads it to preselect and writes the new index
     * back.
     */
    val mListKindZhuangtai = ArrayList<KindInfoBean>()
    val mOptionZhuangtai = KindInfoBean()
    val mListKindYixiang = ArrayList<KindInfoBean>()
    val mOptionYixiang = KindInfoBean()
    val mListKindXueli = ArrayList<KindInfoBean>()
    val mOptionXueli = KindInfoBean()
    val mListKindShengao = ArrayList<KindInfoBean>()
    val mOptionShengao = KindInfoBean()
    val mListKindHunkuang = ArrayList<KindInfoBean>()
    val mOptionHunkuang = KindInfoBean()
    private val mListKindZhiye = ArrayList<KindInfoBean>()
    private val mOptionZhiye = KindInfoBean()
    val mListKindYueshouru = ArrayList<KindInfoBean>()
    val mOptionYueshouru = KindInfoBean()

    //按区县名查找当前位置在省市区列表中的下标
    private fun initAddressOption(address: String) {
        // Does nothing for an empty district name. The walk over the three-level area tree runs on
        // an executor, compares each third-level name with address, and return@loop1 exits the run
        // block, ending all three loops at the first match. A match at [3][1][5] sets
        // option1..option3 to 3, 1, 5 and option1Jiguan to 3.
        if (address.isNotEmpty()) {
            OptionData.getAreaList(getMContext())
            ExecutorObj.newExecutorService().execute {
                val size = OptionData.areaList1.size
                run loop1@{
                    (0 until size).forEach { i1 ->
                        val area1 = OptionData.areaList1[i1]
                        val size2 = area1.child.size
                        (0 until size2).forEach { i2 ->
                            val area2 = area1.child[i2]
                            val size3 = area2.child.size
                            (0 until size3).forEach { i3 ->
                                val area3 = area2.child[i3]
                                if (area3.name == address) {
                                    // Applied on the UI thread, and only to pickers the user has
                                    // not already chosen from.
                                    getMContext().runOnUiThread {
                                        if (province.isEmpty()) {
                                            option1 = i1
                                            option2 = i2
                                            option3 = i3
                                        }
                                        if (provinceJiguan.isEmpty()) option1Jiguan = i1
                                    }
                                    return@loop1
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Defaults to 2; uploadInfo overwrites it before each submission.
     */
    private var paymentType = 2//0：支付宝支付    1：微信支付    2：余额支付

    /**
     * Opens a two-item picker preselected at optionSex; the choice writes both the label and the
     * index, so 0 is 男 and 1 is 女.
     */
    private fun changeSex(textView: TextView) {
        AppUtil.hideInput(getMContext() as Activity)

        if (mListSex.isEmpty()) {
            mListSex.add("男")
            mListSex.add("女")
        }
        PickerDialogUtil.initStringPickerView(getMContext(), optionSex, mListSex, object : OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, option4: Int, v: View?) {
                textView.text = mListSex[options1]
                optionSex = options1
            }
        }, "选择性别", R.color.black).show()
    }

    //用户选择省市区
    internal fun showChoose(textView: TextView, title: String, isJiguan: Boolean) {
        AppUtil.hideInput(getMContext() as Activity)

        OptionData.getAreaList(getMContext())

        // For native place only areaList1 is passed, giving a province-only picker that reads and
        // writes the Jiguan indexes. For residence all three levels are passed and the text
        // becomes district · city; options (2, 0, 4) show areaList3[2][0][4] then areaList2[2][0].
        // The indexes are saved so the picker reopens on the last choice.
        PickerDialogUtil.initCityPickView(getMContext(), if (isJiguan) option1Jiguan else option1, if (isJiguan) option2Jiguan else option2,
            if (isJiguan) option3Jiguan else option3, OptionData.areaList1, if (isJiguan) null else OptionData.areaList2, if (!isJiguan) OptionData.areaList3 else null,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, option4: Int, v: View?) {
                    //返回的分别是三个级别的选中位置
                    if (isJiguan) {
                        val provinceName = OptionData.areaList1[options1].getName()
                        provinceJiguan = OptionData.areaList1[options1].getName()
                        textView.text = provinceName
                        option1Jiguan = options1
                    } else {
                        val area3 = OptionData.areaList3[options1][options2][options3]
                        val addressStr = area3.getName() + " · " + OptionData.areaList2[options1][options2].getName()
                        province = OptionData.areaList1[options1].getName()
                        city = OptionData.areaList2[options1][options2].getName()
                        county = OptionData.areaList3[options1][options2][options3].getName()
                        textView.text = addressStr
                        option1 = options1
                        option2 = options2
                        option3 = options3
                    }
                }
            }, title, R.color.black).show()
    }

    private fun requestPay(type: Int) {
        paySuccess()
    }

    /**
     * Empty payment parameters mean no external payment: for Alipay (0) or WeChat (1) that is a
     * failure toast, and for balance (2) the submission is complete and paySuccess runs. With
     * parameters present, a paymentType other than 0 or 1 does nothing.
     */
    private fun dealPay(data: String?) {
        if (data.isNullOrEmpty()) {
            if (paymentType == 0 || paymentType == 1)//支付
                showToast(getMContext(), "支付失败")
            else
                paySuccess()
            return
        }
        when (paymentType) {
            0 -> {//支付宝
                if (AppUtilJava.checkAliPayInstalled(getMContext())) {
                    // Alipay payV2 blocks until its payment UI returns, so it runs on its own
                    // thread. DealPayRunnable hands the result back to paySuccess on the UI thread.
                    Thread(DealPayRunnable(this, data)).start()
                } else {
                    showToast(getMContext(), "需要安装支付宝应用")
                }
            }
            1 -> {//微信
                // The PayReq is built on a worker thread. Both lower-case and camel-case keys are
                // accepted; when both appear, the camel-case one is read later and wins. extData
                // is the fragment's hashCode, since the lambda has no this of its own, so eventPay
                // can match the result.
                val msgApi = WXAPIFactory.createWXAPI(
                    getMContext().applicationContext,
                    "YOUR_WECHAT_APP_ID",
                    true
                )
                if (msgApi.isWXAppInstalled) {
                    Thread(
                        Runnable {
                            // 将该app注册到微信
                            msgApi.registerApp("YOUR_WECHAT_APP_ID")
                            val req = PayReq()
                            val jsonObject = JSONObject(data)
                            req.appId = "YOUR_WECHAT_APP_ID"
                            if (jsonObject.has("partnerid"))
                                req.partnerId = jsonObject.getString("partnerid")
                            if (jsonObject.has("partnerId"))
                                req.partnerId = jsonObject.getString("partnerId")
                            if (jsonObject.has("prepayid"))
                                req.prepayId = jsonObject.getString("prepayid")
                            if (jsonObject.has("prepayId"))
                                req.prepayId = jsonObject.getString("prepayId")
                            if (jsonObject.has("noncestr"))
                                req.nonceStr = jsonObject.getString("noncestr")
                            if (jsonObject.has("nonceStr"))
                                req.nonceStr = jsonObject.getString("nonceStr")
                            if (jsonObject.has("timestamp"))
                                req.timeStamp = jsonObject.getString("timestamp")
                            if (jsonObject.has("timeStamp"))
                                req.timeStamp = jsonObject.getString("timeStamp")
                            if (jsonObject.has("package"))
                                req.packageValue = jsonObject.getString("package")
                            if (jsonObject.has("packageValue"))
                                req.packageValue = jsonObject.getString("packageValue")
                            if (jsonObject.has("sign"))
                                req.sign = jsonObject.getString("sign")
                            req.extData = hashCode().toString()
                            LogUtil.show("==req.extData:${req.extData}", "WxPayEvent")
                            // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                            msgApi.sendReq(req)
                        }).start()

                } else {
                    showToast(getMContext(), "需要安装微信应用")
                }
            }
        }
    }

    private var tipMsg = ""
    /**
     * Shows the server's message, or 资料已提交 when it is empty, unless isShowToast is false; then
     * posts UpdateUserInfoEvent tagged with this fragment's hashCode, opens MainActivity and
     * finishes the host activity.
     */
    internal fun paySuccess(isShowToast: Boolean = true) {
        if (isShowToast) {
            if (tipMsg.isNotEmpty()) showToastCenterText(getMContext(), tipMsg) else showToastCenterText(
                getMContext(), "资料已提交"
            )
        }
        EventBusUtil.post(UpdateUserInfoEvent(hashCode().toString()))
        MainActivity.newInstance(getMContext())
        getMContext().finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:${eventBus.extData}", "WxPayEvent")
        // Only results of type 1 tagged with this fragment's hashCode are handled; errCode 0 is
        // success, -2 is a user cancel and anything else is a failure.
        if (eventBus.extData == hashCode().toString() && eventBus.type == 1) {
            if (eventBus.errCode == 0) {
                paySuccess()
            } else if (eventBus.errCode == -2) {
                showToast(getMContext(), "取消支付")
            } else {
                showToast(getMContext(), "支付失败")
            }
        }
    }

    /**
     * Builds a horizontal video strip over dataList. Each item is fixed at 120×213 dp, with a 6 dp
     * right margin when its params support margins; the list has 8 dp padding that items can
     * scroll into because clipToPadding is false. Thumbnails are videoUrl plus getOssVodThumb().
     */
    private fun initMainRecyclerAdapter(rv: RecyclerView, dataList: java.util.ArrayList<VideoInfoJson>, isDaitijiao: Boolean): BaseRecyclerAdapter<VideoInfoJson> {
        lateinit var mAdapter: BaseRecyclerAdapter<VideoInfoJson>
        val itemSpace = AppUtil.dp2px(6f)
        rv.clipToPadding = false
        rv.setPadding(AppUtil.dp2px(8f), AppUtil.dp2px(8f), AppUtil.dp2px(8f), AppUtil.dp2px(8f))
        mAdapter = object : BaseRecyclerAdapter<VideoInfoJson>(
            R.layout.mine_item_vod_list_user_info_update_tip,
            dataList
        ) {
            override fun onBindViewHolder(holder: ViewHolder, data: VideoInfoJson, position: Int) {
                holder.itemView.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = AppUtil.dp2px(120f)
                    height = AppUtil.dp2px(213f)
                    (this as? ViewGroup.MarginLayoutParams)?.apply {
                        rightMargin = itemSpace
                    }
                }
                setImageURLRound(holder.getViewById(R.id.img_bg), data.videoUrl + getOssVodThumb(), AppUtil.dp2px(6f))
                holder.getViewById<ImageView>(R.id.playImg).visibility = View.GONE

                holder.getViewById<ImageView>(R.id.status_icon).visibility = View.GONE
                holder.getViewById<ImageView>(R.id.v_tag).visibility = View.GONE
            }

        }
        // Tapping plays that single video: a one-item DataInfoBean list carrying cover and URL,
        // flagged isLocalVod, is handed to VideoPlayFragmentActivity.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val data0 = dataList[position]
                val dataInfo = ArrayList<DataInfoBean>()
                val vodCover = DataInfoBean()//封面
                vodCover.photo = data0.videoUrl + getOssVodThumb()
                vodCover.url = data0.videoUrl
                dataInfo.add(vodCover)
                val param = VideoPlayFragmentActivity.VodRequestParamsEvent().also {
                    it.listInfo = dataInfo
                    it.isLocalVod = true
                }
                VideoPlayFragmentActivity.newInstance(getMContext(), -1, param)

            }
        })
        val manager = LinearLayoutManager(getMContext())
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rv.itemAnimator?.changeDuration = 0//取消局部刷新的闪烁动画
        rv.layoutManager = manager
        rv.adapter = mAdapter
        return mAdapter
    }

    /**
     * Generic list picker: it preselects optionInfo.option, and on confirm shows
     * listKind[options1].name and stores options1 in optionInfo. Choosing index 2 of the education
     * list shows 大专, and the picker reopens on it.
     */
    private fun showChoose(listKind: ArrayList<KindInfoBean>, optionInfo: KindInfoBean, textView: LayoutTextWithContent) {
        val optionsPickerView = PickerDialogUtil.initStringPickerViewMuch(getMContext(), optionInfo.option, listKind)
        optionsPickerView.setOnOptionsSelectListener { options1, option2, options3, option4, v ->
            textView.setContentStr(listKind[options1].name)
            optionInfo.option = options1
        }
        optionsPickerView.show()
    }

    private fun requestGetYyzzInfo(photo: String) {}

    /**
     * Local paths of the picked identity-card and licence images, handed back to their widgets in
     * onActivityResult; headIcon holds the head image path, or the OSS file name once uploadPhoto
     * has uploaded it.
     */
    private var headIconJust = ""
    private var headIconBack = ""
    private var headIconJustJsz = ""
    private var headIconBackJsz = ""
    private var headIcon = ""
}
