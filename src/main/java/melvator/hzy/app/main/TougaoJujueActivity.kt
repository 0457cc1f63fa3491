/*
 * Shows a form for rejecting a submission: the user picks one or more fixed reasons, writes up to
 * 50 characters of text and attaches up to 4 photos. The confirm click checks the text and then
 * calls requestUploadPhoto on the photo view, but the rejection itself is sent from eventInfo.
 * eventInfo runs when a PhotoSelectEvent arrives whose eventType is this activity's hashCode and
 * whose requestCode is 188. On success it posts a refresh event and opens MainActivity. The five
 * ids passed to newInstance are read in onCreate and sent unchanged with the request.
 */
package melvator.hzy.app.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.luck.picture.lib.PictureSelector

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutPhotoSelect
import hzy.app.networklibrary.view.TextViewApp

import java.util.ArrayList

import melvator.hzy.app.MainActivity
import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity
import melvator.hzy.app.util.isNoLoginToLogin

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *拒绝理由或类型
 */
class TougaoJujueActivity : AppBaseActivity() {

    companion object {
        /**
         * Opens the screen only when isNoLoginToLogin returns true, and otherwise does nothing.
         * The extra keys here must match those read in onCreate, or the fields stay at 0.
         */
        fun newInstance(
            mContext: BaseActivity,
            objectId: Int,
            solicitationId: Int,
            infoId: Int,
            uid: Int,
            type: Int = 0
        ) {

            if (!mContext.isNoLoginToLogin()) return

            mContext.startActivity(
                Intent(mContext, TougaoJujueActivity::class.java)
                    .putExtra("infoId", infoId)
                    .putExtra("uid", uid)
                    .putExtra("solicitationId", solicitationId)
                    .putExtra("objectId", objectId)
                    .putExtra("type", type)
            )
        }
    }

    /**
     * These start at 0 and serve as the getIntExtra defaults, so a missing extra leaves 0.
     */
    private var uid = 0
    private var infoId = 0
    private var objectId = 0
    private var solicitationId = 0
    private var type = 0

    override fun getLayoutId() = R.layout.main_activity_taogao_jujue

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * The extras are read before super.onCreate, so the fields are already filled for anything the
     * base class runs during that call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        intent.let {
            uid = it.getIntExtra("uid", uid)
            infoId = it.getIntExtra("infoId", infoId)
            solicitationId = it.getIntExtra("solicitationId", solicitationId)
            objectId = it.getIntExtra("objectId", objectId)
            type = it.getIntExtra("type", type)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        val contentEditLayout = findViewById<FrameLayout>(R.id.yijian_edit_layout)
        val contentEdit = findViewById<EditTextApp>(R.id.yijian_edit)
        val textNumTip = findViewById<TextViewApp>(R.id.text_num_tip)

        // Caps the description at 50 characters, and the counter shows the same number.
        setLengthFilter(contentEditLayout, 50, contentEdit, textNumTip)

        findViewById<LayoutHeader>(R.id.layout_header).setTitle("拒绝理由")
        findViewById<TextViewApp>(R.id.confirm_text).text =
            getString(R.string.tijiao_str)
        findViewById<AutoLineLayout>(R.id.auto_layout).visibility = View.GONE
        val mProblemRecyclerView = findViewById<RecyclerView>(R.id.recycler_view_jubao)
        // The adapter is attached while mListProblem is still empty. initAutoLayout then fills the
        // list and calls notifyDataSetChanged, which makes the rows appear.
        mAdapterProblem = mProblemRecyclerView.initMainRecyclerAdapter(mListProblem)
        initAutoLayout()

        findViewById<TextViewApp>(R.id.tupian_xianzhi_text).text =
            getString(
                R.string.jubao_tupian_xianzhi_format,
                4.toString()
            )
        // Request code 188 here matches the code checked in onActivityResult and eventInfo. The 4
        // also appears in the limit text set just above.
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).initData(
            getMContext(),
            4,
            188,
            findViewById<TextViewApp>(R.id.photo_num_tip_text),
            AppUtil.displayW,
            4,
            R.drawable.add_img_bg
        )

        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Ignores rapid repeat taps so the upload and submit are not started twice.
                if (AppUtil.isFastClick()) return
                // A true result from the match check stops the submit. The toast asks the user to
                // remove runs of five or more letters or digits.
                if (AppUtil.setMatchContentLimitNum(
                        getMContext(),
                        findViewById<EditTextApp>(R.id.yijian_edit).text,
                        findViewById<EditTextApp>(R.id.yijian_edit).editableText,
                        R.color.orange_f6b00
                    )
                ) {
                    getMContext().showToast("文字描述不允许连续出现5位及以上字母或数字，请修改")
                    return
                }
                // Starts the photo upload. The rejection request is sent later, from eventInfo.
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(
                    getMContext()
                )
            }
        })
    }

    //处理文笔描述
    private fun setLengthFilter(
        contentEditLayout: View,
        length: Int,
        contentEdit: EditText,
        textNumTip: TextView
    ) {
        // Tapping anywhere in the surrounding frame clears the current focus and opens the
        // keyboard on contentEdit, so the whole box acts as the input target.
        contentEditLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getMContext().window.decorView.clearFocus()
                EditTextUtil.showSoft(getMContext(), contentEdit)
            }
        })

        AppUtil.setInputFilterEmoji(contentEdit, length)

        // The counter starts at "0/50" but is hidden. afterTextChanged still updates it on every
        // change.
        textNumTip.text = "0/$length"
        textNumTip.visibility = View.GONE
        contentEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // On every edit the counter is refreshed, for example 12 characters gives "12/50". The
            // old highlights are then removed and reapplied against the current text.
            override fun afterTextChanged(s: Editable?) {
                LogUtil.show("afterTextChanged正则匹配  contentEdit.text：${contentEdit.text}")
                textNumTip.text = "${contentEdit.text.length}/$length"
                s?.let {
                    if (!contentEdit.text.isNullOrEmpty()) {
                        // Old ForegroundColorSpans are stripped first so that a highlight does not
                        // remain after the text no longer matches.
                        val spans = contentEdit.text.getSpans(
                            0, contentEdit.text.length,
                            ForegroundColorSpan::class.java
                        )
                        if (!spans.isNullOrEmpty()) {
                            for (span in spans)
                                contentEdit.text.removeSpan(span)
                        }

                        AppUtil.setMatchContentLimitNum(
                            getMContext(),
                            contentEdit.text,
                            s,
                            R.color.orange_f6b00
                        )
                    }
                }
            }
        })
    }


    /**
     * Only request code 188 with RESULT_OK is handled, and a null data intent is ignored. Each
     * picked media path becomes a PhotoListBean, and the list is handed to the photo view.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            when (requestCode) {
                188 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        val mediaList = PictureSelector.obtainMultipleResult(data)
                        val listPhoto = ArrayList<PhotoListBean>()
                        for (i in mediaList.indices) {
                            val mPhotoBean = PhotoListBean()
                            mPhotoBean.setPhotoPath(mediaList[i].path)
                            listPhoto.add(mPhotoBean)
                        }
                        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(
                            getMContext(),
                            listPhoto,
                            findViewById<TextViewApp>(R.id.photo_num_tip_text)
                        )
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) { //打开 选择照片页面的发布
        // The hashCode comparison keeps this screen from reacting to photo events meant for other
        // screens.
        if (getMContext().hashCode().toString() == event.eventType) {
            when (event.requestCode) {
                188 -> {
                    requestUpdateData()
                }
            }
        }
    }

    /**
     * The adapter is created in initView, so it is null only before that call.
     */
    private var mAdapterProblem: BaseRecyclerAdapter<KindInfoBean>? = null
    private val mListProblem = ArrayList<KindInfoBean>()
    private fun initAutoLayout() {
        mListProblem.clear()
        // There are four fixed reasons, and the first one starts selected. Together with the click
        // rule in the adapter, this keeps at least one reason always selected.
        val strArray = arrayOf("不符合征稿要求", "人像与防伪头像不符", "一稿多投/视频同质化/恶意投稿套现", "其他违规")
        for (i in strArray.indices) {
            mListProblem.add(KindInfoBean().apply {
                isSelectBase = i == 0
                name = strArray[i]
            })
        }
        mAdapterProblem?.notifyDataSetChanged()
    }

    /**
     * Shows the loading dialog before the request is built.
     */
    private fun requestUpdateData() {
        getMContext().showDialogLoading(true)
        // This local shadows the type field. It collects the selected names joined by commas, for
        // example the first and fourth reasons give "不符合征稿要求,其他违规". Because one reason is always
        // selected, the null branch below is not reached from this screen.
        var type = ""
        mListProblem.forEach {
            if (it.isSelectBase) {
                type = if (type.isEmpty())
                    it.name
                else
                    type + "," + it.name
            }
        }

        // Sends the ids from the intent, the literal 2, the reasons, the current text and the
        // photo list from LayoutPhotoSelect.getPhoto.
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi()
                .chuliTougao(
                    objectId,
                    solicitationId,
                    infoId,
                    uid,
                    2,
                    if (type.isEmpty()) null else type,
                    findViewById<EditTextApp>(R.id.yijian_edit).text.toString(),
                    findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).getPhoto()
                ),
            getMContext(), this,
            object : HttpObserver<String>(getMContext()) {
                // On success it runs the shared success handler, shows the server message, posts
                // RefreshSimpleNotifyEvent so MainTabFragment can refresh, and opens MainActivity.
                override fun next(data: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(
                        getMContext(), this@TougaoJujueActivity,
                        null, 1
                    )
                    getMContext().showToastCenterText(data.msg)
                    EventBusUtil.post(
                        MainTabFragment.RefreshSimpleNotifyEvent()
                    )
                    MainActivity.newInstance(getMContext())
                }

                // Failures go to the shared error handler with the same trailing 1 used on
                // success.
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        getMContext(),
                        this@TougaoJujueActivity,
                        errorInfo,
                        null,
                        1
                    )
                }
            })
    }

    /**
     * 列表适配器
     */
    private fun RecyclerView.initMainRecyclerAdapter(list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        // Each row shows the reason name, and its layout is selected according to isSelectBase so
        // the item background reflects the choice.
        val adapter = object :
            BaseRecyclerAdapter<KindInfoBean>(R.layout.main_item_jubao_item_list, list) {

            override fun getViewHolder(itemView: View): RecyclerView.ViewHolder {
                return MainViewHolder(itemView)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[position]
                    itemView.findViewById<LinearLayout>(R.id.jubao_item_layout).isSelected =
                        bean.isSelectBase
                    itemView.findViewById<TextViewApp>(R.id.content_text_jubao).text =
                        bean.getName()
                }
            }
        }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            // Counts the selected items first. With more than one selected, a tap toggles the
            // tapped item. With exactly one selected, a tap can only select, so the last selected
            // reason cannot be cleared. For example, if only "其他违规" is selected, tapping it does
            // nothing. Tapping another reason then selects it, and after that either one can be
            // deselected.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                var runTime = 0 //已选中的数量
                list.forEach {
                    if (it.isSelectBase) runTime++
                }

                val bean = list[position]
                if (runTime > 1) bean.isSelectBase = !bean.isSelectBase
                else if (!bean.isSelectBase) bean.isSelectBase = true

                // The whole list is refreshed because one tap can change the state that the rule
                // above depends on.
                adapter.notifyDataSetChanged()
            }
        })

        val manager = LinearLayoutManager(getMContext())
        manager.orientation = LinearLayoutManager.VERTICAL
        // A zero change duration makes the full refresh redraw the rows without a change
        // animation.
        itemAnimator?.changeDuration = 0
        layoutManager = manager
        this.adapter = adapter
        return adapter
    }
}
