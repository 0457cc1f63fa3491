/*
 * Shows a dialog with a swipeable poster banner, each poster a drawable background with a QR
 * bitmap on top, and lets the user save the chosen poster to the gallery or share it to the WEIXIN
 * or WEIXIN_CIRCLE targets. newInstance puts the bitmap in a sticky EventBus event and the other
 * options in the arguments Bundle. The sticky subscriber stores the bitmap, and initView copies it
 * into every banner item and into an off-screen HaibaoSaveLayout. Each page change rebuilds that
 * layout, and saveHaibao turns it into a bitmap. When shareType is 1 or 2 the dialog hides its
 * manual buttons and shares by itself after a short delay.
 */
package melvator.hzy.app.mine

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.core.app.ActivityCompat

import com.umeng.socialize.bean.SHARE_MEDIA

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ImageDownloadUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.shareImageBitmap
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.TextViewApp

import java.util.Random

import melvator.hzy.app.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HaibaoTipDialogFragment : BaseDialogFragment() {

    /**
     * Compared only with ENTRY_TYPE_MINE_TUIGUANG (0); any other value takes the three-poster path
     * in initView.
     */
    private var entryType: Int = 0

    /**
     * Controls both cancel-on-touch-outside and back-key blocking; direct-share mode forces it
     * false until the delayed share has run.
     */
    var isCancel = true
    private var vodId: Int = 0
    /**
     * 1 shares to WEIXIN, 2 to WEIXIN_CIRCLE; any other value shows the manual save and share
     * buttons.
     */
    private var shareType: Int = 0

    /**
     * The view that saveHaibao renders. Null means there is nothing to save yet: in the non-mine
     * path it stays null until onPageSelected runs.
     */
    private var qrSaveLayout: HaibaoSaveLayout? = null

    /**
     * May stay null; it is then passed on as-is to the banner items and to qrImage.
     */
    private var bitmap: Bitmap? = null
    /**
     * The banner is shown at 212x334 dp but saved at 374x588 dp; all four sizes are set in
     * initView.
     */
    private var widthBanner: Int = 0
    private var heightBanner: Int = 0
    private var widthBannerSave: Int = 0
    private var heightBannerSave: Int = 0

    /**
     * Cleared and refilled rather than reassigned, so the banner and onPageSelected keep working
     * on the same list instance.
     */
    private val mListBanner: ArrayList<KindInfoBean> = ArrayList()

    override fun getEmptyLayout(): View = mView!!.findViewById<FrameLayout>(R.id.root_layout)

    /**
     * If no arguments are present, the defaults stay: entryType 0 (mine), shareType 0 and isCancel
     * true.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            entryType = bundle.getInt("entryType")
            vodId = bundle.getInt("vodId")
            shareType = bundle.getInt("shareType")
            isCancel = bundle.getBoolean("isCancel")
        }
    }

    private fun isFromShareWx(): Boolean {
        return shareType == 1
    }

    private fun isFromSharePyq(): Boolean {
        return shareType == 2
    }

    private fun isFromMine(): Boolean {
        return entryType == ENTRY_TYPE_MINE_TUIGUANG
    }

    /**
     * Builds the root only once the base reports the view initialized, the fragment visible and
     * the root not yet built.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    /**
     * The first onResume skips postRunnable; later ones restart the banner runnable that onPause
     * cancelled.
     */
    private var isFirstResume = true
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
        if (!isFirstResume) {
            mView!!.findViewById<HaibaoLayoutBanner>(R.id.layout_banner).postRunnable()
        }
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
        if (!isInitRoot()) {
            return
        }
        mView!!.findViewById<HaibaoLayoutBanner>(R.id.layout_banner).cancelRunnable()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!isInitRoot()) {
            return
        }
        // The isInitRoot guard keeps findViewById from running on a view whose root was never
        // built.
        mView!!.findViewById<HaibaoLayoutBanner>(R.id.layout_banner).cancelRunnable()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Being sticky, this can receive the event that newInstance posted before this instance
     * subscribed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: ShareInfoEvent) {
        bitmap = event.bitmap
    }

    /**
     * Lets other code close this dialog by posting the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: CloseHaibaoDialogEvent) {
        dismiss()
    }

    class ShareInfoEvent {
        var bitmap: Bitmap? = null
    }

    class CloseHaibaoDialogEvent

    override fun initView(mView: View) {
        // In direct-share mode the dialog must not be dismissed before the delayed share fires.
        if (isFromShareWx() || isFromSharePyq()) {
            isCancel = false
        }

        dialog?.setCanceledOnTouchOutside(isCancel)
        // Returns true, consuming the key, only for back while not cancelable; every other key
        // passes through.
        dialog?.setOnKeyListener { _, keyCode, event -> //屏蔽返回键
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }

        // Direct share shows only the close button. INVISIBLE keeps the confirm text's space in
        // the layout, and GONE removes the share row.
        if (isFromShareWx() || isFromSharePyq()) {
            val cancelImg = mView.findViewById<ImageButton>(R.id.cancel_img)
            cancelImg.visibility = View.VISIBLE
            val confirmText = mView.findViewById<TextViewApp>(R.id.confirm_text)
            confirmText.visibility = View.INVISIBLE
            val fenxiangActionLayout = mView.findViewById<LinearLayout>(R.id.fenxiang_action_layout)
            fenxiangActionLayout.visibility = View.GONE
        }

        mView.findViewById<ImageButton>(R.id.cancel_img).setOnClickListener { dismiss() }

        widthBanner = AppUtil.dp2px(212f)
        heightBanner = AppUtil.dp2px(334f)
        viewSetLayoutParamsWh(mView.findViewById<HaibaoLayoutBanner>(R.id.layout_banner), widthBanner, heightBanner)

        if (bitmap != null) {
            LogUtil.show("bitmap!!.width:" + bitmap!!.width + "===bitmap!!.height：" + bitmap!!.height, "bitmap")
        }
        val listTemp = ArrayList<KindInfoBean>()
        // The mine entry shows one poster picked at random from three and adds a tip text; other
        // entries show all three posters.
        if (isFromMine()) {
            val imgArray = arrayOf<Int>(R.drawable.poster_app_1_1, R.drawable.poster_app_2_1, R.drawable.poster_app_3_1)
            val kindInfoBean = KindInfoBean()
            kindInfoBean.imgResources = imgArray[Random().nextInt(imgArray.size)]
            kindInfoBean.bitmap = bitmap
            listTemp.add(kindInfoBean)

            val mineTipText = mView.findViewById<TextViewApp>(R.id.mine_tip_text)
            mineTipText.visibility = View.VISIBLE
        } else {
            val mineTipText = mView.findViewById<TextViewApp>(R.id.mine_tip_text)
            mineTipText.visibility = View.GONE

            val imgArray = arrayOf<Int>(R.drawable.poster_app_1_1, R.drawable.poster_app_2_1, R.drawable.poster_app_3_1)
            for (index in imgArray.indices) {
                val imgResId = imgArray[index]
                val kindInfoBean = KindInfoBean()
                kindInfoBean.imgResources = imgResId
                kindInfoBean.bitmap = bitmap
                listTemp.add(kindInfoBean)
            }
        }

        widthBannerSave = AppUtil.dp2px(374f)
        heightBannerSave = AppUtil.dp2px(588f)
        // Only the mine path builds the save layout here, from its single poster; other paths wait
        // for onPageSelected.
        if (isFromMine()) {
            qrSaveLayout = HaibaoSaveLayout(mContext)
            viewSetLayoutParamsWh(qrSaveLayout!!, widthBannerSave, heightBannerSave)
            qrSaveLayout!!.imageBanner.setBackgroundResource(listTemp[0].imgResources)
            qrSaveLayout!!.qrImage.setImageBitmap(bitmap)
        }

        initViewBannerData(listTemp)

        //直接分享逻辑!!!
        if (isFromShareWx() || isFromSharePyq()) {
            // After 500 ms it shares to the media that matches shareType, then restores
            // cancelability. The dialog itself stays open.
            mView.findViewById<FrameLayout>(R.id.root_layout).postDelayed({
                saveHaibao(true, if (isFromShareWx()) SHARE_MEDIA.WEIXIN else SHARE_MEDIA.WEIXIN_CIRCLE)
                isCancel = true
                dialog?.setCanceledOnTouchOutside(isCancel)
                dialog?.setOnKeyListener { _, keyCode, event -> //屏蔽返回键
                    keyCode == KeyEvent.KEYCODE_BACK && !isCancel
                }
            }, 500)
        }

        mView.findViewById<TextViewApp>(R.id.weixin_text).setOnClickListener {
            // Debounces repeated taps.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }

            // Shares, then dismisses right away without waiting for the share result.
            saveHaibao(true, SHARE_MEDIA.WEIXIN)
            dismiss()
        }

        mView.findViewById<TextViewApp>(R.id.pengyouquan_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            saveHaibao(true, SHARE_MEDIA.WEIXIN_CIRCLE)
            dismiss()
        }

        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Saves straight away if storage write is granted; otherwise it asks, and both denial
            // callbacks show the same settings prompt.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                saveHaibao()
            } else {
                StringUtil.requestPermissions(mContext, object : BasePermission {
                    override fun grantPermission(name: String) {
                        saveHaibao()
                    }

                    override fun deniedAskPermission(name: String) {
                        PermissionUtil.showPermissionDialog(mContext, "需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                    }

                    override fun deniedNoAskPermission(name: String) {
                        PermissionUtil.showPermissionDialog(mContext, "需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
    }

    /**
     * isShare 为 true 且 shareMedia 非空时分享，否则保存到相册
     */
    fun saveHaibao(isShare: Boolean = false, shareMedia: SHARE_MEDIA? = null) {
        // Shows the failure toast that matches the action.
        if (qrSaveLayout == null) {
            showToast(mContext, if (!isShare) "保存失败" else "分享失败")
            return
        }

        // Returns null if rendering fails; both branches below then show a failure toast.
        val loadBitmapFromView = AppUtil.loadBitmapFromView(qrSaveLayout!!)
        // Sharing needs both the flag and a media; isShare true with a null media falls through to
        // saving.
        if (isShare && shareMedia != null) {
            if (loadBitmapFromView != null) {
                shareImageBitmap(mContext, shareMedia, loadBitmapFromView, vodId)
            } else {
                showToast(mContext, "分享失败")
            }
        } else if (loadBitmapFromView != null) {
            //新建线程池
            val fixedThreadPool = ExecutorObj.newExecutorService()
            //执行线程中的任务
            fixedThreadPool.execute(Runnable {
                val saveImageToGallery = ImageDownloadUtil.saveImageToGallery(mContext, loadBitmapFromView)
                mContext.runOnUiThread {
                    if (!saveImageToGallery.isNullOrEmpty()) {
                        showToast(mContext, "保存成功")
                    } else {
                        showToast(mContext, "保存失败")
                    }
                }
            })

        } else {
            showToast(mContext, "保存失败")
        }
    }

    /**
     * Banner 数据重置～
     */
    private fun initViewBannerData(list: List<KindInfoBean>) {
        // With an empty list the banner is hidden, but initViewTop is still called.
        if (list.isNotEmpty()) {
            mView!!.findViewById<HaibaoLayoutBanner>(R.id.layout_banner).visibility = View.VISIBLE
        } else {
            mView!!.findViewById<HaibaoLayoutBanner>(R.id.layout_banner).visibility = View.GONE
        }
        mListBanner.clear()
        mListBanner.addAll(list)

        mView!!.findViewById<HaibaoLayoutBanner>(R.id.layout_banner).initViewTop(
            mContext, mListBanner, widthBanner, heightBanner, widthBannerSave, heightBannerSave,
            object : HaibaoLayoutBanner.BannerClickListener {
                override fun bannerClick(info: KindInfoBean, position: Int, view: View) {
                    super.bannerClick(info, position, view)
                }

                // Maps the banner page to a poster. When the list has more than one entry, its
                // first and last are dropped. For example, with 5 entries listTop holds entries 1
                // to 3: page 0 maps to 2, page 4 to 0, and page 2 to 1. With one entry, listTop
                // keeps it and every page maps to 0.
                override fun onPageSelected(position: Int) {
                    //区分顶部和底部元素～
                    val listTop = ArrayList<KindInfoBean>()
                    mListBanner.forEachIndexed { index, kindInfoBean ->
                        //排除0,size-1～
                        if (mListBanner.size > 1) {
                            if (index == 0 || index == mListBanner.size - 1) {
                            } else {
                                listTop.add(kindInfoBean)
                            }
                        } else {
                            listTop.add(kindInfoBean)
                        }
                    }

                    //0,1,2 ... ,n-1
                    var positionTemp = when (position) {
                        //轮播图第一页(0,size-1)->(n-1),(0->n)
                        0 -> listTop.size - 1
                        //轮播图最后一页(size-1)->(0)
                        mListBanner.size - 1 -> 0
                        else -> position - 1
                    }
                    LogUtil.show("=====position:$position" + "=====实际position:$positionTemp", "onPageSelected")

                    // Replaced on every page change, so a later save or share uses the poster
                    // currently shown.
                    qrSaveLayout = HaibaoSaveLayout(mContext)
                    viewSetLayoutParamsWh(qrSaveLayout!!, widthBannerSave, heightBannerSave)
                    qrSaveLayout!!.imageBanner.setBackgroundResource(listTop[positionTemp].imgResources)
                    qrSaveLayout!!.qrImage.setImageBitmap(bitmap)
                }

            }, AppUtil.dp2px(16f)
        )
    }

    /**
     * The layout file inflated for this dialog.
     */
    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_haibao_tip_dialog
    }

    /**
     * Left empty, so a retry from the base class does nothing here.
     */
    override fun retry() {
    }

    /**
     * Left empty; it is called after each initRootLayout.
     */
    private fun initData() {
    }

    /**
     * Removes every sticky event, so this dialog's bitmap is not handed again to later
     * subscribers.
     */
    override fun onStart() {
        EventBusUtil.removeAllSticky()
        super.onStart()
        // Calling measure(0, 0) measures unspecified in both directions. The height is then raised
        // to at least 4/5 of the display: on a 2000 px display a 1200 px measure gives 1600.
        mView!!.findViewById<FrameLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight(
            (mView!!.findViewById<FrameLayout>(R.id.root_layout).measuredHeight).coerceAtLeast(AppUtil.displayH * 4 / 5),
            Gravity.CENTER, -1, R.style.TipAnimationDialog)
    }

    companion object {

        /**
         * The only entry type checked explicitly; ENTRY_TYPE_HAIBAO_YULAN gets the same path as
         * any other non-zero value.
         */
        const val ENTRY_TYPE_MINE_TUIGUANG = 0
        const val ENTRY_TYPE_HAIBAO_YULAN = 1

        /**
         * The bitmap goes through EventBus instead of the Bundle, and it is posted only when it is
         * non-null.
         */
        fun newInstance(shareType: Int, entryType: Int, bitmap: Bitmap?, vodId: Int = 0, isCancel: Boolean = true): HaibaoTipDialogFragment {
            if (bitmap != null) {
                val shareInfoEvent = ShareInfoEvent()
                shareInfoEvent.bitmap = bitmap
                EventBusUtil.postSticky(shareInfoEvent)
            }

            val myDialogFragment = HaibaoTipDialogFragment()
            val bundle = Bundle()
            bundle.putInt("shareType", shareType)
            bundle.putInt("vodId", vodId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isCancel", isCancel)
            myDialogFragment.arguments = bundle
            return myDialogFragment
        }
    }

}
