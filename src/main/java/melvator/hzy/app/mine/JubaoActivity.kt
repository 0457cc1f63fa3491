/*
 * Runs a report screen for a user or related profile, opened through newInstance with an objectId,
 * a type from the companion constants and a header title. initView builds the reason list for that
 * type, sets up the description box and photo picker, and loads the reported user's header before
 * the page is shown. Submitting is two steps: the confirm button asks LayoutPhotoSelect to upload
 * the photos, and the matching PhotoSelectEvent then triggers requestUpdateData. That call sends
 * the selected reasons, the text, the photos and the type, then closes the screen on success. A
 * block toggle on the header can separately send a request that blocks the reported user.
 */
package melvator.hzy.app.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.luck.picture.lib.PictureSelector

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.basbean.ResultBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutPhotoSelect
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity
import melvator.hzy.app.message.MessageListFragment
import melvator.hzy.app.util.isNoLoginToLogin

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 有奖举报页面
 */
class JubaoActivity : AppBaseActivity() {
    /**
     * Adapter over mListProblem. It is assigned in initView before initAutoLayout runs, so the
     * notify call at the end of that method reaches a live adapter.
     */
    private var mAdapterProblem: BaseRecyclerAdapter<KindInfoBean>? = null
    /**
     * Id of the reported target, taken from the "objectId" extra. It is used for the user info
     * lookup, the block request and the report itself.
     */
    private var objectId = 0
    /**
     * One of the TYPE_* constants. It picks the reason list, whether the block toggle is shown,
     * which avatar is displayed, and it is sent with the report.
     */
    private var type = 0
    private var title = ""
    override fun getLayoutId(): Int {
        return R.layout.mine_activity_jubao
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * True for all four TYPE_* values, so only an unknown type skips the user info request in
     * requestData.
     */
    private val isFromJubaoUser: Boolean
        private get() = type == TYPE_PERSON || type == TYPE_PERSON_HONGNIANG || type == TYPE_PERSON_TOUGAOREN || type == TYPE_PERSON_MINGPIANJIA
    private val isFromPerson: Boolean
        private get() = type == TYPE_PERSON || type == TYPE_PERSON_MINGPIANJIA
    private val isFromHongniang: Boolean
        private get() = type == TYPE_PERSON_HONGNIANG
    private val isFromTougaoren: Boolean
        private get() = type == TYPE_PERSON_TOUGAOREN

    /**
     * The extras are read before super.onCreate. Anything the base onCreate triggers that reads
     * objectId, type or title then sees the launch values, not the defaults 0, 0 and "".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        objectId = intent.getIntExtra("objectId", objectId)
        type = intent.getIntExtra("type", type)
        title = intent.getStringExtra("title") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        // The description accepts at most 500 characters. The counter under it is kept up to date
        // but starts hidden.
        setLengthFilter(findViewById(R.id.yijian_edit_layout), 500, findViewById(R.id.yijian_edit), findViewById(R.id.text_num_tip))
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        findViewById<TextViewApp>(R.id.confirm_text).text = getString(R.string.tijiao_str)
        findViewById<AutoLineLayout>(R.id.auto_layout).visibility = View.GONE
        // The block toggle appears for TYPE_PERSON, TYPE_PERSON_TOUGAOREN and
        // TYPE_PERSON_MINGPIANJIA, and is hidden for TYPE_PERSON_HONGNIANG.
        findViewById<TextViewApp>(R.id.pingbi_tip_text).visibility = if (type == TYPE_PERSON || type == TYPE_PERSON_TOUGAOREN || type == TYPE_PERSON_MINGPIANJIA) View.VISIBLE else View.GONE
        val recyclerViewProblem = findViewById<RecyclerView>(R.id.recycler_view_jubao)
        mAdapterProblem = initMainRecyclerAdapter(recyclerViewProblem, mListProblem)
        initAutoLayout()
        // 图片选择
        findViewById<TextViewApp>(R.id.tupian_xianzhi_text).text = getString(R.string.jubao_tupian_xianzhi_format, 4.toString())
        // Allows up to 4 photos with request code 188. The same 188 is checked in onActivityResult
        // and eventInfo, so all three must stay equal.
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).initData(mContext, 4, 188, findViewById<TextViewApp>(R.id.photo_num_tip_text), AppUtil.displayW, 4, R.drawable.add_img_bg)
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Drops rapid repeat taps so the upload, and the report after it, is not started
                // twice.
                if (AppUtil.isFastClick()) {
                    return
                }
                // Only starts the photo upload. The report itself is sent from eventInfo once the
                // upload's PhotoSelectEvent arrives.
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(mContext)
            }
        })
        initData()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Retrying repeats the first load: the loading state is shown, then the same request is made
     * again.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        // Known report types load the reported user first. Any other type goes straight to the
        // common success handling without a network call.
        if (isFromJubaoUser) {
            requestUserInfo()
        } else {
            BaseRequestUtil.nextInfoCommon(mContext, this, null)
        }
    }

    /**
     * 获取被举报人的信息
     */
    private fun requestUserInfo() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfo(objectId), mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
            public override fun next(t: BaseResponse<PersonInfoBean>) {
                // The common success handling runs before the header is filled. A response with
                // null data still ends loading, but it leaves the header empty.
                BaseRequestUtil.nextInfoCommon(mContext, this@JubaoActivity, null)
                val info = t.data
                if (info != null) {
                    initViewDataUser(info)
                }
            }

            public override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@JubaoActivity, errorInfo, null)
            }
        })
    }

    private fun initViewDataUser(info: PersonInfoBean) {
        AppUtil.getPhotoRealList(info.headIcon)
        val realPhotoList: ArrayList<String>
        // The avatar source follows the type. Person and business-card types use singleInfo, the
        // matchmaker type uses matchmakerInfo, and the contributor type uses the top-level
        // headIcon.
        realPhotoList = if (isFromPerson) {
            AppUtil.getPhotoRealList(info.singleInfo.headIcon)
        } else if (isFromHongniang) {
            AppUtil.getPhotoRealList(info.matchmakerInfo.headIcon)
        } else {
            AppUtil.getPhotoRealList(info.headIcon)
        }
        // The first real photo is used when there is one; otherwise the default avatar is shown,
        // both with 8dp rounded corners.
        if (!realPhotoList.isEmpty()) {
            findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(realPhotoList.get(0), AppUtil.dp2px(8f))
        } else {
            findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(R.drawable.morentouxiang_update, AppUtil.dp2px(8f))
        }
        findViewById<TextViewApp>(R.id.id_text_jubao).text = "被举报人ID：" + info.username
        // isShield 0 means not blocked. Any other value shows the toggle as selected.
        findViewById<TextViewApp>(R.id.pingbi_tip_text).isSelected = if (info.isShield == 0) false else true
        findViewById<TextViewApp>(R.id.pingbi_tip_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The toggle flips before the request is sent. The error path in requestLahei
                // flips it back, so the UI matches the server when the call fails.
                findViewById<TextViewApp>(R.id.pingbi_tip_text).isSelected = !findViewById<TextViewApp>(R.id.pingbi_tip_text).isSelected()
                requestLahei()
            }
        })
    }

    // 处理拉黑操作
    private fun requestLahei() {
        // Sends the current user id together with objectId. The same call is made on every tap,
        // whichever state the toggle is in.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.laheiPerson(getUserId(mContext), objectId), mContext, this, object : HttpObserver<ResultBean>(mContext) {
            public override fun next(t: BaseResponse<ResultBean>) {
                // On success, an event is posted so a message list built with
                // MessageListFragment's event can refresh.
                EventBusUtil.post(MessageListFragment.RefreshMsgListEvent())
            }

            public override fun error(errorInfo: String) {
                findViewById<TextViewApp>(R.id.pingbi_tip_text).isSelected = !findViewById<TextViewApp>(R.id.pingbi_tip_text).isSelected()
                mContext.showToastCenterText(errorInfo)
            }
        })
    }

    /**
     * Wires a text box with a character limit and a live counter. Tapping the surrounding layout
     * clears focus from the whole window, then opens the keyboard on this field.
     */
    private fun setLengthFilter(contentEditLayout: View, length: Int, contentEdit: EditText, textNumTip: TextView) {
        contentEditLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mContext.getWindow().getDecorView().clearFocus()
                EditTextUtil.showSoft(mContext, contentEdit)
            }
        })
        AppUtil.setInputFilterEmoji(contentEdit, length)
        textNumTip.text = "0/$length"
        textNumTip.visibility = View.GONE
        contentEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The counter is rebuilt from the field's current length, e.g. 12 characters with
                // a limit of 500 gives "12/500".
                textNumTip.text = "" + contentEdit.text.length + "/" + length
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 188 that carry data are handled. A cancelled pick or
        // another request code is ignored.
        if (data != null && requestCode == 188) {
            if (resultCode == Activity.RESULT_OK) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                val list: ArrayList<PhotoListBean> = ArrayList<PhotoListBean>()
                // Each picked item becomes a PhotoListBean holding only its path, and the whole
                // list is handed to the photo layout.
                for (local in selectList) {
                    val photoListBean = PhotoListBean()
                    photoListBean.photoPath = local.path
                    list.add(photoListBean)
                }
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(mContext, list, findViewById<TextViewApp>(R.id.photo_num_tip_text))
            }
        }
    }

    /**
     * 选择照片回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // The eventType must equal this activity's hashCode as a string, and the requestCode must
        // be 188. This ignores upload events from other screens or pickers.
        if (mContext.hashCode().toString().equals(event.eventType) && event.requestCode == 188) {
            requestUpdateData()
        }
    }

    /**
     * 初始化举报原因列表
     */
    private fun initAutoLayout() {
        // mListProblem is cleared and refilled in place because the adapter holds this same list
        // object.
        mListProblem.clear()
        val personProblem = arrayOf("文字介绍过于随意，缺乏诚意", "图文/视频内容包含广告/敏感/隐私等违禁内容", "视频质量差（过度晃动、模糊、杂音等）", "视频缺乏诚意（躺卧拍摄/环境杂乱/过度使用特效/无人像）", "其它引人不适或违禁内容", "同质化视频作品")
        val hongniangProblem = arrayOf("包含广告、违禁内容", "恶意篡改发布", "发布到非指定平台或链接", "用于非礼物约平台的宣传", "其他违规情况")
        val jubaoUser = arrayOf("人像与防伪头像不符", "一稿多投/视频同质化/恶意投稿套现", "其他违规")
        val mingpianjia = arrayOf("存在欺诈行为", "不文明言行", "推销行为", "索要钱财红包行为", "其它违规违法行为")
        // Each branch loads one array and marks only its first entry as selected. An unknown type
        // falls back to the person list.
        if (type == TYPE_PERSON_HONGNIANG) {
            for ((index, probem) in hongniangProblem.withIndex()) {
                val bean = KindInfoBean()
                bean.isSelectBase = index == 0
                bean.name = probem
                mListProblem.add(bean)
            }
        } else if (type == TYPE_PERSON) {
            for ((index, probem) in personProblem.withIndex()) {
                val bean = KindInfoBean()
                bean.isSelectBase = index == 0
                bean.name = probem
                mListProblem.add(bean)
            }
        } else if (type == TYPE_PERSON_TOUGAOREN) {
            for ((index, probem) in jubaoUser.withIndex()) {
                val bean = KindInfoBean()
                bean.isSelectBase = index == 0
                bean.name = probem
                mListProblem.add(bean)
            }
        } else if (type == TYPE_PERSON_MINGPIANJIA) {
            for ((index, probem) in mingpianjia.withIndex()) {
                val bean = KindInfoBean()
                bean.isSelectBase = index == 0
                bean.name = probem
                mListProblem.add(bean)
            }
        } else {
            for ((index, probem) in personProblem.withIndex()) {
                val bean = KindInfoBean()
                bean.isSelectBase = index == 0
                bean.name = probem
                mListProblem.add(bean)
            }
        }
        mAdapterProblem?.notifyDataSetChanged()
    }

    /**
     * 上传数据
     */
    private fun requestUpdateData() {
        // Builds kindIds by joining the names of selected reasons with commas. For example, if the
        // first and third of three reasons are selected, the value is "first,third". An empty
        // result is sent as null.
        mContext.showDialogLoading(true)
        var kindIds = ""
        for (bean in mListProblem) {
            if (bean.isSelectBase) {
                if (kindIds.isEmpty()) {
                    kindIds = bean.name
                } else {
                    kindIds = kindIds + "," + bean.name
                }
            }
        }
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.jubao(getUserId(mContext), if (kindIds.isEmpty()) null else kindIds, objectId, findViewById<EditTextApp>(R.id.yijian_edit).getText().toString(), findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).getPhoto(), type), mContext, this, object : HttpObserver<String>(mContext) {
            public override fun next(t: BaseResponse<String>) {
                // On success, the server message is shown and the screen closes. Both handlers
                // pass an extra 1 to the common handlers, unlike the loading calls.
                BaseRequestUtil.nextInfoCommon(mContext, this@JubaoActivity, null, 1)
                mContext.showToastCenterText(t.msg)
                finish()
            }

            public override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@JubaoActivity, errorInfo, null, 1)
            }
        })
    }

    private fun requestKindList() {
    }

    private fun initViewData(data: List<KindInfoBean>?) {}
    /**
     * Backing list shared with the adapter. Every change to it must be followed by a notify call
     * on the adapter.
     */
    private val mListProblem = ArrayList<KindInfoBean>()
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        // Nested scrolling is turned off so the list scrolls with the rest of the page instead of
        // on its own.
        recyclerView.setNestedScrollingEnabled(false)
        val mAdapter: BaseRecyclerAdapter<KindInfoBean> = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.main_item_jubao_item_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder? {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView: View = holder.itemView
                    val mainBean = list[position]
                    val jubaoLayout: LinearLayout = itemView.findViewById(R.id.jubao_item_layout)
                    jubaoLayout.isSelected = mainBean.isSelectBase
                    val textJubao: TextViewApp = itemView.findViewById(R.id.content_text_jubao)
                    textJubao.text = mainBean.name
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // The click keeps at least one reason selected. With more than one selected, the
                // tapped item toggles. With only one selected, tapping it does nothing, while
                // tapping another item adds it. Example: with A alone selected, tapping A leaves
                // A; tapping B gives A and B; tapping A again leaves only B.
                var selcetCount = 0
                for (bean in list) {
                    if (bean.isSelectBase) {
                        selcetCount++
                    }
                }
                val mainBean = list[position]
                if (selcetCount > 1) {
                    mainBean.isSelectBase = !mainBean.isSelectBase
                } else if (!mainBean.isSelectBase) {
                    mainBean.isSelectBase = true
                }
                mAdapter.notifyDataSetChanged()
            }
        })
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // A zero change duration stops the cross-fade animation when notifyDataSetChanged redraws
        // a selected row.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    companion object {
        /**
         * When mContext.isNoLoginToLogin() returns false, nothing is started. Otherwise the three
         * values are passed as extras, and the title defaults to "有奖举报".
         */
        fun newInstance(mContext: BaseActivity, objectId: Int, type: Int, title: String = "有奖举报") {
            if (!mContext.isNoLoginToLogin()) return
            mContext.startActivity(Intent(mContext, JubaoActivity::class.java).putExtra("objectId", objectId).putExtra("type", type).putExtra("title", title))
        }

        /**
         * These values arrive in the "type" extra, select the reason list and avatar, and are sent
         * with the report.
         */
        const val TYPE_PERSON = 0
        const val TYPE_PERSON_HONGNIANG = 1
        const val TYPE_PERSON_TOUGAOREN = 2
        const val TYPE_PERSON_MINGPIANJIA = 3
    }
}
