/*
 * Lets the user record or pick one video, tag it with a category and post the result as an event
 * before closing. On start it loads a list of kinds from the server and splits it: type 3 items
 * are topics, type 4 items are yulu entries and a type 5 item supplies the zijian tip text. Topics
 * and yulu entries are shown three at a time, and the chosen id of each is stored with
 * setVodUploadTopicId or setVodUploadYuluId and read back on the next load. The selected states
 * that initViewType puts on the tab views are shared state: requestUpdateData later reads them to
 * decide the video's type, objectType and objectId. Confirm uploads a local video to OSS first,
 * then posts an UploadVodInfoEvent and finishes; the payment helpers post an UpdateUserInfoEvent
 * and finish when a payment succeeds.
 */
package melvator.hzy.app.mine

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.app.Activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.alipay.sdk.app.PayTask

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.VideoInfoJson
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getVodUploadTopicId
import hzy.app.networklibrary.util.getVodUploadYuluId
import hzy.app.networklibrary.util.setVodUploadTopicId
import hzy.app.networklibrary.util.setVodUploadYuluId
import hzy.app.networklibrary.util.getYulushipinShowHint
import hzy.app.networklibrary.util.getZijianshipinShowHint
import hzy.app.networklibrary.util.setYulushipinShowHint
import hzy.app.networklibrary.util.setZijianshipinShowHint
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.MainViewHolder

import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity
import melvator.hzy.app.common.AppTipDialogFragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class UploadVodActivity : AppBaseActivity() {
    /**
     * Read from the launching intent in onCreate under the key "danshenId"; keeps 0 when that
     * extra is absent.
     */
    private var danshenId = 0

    /**
     * Last type passed to initViewType; AppTipClickListener applies it again after its dialog
     * closes. It starts at 0, the same value as kouboHuatiType, so the topic tab is the default.
     */
    internal var currentViewType = 0
    /**
     * Tab codes that initViewType compares against; kouboHuatiType is 0 and is the tab initView
     * opens on.
     */
    private val kouboYuluType = 1
    private val kouboZijianType = 2
    private val xingxiangPeiyueType = 3
    private var kouboHuatiType = 0

    /**
     * Each adapter reads its window list (mListTopic or mListYulu) directly, so every change to
     * that list is followed by notifyDataSetChanged on the matching adapter.
     */
    private var mAdapterTopic: BaseRecyclerAdapter<KindInfoBean>? = null
    private var mAdapterYulu: BaseRecyclerAdapter<KindInfoBean>? = null
    /**
     * Index in the full list of the last item shown in the window of three; the change buttons
     * advance from it and wrap to 0 past the end.
     */
    private var positionTopic = 0
    private var positionYulu = 0

    /**
     * Holds the local path picked in onActivityResult until an OSS upload succeeds, then the
     * uploaded file name; while empty, confirm only shows a toast.
     */
    private var videoPath = ""
    /**
     * Read from the local file with AppUtil.getLocalVideoDuration when the video is picked and
     * sent unchanged with the record.
     */
    private var videoDuration = 0

    /**
     * The All lists hold every item of their kind from the server; mListTopic and mListYulu are
     * windows of at most three items holding the same objects, so an isSelectBase mark set through
     * a window is also seen in the full list.
     */
    private val mListTopic = ArrayList<KindInfoBean>()
    private val mListTopicAll = ArrayList<KindInfoBean>()
    private val mListYulu = ArrayList<KindInfoBean>()
    private val mListYuluAll = ArrayList<KindInfoBean>()

    /** 支付方式  0:支付宝 1:微信  **/
    private var paymentType = 1

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_upload_vod
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the value is already in place when the base class runs its
        // own creation work.
        danshenId = intent.getIntExtra("danshenId", danshenId)

        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Builds both lists, wires the tab, change, hint, add-video and confirm clicks, then starts
     * the first load. Each tab handler returns early when its tab is already selected, so tapping
     * the current tab does not redo the view setup.
     */
    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("上传视频")

        val recyclerViewTopic = findViewById<RecyclerView>(R.id.recycler_view_huatiwenda)
        mAdapterTopic = initMainRecyclerAdapter(recyclerViewTopic, mListTopic, true)
        val recyclerViewYulu = findViewById<RecyclerView>(R.id.recycler_view_yulushipin)
        mAdapterYulu = initMainRecyclerAdapter(recyclerViewYulu, mListYulu, false)

        initViewType(kouboHuatiType)
        // The koubo tab and the topic sub-tab both choose kouboHuatiType, so entering koubo always
        // lands on the topic sub-tab.
        findViewById<TextViewApp>(R.id.kouboshipin_text).setOnClickListener {
            if (findViewById<TextViewApp>(R.id.kouboshipin_text).isSelected) {
                return@setOnClickListener
            }
            initViewType(kouboHuatiType)
        }
        findViewById<TextViewApp>(R.id.huatiwenda_shipin).setOnClickListener {
            if (findViewById<TextViewApp>(R.id.huatiwenda_shipin).isSelected) {
                return@setOnClickListener
            }
            initViewType(kouboHuatiType)
        }
        findViewById<TextViewApp>(R.id.huatiwenda_change).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (mListTopicAll.isEmpty()) {
                return@setOnClickListener
            }
            // Flags are cleared across the whole list, not just the window, so an item selected
            // earlier and now hidden does not stay marked.
            mListTopicAll.forEach {
                it.isSelectBase = false
            }
            // Fills the window with the three items after positionTopic, wrapping to index 0.
            // Example with 7 items and positionTopic 5: indexes 6, 0 and 1 are shown and
            // positionTopic ends at 1. With only 2 items and positionTopic 1 the slots become 0,
            // 1, 0. The first shown item becomes the selection and its id is stored.
            mListTopic.clear()
            for (i in 0..2) {
                positionTopic++
                if (positionTopic <= mListTopicAll.size - 1) {
                    mListTopic.add(mListTopicAll[positionTopic])
                } else {
                    positionTopic = 0
                    mListTopic.add(mListTopicAll[positionTopic])
                }
            }
            if (mListTopic.isNotEmpty()) {
                mListTopic[0].isSelectBase = true
                mContext.setVodUploadTopicId(mListTopic[0].id)
            }
            mAdapterTopic?.notifyDataSetChanged()
        }

        findViewById<TextViewApp>(R.id.yulushipin_text).setOnClickListener {
            if (findViewById<TextViewApp>(R.id.yulushipin_text).isSelected) {
                return@setOnClickListener
            }
            initViewType(kouboYuluType)
        }
        // The hint image only hides itself and stores that it should stay hidden; see
        // YuluHintClickListener.
        findViewById<ImageView>(R.id.yulushipin_hint_img).setOnClickListener(YuluHintClickListener(this))
        findViewById<TextViewApp>(R.id.yulu_shipin_change).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (mListYuluAll.isEmpty()) {
                return@setOnClickListener
            }
            mListYuluAll.forEach {
                it.isSelectBase = false
            }
            // Same rotation as the topic change button, applied to mListYuluAll, mListYulu and
            // positionYulu.
            mListYulu.clear()
            for (i in 0..2) {
                positionYulu++
                if (positionYulu <= mListYuluAll.size - 1) {
                    mListYulu.add(mListYuluAll[positionYulu])
                } else {
                    positionYulu = 0
                    mListYulu.add(mListYuluAll[positionYulu])
                }
            }
            if (mListYulu.isNotEmpty()) {
                mListYulu[0].isSelectBase = true
                mContext.setVodUploadYuluId(mListYulu[0].id)
            }
            mAdapterYulu?.notifyDataSetChanged()
        }

        findViewById<TextViewApp>(R.id.zijianshipin_text).setOnClickListener {
            if (findViewById<TextViewApp>(R.id.zijianshipin_text).isSelected) {
                return@setOnClickListener
            }
            initViewType(kouboZijianType)
        }
        findViewById<ImageView>(R.id.zijianshipin_hint_img).setOnClickListener(ZijianHintClickListener(this))

        findViewById<TextViewApp>(R.id.xingxiangpeiyueshipin).setOnClickListener {
            if (findViewById<TextViewApp>(R.id.xingxiangpeiyueshipin).isSelected) {
                return@setOnClickListener
            }
            initViewType(xingxiangPeiyueType)
        }

        // Shows the add-video background until a video is picked; onActivityResult clears it and
        // draws the video preview instead.
        findViewById<ImageView>(R.id.header_view_img).setBackgroundResource(R.drawable.add_video_bg)
        // Opens UploadVodDialogFragment, whose choice leads to the camera or the gallery.
        findViewById<ImageView>(R.id.header_view_img).setOnClickListener(UploadVodClickListener())

        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // An empty path means no video has been picked, so nothing is uploaded or posted.
            if (videoPath.isEmpty()) {
                mContext.showToast("请上传视频")
                return@setOnClickListener
            } else {
                // uploadPhoto shows the loading dialog and either uploads the file first or goes
                // straight to requestUpdateData.
                uploadPhoto(videoPath)
            }
        }

        // The load runs last because initViewData writes into the views and adapters set up above.
        initData()
    }

    /**
     * First clears every tab and hides every sub-view, then turns on only what the chosen type
     * needs, so switching tabs never leaves parts of the previous tab visible. The three koubo
     * types select kouboshipin_text together with one sub-tab, a pairing requestUpdateData depends
     * on; xingxiangPeiyueType selects only its own tab. A value matching no branch leaves every
     * tab unselected.
     */
    internal fun initViewType(viewType: Int) {
        currentViewType = viewType

        findViewById<TextViewApp>(R.id.kouboshipin_text).isSelected = false
        findViewById<TextViewApp>(R.id.huatiwenda_shipin).isSelected = false
        findViewById<TextViewApp>(R.id.yulushipin_text).isSelected = false
        findViewById<TextViewApp>(R.id.zijianshipin_text).isSelected = false
        findViewById<TextViewApp>(R.id.xingxiangpeiyueshipin).isSelected = false
        findViewById<TextViewApp>(R.id.huatiwenda_change).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recycler_view_huatiwenda).visibility = View.GONE
        findViewById<TextViewApp>(R.id.yulu_shipin_change).visibility = View.GONE
        findViewById<ImageView>(R.id.yulushipin_hint_img).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recycler_view_yulushipin).visibility = View.GONE
        findViewById<ImageView>(R.id.zijianshipin_hint_img).visibility = View.GONE
        findViewById<TextViewApp>(R.id.zijianshipin_content_tip_text).visibility = View.GONE
        if (viewType == kouboHuatiType) {
            findViewById<TextViewApp>(R.id.kouboshipin_text).isSelected = true
            findViewById<TextViewApp>(R.id.huatiwenda_shipin).isSelected = true
            findViewById<TextViewApp>(R.id.huatiwenda_change).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recycler_view_huatiwenda).visibility = View.VISIBLE
        } else if (viewType == kouboYuluType) {
            findViewById<TextViewApp>(R.id.kouboshipin_text).isSelected = true
            findViewById<TextViewApp>(R.id.yulushipin_text).isSelected = true
            findViewById<TextViewApp>(R.id.yulu_shipin_change).visibility = View.VISIBLE
            // Hint images appear only while the stored flag is true; the hint click listeners set
            // it to false.
            if (mContext.getYulushipinShowHint()) {
                findViewById<ImageView>(R.id.yulushipin_hint_img).visibility = View.VISIBLE
            }
            findViewById<RecyclerView>(R.id.recycler_view_yulushipin).visibility = View.VISIBLE
        } else if (viewType == kouboZijianType) {
            findViewById<TextViewApp>(R.id.kouboshipin_text).isSelected = true
            findViewById<TextViewApp>(R.id.zijianshipin_text).isSelected = true
            if (mContext.getZijianshipinShowHint()) {
                findViewById<ImageView>(R.id.zijianshipin_hint_img).visibility = View.VISIBLE
            }
            findViewById<TextViewApp>(R.id.zijianshipin_content_tip_text).visibility = View.VISIBLE
        } else if (viewType == xingxiangPeiyueType) {
            findViewById<TextViewApp>(R.id.xingxiangpeiyueshipin).isSelected = true
        }
    }

    /**
     * Hides the yulu hint and stores false through setYulushipinShowHint, so later initViewType
     * calls leave the hint hidden.
     */
    internal class YuluHintClickListener constructor(private val context: UploadVodActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            context.findViewById<ImageView>(R.id.yulushipin_hint_img).visibility = View.GONE
            context.mContext.setYulushipinShowHint(false)
        }
    }

    /**
     * Same as YuluHintClickListener, for the zijian hint and its stored flag.
     */
    internal class ZijianHintClickListener constructor(private val context: UploadVodActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            context.findViewById<ImageView>(R.id.zijianshipin_hint_img).visibility = View.GONE
            context.mContext.setZijianshipinShowHint(false)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Shows the loading state over the empty layout and starts the request; retry does the same.
     */
    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * On success the shared success handling runs first, then a non-null list goes to
     * initViewData; a null data field leaves the lists as they were. Failures go to the shared
     * error handling.
     */
    private fun requestData() {
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().kindListUploadVod(),
                mContext, this, object : HttpObserver<List<KindInfoBean>>(mContext) {
            override fun next(t: BaseResponse<List<KindInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@UploadVodActivity, null)
                t.data?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@UploadVodActivity, errorInfo, null)
            }
        })
    }

    /**
     * Rebuilds both windows from scratch, so a later load does not add duplicates. A saved id of 0
     * counts as no saved choice. When the saved id is found, the window starts at the first index
     * of its group of three; otherwise the first up to three items are shown. Afterwards a
     * non-empty window has a marked item and its id is stored again.
     */
    private fun initViewData(list: List<KindInfoBean>) {
        mListTopic.clear()
        mListYulu.clear()
        mListTopicAll.clear()
        mListYuluAll.clear()
        positionTopic = 0
        positionYulu = 0
        val topicId = mContext.getVodUploadTopicId()
        val yuluId = mContext.getVodUploadYuluId()
        var isSelectTopic = false
        var isSelectYulu = false
        // Every flag is reset here so only the marks set below decide the selection; items of any
        // type other than 3, 4 or 5 are dropped.
        list.forEach {
            it.isSelectBase = false
            if (it.type == 3) {
                mListTopicAll.add(it)
            } else if (it.type == 4) {
                mListYuluAll.add(it)
            } else if (it.type == 5) {
                findViewById<TextViewApp>(R.id.zijianshipin_content_tip_text).text = it.name
            }
        }
        // Scans the whole list and keeps the last index whose id matches; stays -1 when there is
        // no saved id or it is no longer in the list.
        var topicPositionToday = -1
        if (topicId != 0) {
            mListTopicAll.indices.forEach {
                val item = mListTopicAll[it]
                if (item.id == topicId) {
                    topicPositionToday = it
                }
            }
        }
        var yuluPositionToday = -1
        if (yuluId != 0) {
            mListYuluAll.indices.forEach {
                val item = mListYuluAll[it]
                if (item.id == yuluId) {
                    yuluPositionToday = it
                }
            }
        }
        // Without a saved choice the window is the first up to three items, and positionTopic ends
        // at the index of the last one added, which is 2 when there are at least three items.
        if (topicPositionToday == -1) {
            for (i in mListTopicAll.indices) {
                if (mListTopic.size < 3) {
                    positionTopic = mListTopic.size
                    mListTopic.add(mListTopicAll[i])
                } else {
                    break
                }
            }
        } else {
            // 从所选项所在的三个一组开始展示
            var addId = (topicPositionToday / 3) * 3
            // i only limits the number of passes to the list size, so a list shorter than three
            // yields a shorter window. Example with 7 items and the saved item at index 4: the
            // group starts at 3 and the window is 3, 4, 5 with 4 marked.
            for (i in mListTopicAll.indices) {
                if (mListTopic.size < 3) {
                    if (addId <= mListTopicAll.size - 1) {
                        val item = mListTopicAll[addId]
                        if (addId == topicPositionToday) {
                            item.isSelectBase = true
                        } else {
                            item.isSelectBase = false
                        }
                        mListTopic.add(item)
                        addId++
                    } else {
                        // Past the end the window wraps: item 0 is taken and addId becomes 1, so
                        // the next pass takes item 1. Example with 7 items and saved index 6: the
                        // window is 6, 0, 1.
                        val item = mListTopicAll[0]
                        if (topicPositionToday == 0) {
                            item.isSelectBase = true
                        } else {
                            item.isSelectBase = false
                        }
                        mListTopic.add(item)
                        addId = 1
                    }
                    continue
                } else {
                    break
                }
            }
            // Example with 7 items and the saved item at index 1: the visible list is [0, 1, 2]
            // and this gives 2, the index of the last shown item, so the change button continues
            // at 3. If the window wrapped, it is the index of the last item taken from the start.
            positionTopic = addId - 1
            // Falls back to 0 whenever the derived index lies outside the full list.
            if (positionTopic < 0 || positionTopic > mListTopicAll.size - 1) {
                positionTopic = 0
            }
        }
        // Same window building for yulu items as the topic branch above, with the same wrap and
        // the same positionYulu result.
        if (yuluPositionToday == -1) {
            for (i in mListYuluAll.indices) {
                if (mListYulu.size < 3) {
                    positionYulu = mListYulu.size
                    mListYulu.add(mListYuluAll[i])
                } else {
                    break
                }
            }
        } else {
            var addId = (yuluPositionToday / 3) * 3
            for (i in mListYuluAll.indices) {
                if (mListYulu.size < 3) {
                    if (addId <= mListYuluAll.size - 1) {
                        val item = mListYuluAll[addId]
                        if (addId == yuluPositionToday) {
                            item.isSelectBase = true
                        } else {
                            item.isSelectBase = false
                        }
                        mListYulu.add(item)
                        addId++
                    } else {
                        val item = mListYuluAll[0]
                        if (yuluPositionToday == 0) {
                            item.isSelectBase = true
                        } else {
                            item.isSelectBase = false
                        }
                        mListYulu.add(item)
                        addId = 1
                    }
                    continue
                } else {
                    break
                }
            }
            // Index of the last yulu item shown, so the yulu change button continues after it, as
            // in the topic example.
            positionYulu = addId - 1
            if (positionYulu < 0 || positionYulu > mListYuluAll.size - 1) {
                positionYulu = 0
            }
        }
        // Stores the id of the marked item; when no saved choice was found nothing is marked yet,
        // so the first window item is chosen and stored below.
        mListTopic.forEach {
            if (it.isSelectBase) {
                isSelectTopic = true
                mContext.setVodUploadTopicId(it.id)
            }
        }
        if (!isSelectTopic && mListTopic.isNotEmpty()) {
            mListTopic[0].isSelectBase = true
            mContext.setVodUploadTopicId(mListTopic[0].id)
        }
        mListYulu.forEach {
            if (it.isSelectBase) {
                isSelectYulu = true
                mContext.setVodUploadYuluId(it.id)
            }
        }
        if (!isSelectYulu && mListYulu.isNotEmpty()) {
            mListYulu[0].isSelectBase = true
            mContext.setVodUploadYuluId(mListYulu[0].id)
        }
        // One refresh per adapter shows both the new window content and the marks.
        mAdapterTopic?.notifyDataSetChanged()
        mAdapterYulu?.notifyDataSetChanged()
    }

    /**
     * Only request code 188, the default of both picker helpers, is handled, and only with
     * RESULT_OK and non-null data. Every returned item whose mime type contains "video" overwrites
     * videoPath and videoDuration, so when several come back the last one wins.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                188 -> {
                    // 视频选择结果回调
                    val localList = PictureSelector.obtainMultipleResult(data)
                    for (localMedia in localList) {
                        val pictureType = localMedia.pictureType
                        if (pictureType.contains("video", true)) {
                            videoPath = localMedia.path
                            videoDuration = AppUtil.getLocalVideoDuration(videoPath)
                        }
                    }
                    // Removes the add-video background so the rounded preview is shown on its own.
                    findViewById<ImageView>(R.id.header_view_img).setBackgroundResource(0)
                    findViewById<ImageView>(R.id.header_view_img).setImageURLRound(videoPath, AppUtil.dp2px(12f))
                }
            }
        }
    }

    /**
     * Goes straight to requestUpdateData when the path is empty or already starts with http.
     * Otherwise the file is sent to OSS under Constant.DIR_VOD with progress shown in the loading
     * dialog; only after success is videoPath replaced with the returned file name and the record
     * posted.
     */
    private fun uploadPhoto(imageUrl: String) {
        mContext.showDialogLoading(true)
        if (imageUrl.isEmpty()) {
            requestUpdateData()
            return
        }
        if (imageUrl.startsWith("http", true)) {
            requestUpdateData()
        } else {
            OSSUploadUtil.uploadOss(mContext, imageUrl, Constant.DIR_VOD, object : OSSUploadProgressCallback {
                override fun onUploading(percent: Int, currentFileSizeStr: String, totalSizeStr: String) {
                    mContext.showDialogLoading(true, true, true, percent)
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====" + fileName + "=======filePath=======" + filePath + "========" + Thread.currentThread().name, this@UploadVodActivity)
                    videoPath = fileName
                    mContext.showDialogLoading(true, true, false)
                    requestUpdateData()
                }

                // videoPath still holds the local path here, so pressing confirm again starts a
                // new upload.
                override fun onFail() {
                    mContext.showDialogLoading(false)
                    mContext.showToast("上传图片失败")
                }
            })
        }
    }

    /**
     * Turns the tab states into the record: with kouboshipin selected the type is 0, and
     * objectType is 0 with the marked topic id, 1 with the marked yulu id, or 2 with id 0 for the
     * remaining sub-tab. Any other state gives type 1 with objectType and objectId 0. Example:
     * yulu sub-tab on and the item with id 12 marked gives type 0, objectType 1, objectId 12. The
     * single record is posted in an UploadVodInfoEvent and the screen finishes.
     */
    private fun requestUpdateData() {
        val listNew = ArrayList<VideoInfoJson>()
        val videoAdd = VideoInfoJson()
        if (findViewById<TextViewApp>(R.id.kouboshipin_text).isSelected) {
            videoAdd.type = 0
            if (findViewById<TextViewApp>(R.id.huatiwenda_shipin).isSelected) {
                videoAdd.objectType = 0
                mListTopic.forEach {
                    if (it.isSelectBase) {
                        videoAdd.objectId = it.id
                    }
                }
            } else if (findViewById<TextViewApp>(R.id.yulushipin_text).isSelected) {
                videoAdd.objectType = 1
                mListYulu.forEach {
                    if (it.isSelectBase) {
                        videoAdd.objectId = it.id
                    }
                }
            } else {
                videoAdd.objectType = 2
                videoAdd.objectId = 0
            }
        } else {
            videoAdd.type = 1
            videoAdd.objectType = 0
            videoAdd.objectId = 0
        }
        videoAdd.videoUrl = videoPath
        videoAdd.duration = videoDuration
        listNew.add(videoAdd)
        BaseRequestUtil.nextInfoCommon(mContext, this, null, 1)
        val uploadVodInfoEvent = UploadVodInfoEvent()
        uploadVodInfoEvent.listJson.addAll(listNew)
        EventBusUtil.post(uploadVodInfoEvent)
        finish()
    }

    /**
     * Asks for camera and storage permissions and, when granted, opens the camera in video mode;
     * the result comes back to onActivityResult under requestCode, 188 by default. Both denial
     * callbacks show the same settings dialog.
     */
    private fun initPaisheVod(requestCode: Int = 188) {
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(this@UploadVodActivity)
                        .openCamera(PictureMimeType.ofVideo())
                        .theme(R.style.picture_QQ_style)// 主题样式
                        .selectionMode(1)// 单选
                        .previewImage(true)// 是否可预览图片
                        .imageSpanCount(3)
                        .isCamera(true)// 是否显示拍照按钮
                        .isGif(false)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .enableCrop(false)// 是否裁剪
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .showCropFrame(true)// 是否显示裁剪矩形边框
                        .showCropGrid(false)// 是否显示裁剪矩形网格
                        .compress(false)// 是否压缩
                        .synOrAsy(true)//同步true或异步false 压缩
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(requestCode)
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext, "需要访问 照相机、手机存储, 请到 应用信息 -> 权限 中设置！")
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext, "需要访问 照相机、手机存储, 请到 应用信息 -> 权限 中设置！")
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Same flow as initPaisheVod, but opens the gallery limited to videos, asks only for storage
     * permissions and takes the denial text from a string resource.
     */
    private fun initPictureSelector(requestCode: Int = 188) {
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(this@UploadVodActivity)
                        .openGallery(PictureMimeType.ofVideo())
                        .theme(R.style.picture_QQ_style)// 主题样式
                        .selectionMode(1)// 单选
                        .previewImage(true)// 是否可预览图片
                        .imageSpanCount(3)
                        .isCamera(false)// 是否显示拍照按钮
                        .isGif(false)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .enableCrop(false)// 是否裁剪
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .showCropFrame(true)// 是否显示裁剪矩形边框
                        .showCropGrid(false)// 是否显示裁剪矩形网格
                        .compress(false)// 是否压缩
                        .synOrAsy(true)//同步true或异步false 压缩
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(requestCode)
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext, getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext, getString(R.string.duxie_quxian_jujue_tip_text))
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * The same list is passed as the adapter's data and as the list MainRecyclerAdapter binds
     * from, so both follow the in-place edits made elsewhere. Clicking an unselected row makes it
     * the only marked row in the window and stores its id as the topic or yulu choice depending on
     * isTopic; clicking the marked row does nothing.
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<KindInfoBean>, isTopic: Boolean): BaseRecyclerAdapter<KindInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val adapter = MainRecyclerAdapter(list, isTopic, R.layout.mine_item_upload_vod_tip_list, list)
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val item = list[position]
                if (item.isSelectBase) {
                    return
                }
                list.forEach {
                    it.isSelectBase = false
                }
                item.isSelectBase = true
                if (isTopic) {
                    mContext.setVodUploadTopicId(item.id)
                } else {
                    mContext.setVodUploadYuluId(item.id)
                }
                adapter.notifyDataSetChanged()
            }
        })
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val mItemAnimator = recyclerView.itemAnimator
        // Sets the change animation length to 0 on the default item animator, when one is present.
        mItemAnimator?.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Ignores requestCode and goes straight to paySuccess.
     */
    private fun requestPay(requestCode: Int) {
        paySuccess()
    }

    /**
     * When data is null or empty, payment types 0 and 1 report failure while any other type counts
     * as paid. Type 0 hands the payload to Alipay on a worker thread through DealPayTask, and type
     * 1 sends a WeChat PayReq built from the payload as JSON; each first checks that the matching
     * app is installed. Any other type with a non-empty payload does nothing.
     */
    private fun dealPay(data: String?) {
        if (data.isNullOrEmpty()) {
            if (paymentType == 0 || paymentType == 1) {
                mContext.showToast("支付失败")
            } else {
                paySuccess()
            }
            return
        }
        when (paymentType) {
            0 -> {
                if (AppUtilJava.checkAliPayInstalled(mContext)) {
                    Thread(DealPayTask(data)).start()
                } else {
                    mContext.showToast("需要安装支付宝应用")
                }
            }
            1 -> {
                val appId = "WX_APP_ID_PLACEHOLDER"
                val api = WXAPIFactory.createWXAPI(mContext.applicationContext, appId, true)
                if (api.isWXAppInstalled) {
                    // The request is built and sent off the main thread. Each field accepts both
                    // the lower-case and the camel-case key; when both are present the camel-case
                    // value, read second, wins.
                    Thread(Runnable {
                        api.registerApp(appId)
                        val reg = PayReq()
                        val jsonObject = JSONObject(data)
                        reg.appId = appId
                        // 兼容两种字段命名
                        if (jsonObject.has("partnerid")) {
                            reg.partnerId = jsonObject.getString("partnerid")
                        }
                        if (jsonObject.has("partnerId")) {
                            reg.partnerId = jsonObject.getString("partnerId")
                        }
                        if (jsonObject.has("prepayid")) {
                            reg.prepayId = jsonObject.getString("prepayid")
                        }
                        if (jsonObject.has("prepayId")) {
                            reg.prepayId = jsonObject.getString("prepayId")
                        }
                        if (jsonObject.has("noncestr")) {
                            reg.nonceStr = jsonObject.getString("noncestr")
                        }
                        if (jsonObject.has("nonceStr")) {
                            reg.nonceStr = jsonObject.getString("nonceStr")
                        }
                        if (jsonObject.has("timestamp")) {
                            reg.timeStamp = jsonObject.getString("timestamp")
                        }
                        if (jsonObject.has("timeStamp")) {
                            reg.timeStamp = jsonObject.getString("timeStamp")
                        }
                        if (jsonObject.has("package")) {
                            reg.packageValue = jsonObject.getString("package")
                        }
                        if (jsonObject.has("packageValue")) {
                            reg.packageValue = jsonObject.getString("packageValue")
                        }
                        if (jsonObject.has("sign")) {
                            reg.sign = jsonObject.getString("sign")
                        }
                        // Inside this lambda this is the activity, so extData carries the
                        // activity's hash code, which eventPay compares to accept only replies to
                        // this screen's request.
                        reg.extData = this.hashCode().toString()
                        LogUtil.show("==req.extData:" + reg.extData, "WxPayEvent")
                        api.sendReq(reg)
                    }).start()
                } else {
                    mContext.showToast("需要安装微信应用")
                }
            }
        }
    }

    /**
     * Posts UpdateUserInfoEvent for its subscribers and then closes the screen; isShowToast only
     * controls the centered toast.
     */
    private fun paySuccess(isShowToast: Boolean = true) {
        if (isShowToast) {
            mContext.showToastCenterText("已支付\n等待后台审核")
        }
        val updateUserInfoEvent = UpdateUserInfoEvent()
        EventBusUtil.post(updateUserInfoEvent)
        mContext.finish()
    }

    /**
     * Runs on the main thread for each WxPayEvent; only events with this activity's hash code in
     * extData and a type of 1 are handled, so replies meant for another instance are ignored.
     * errCode 0 counts as paid, -2 as cancelled and any other value as failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "WxPayEvent")
        if (eventBus.extData == hashCode().toString() && eventBus.type == 1) {
            when (eventBus.errCode) {
                0 -> paySuccess()
                -2 -> mContext.showToast("取消支付")
                else -> mContext.showToast("支付失败")
            }
        }
    }

    /**
     * Event posted by requestUpdateData; when posted from there, listJson holds exactly one
     * VideoInfoJson.
     */
    class UploadVodInfoEvent {
        val listJson = ArrayList<VideoInfoJson>()
    }

    /**
     * Opens the choice dialog, telling it whether the xingxiangpeiyueshipin tab is selected.
     * Confirm type 1 records with the camera, type 2 picks from the gallery and any other type
     * does nothing.
     */
    private inner class UploadVodClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (AppUtil.isFastClick()) {
                return
            }
            val uploadGirlTv = findViewById<TextViewApp>(R.id.xingxiangpeiyueshipin)
            val dialogFragment = UploadVodDialogFragment.newInstance(uploadGirlTv.isSelected)
            dialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(type: Int) {
                    if (type == 1) {
                        initPaisheVod()
                    } else if (type == 2) {
                        initPictureSelector()
                    }
                }
            }
            dialogFragment.show(supportFragmentManager, UploadVodDialogFragment::class.java.name)
        }

    }

    /**
     * Shows a fixed tip dialog; when that dialog is destroyed, initViewType runs again with
     * currentViewType so the tab views match the current type.
     */
    private inner class AppTipClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (AppUtil.isFastClick()) {
                return
            }
            val messageDialog = AppTipDialogFragment.newInstance(
                    "默记一句话，诵读即可，也可以自行发挥",
                    "", R.color.gray_3,
                    true, true, "知道了",
                    "取消", R.color.white,
                    R.color.gray_6, R.drawable.maincolor_big_bg_selector,
                    R.drawable.corner_big_gray_ec_gradient, true, 1)
            messageDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onDestroy() {
                    initViewType(currentViewType)
                }
            }
            messageDialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }

    }

    /**
     * Runs on the thread started by dealPay, where the blocking payV2 call waits for the user.
     * mContext is cast to Activity for PayTask, and the outcome is moved back to the UI thread
     * because paySuccess shows a toast and finishes the activity.
     */
    private inner class DealPayTask internal constructor(private val payData: String) : Runnable {
        override fun run() {
            val result = PayTask(mContext as Activity).payV2(payData, true)
            // Alipay reports a completed payment with resultStatus "9000"
            val isSuccess = result.get("resultStatus") == "9000"
            mContext.runOnUiThread { if (isSuccess) paySuccess() else showToast(mContext, "支付失败") }
        }
    }

    /**
     * Binds each row from list, which initMainRecyclerAdapter passes as the same object as data.
     * Every row shows its name after a "# " prefix, and the row layout's selected state mirrors
     * isSelectBase, which is how the single choice is drawn.
     */
    private class MainRecyclerAdapter constructor(private val list: ArrayList<KindInfoBean>,
                                                  private val isTopic: Boolean,
                                                  resourceId: Int,
                                                  data: List<KindInfoBean>) : BaseRecyclerAdapter<KindInfoBean>(resourceId, data) {
        override fun getViewHolder(itemView: View): RecyclerView.ViewHolder {
            return MainViewHolder(itemView)
        }

        override fun initView(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (viewHolder is MainViewHolder) {
                val itemView = viewHolder.itemView
                val bean = list[position]
                if (isTopic) {
                    itemView.findViewById<TextViewApp>(R.id.content_tip_text).text = "# ${bean.name}"
                } else {
                    itemView.findViewById<TextViewApp>(R.id.content_tip_text).text = "# ${bean.name}"
                }
                itemView.findViewById<LinearLayout>(R.id.content_tip_layout).isSelected = bean.isSelectBase
            }
        }

    }

    companion object {
        /**
         * Starts the screen with danshenId stored under the key that onCreate reads back.
         */
        fun newInstance(mContext: Context, danshenId: Int) {
            mContext.startActivity(Intent(mContext, UploadVodActivity::class.java)
                    .putExtra("danshenId", danshenId))
        }
    }
}
