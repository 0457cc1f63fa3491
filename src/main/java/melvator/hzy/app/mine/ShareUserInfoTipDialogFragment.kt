/*
 * Shows a dialog that previews an image and shares it to WeChat chat or Moments, or, in debug
 * builds, saves it to the gallery. The bitmap is not put in the arguments Bundle. newInstance
 * posts it as a sticky ShareInfoEvent, the eventInfo subscriber copies it into the bitmap field,
 * and onStart later clears sticky events. initView reads that field, so the preview is only sized
 * and filled if the event was delivered before initView ran. The userId and isCancel values come
 * from the arguments in onCreate; isCancel controls dismissal by an outside touch or the back key.
 */
package melvator.hzy.app.mine

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import com.umeng.socialize.bean.SHARE_MEDIA

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ImageDownloadUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.shareImageBitmap
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setImageURLRoundNoScaleType
import hzy.app.networklibrary.view.TextViewApp

import androidx.core.app.ActivityCompat

import melvator.hzy.app.R
import melvator.hzy.app.common.view.RingView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.math.max
import kotlin.math.min

class ShareUserInfoTipDialogFragment : BaseDialogFragment() {


    companion object {
        /**
         * With a null bitmap no event is posted, so the preview stays at its layout size and the
         * share buttons show a failure toast. isCancel defaults to true.
         */
        fun newInstance(bitmap: Bitmap?, userId: Int, isCancel: Boolean = true): ShareUserInfoTipDialogFragment {
            if (bitmap != null) {
                val eventInfo = ShareInfoEvent()
                eventInfo.bitmap = bitmap
                EventBusUtil.postSticky(eventInfo)
            }

            val fragment = ShareUserInfoTipDialogFragment()
            val args = Bundle()
            args.putInt("userId", userId)
            args.putBoolean("isCancel", isCancel)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This is passed to shareImageBitmap; it stays 0 when the fragment has no arguments.
     */
    private var userId: Int = 0
    private var isCancel: Boolean = true
    private var bitmap: Bitmap? = null

    override fun getEmptyLayout(): View {
        return mView!!.findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int = R.layout.mine_fragment_share_userinfo_tip_dialog

    /**
     * This carries the bitmap over EventBus instead of the Bundle; being sticky, it reaches a
     * subscriber that registers after the post.
     */
    class ShareInfoEvent {
        var bitmap: Bitmap? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
            userId = it.getInt("userId")
        }
    }

    /**
     * 如果isUserVisible是true，并且isInitRoot是false的时候，跳入initRootLayout，和initData
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        //view源都没初始化，第一时间return掉
        if (!isInitView()) return
        //用户可见&没有初始化
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // This builds the root on every view creation, while setUserVisibleHint does so only when
        // isInitRoot is still false.
        initRootLayout()
        initData()
        return mView
    }

    //接收newInstance发送的粘性事件中的bitmap
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(eventInfo: ShareInfoEvent) {
        // This runs on the main thread and overwrites the field with whatever the event holds,
        // null included.
        bitmap = eventInfo.bitmap
    }

    override fun initView(mView: View) {
        dialog?.setCanceledOnTouchOutside(isCancel)
        // The listener returns true only for the back key while isCancel is false. That consumes
        // the key so the dialog stays open; every other key passes through.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            var isBack = false
            if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                isBack = true
            }
            return@setOnKeyListener isBack
        }
        mView.findViewById<ImageButton>(R.id.cancel_img).setOnClickListener {
            dismiss()
        }
        if(bitmap != null){
            LogUtil.show("bitmap!!.width:${bitmap!!.width}===bitmap!!.height：${bitmap!!.height}", "bitmap")

            var layout = mView.findViewById<FrameLayout>(R.id.phone_img_layout)
            // The preview frame and ring are capped at 3/5 of the screen height. With displayH
            // 2000 the cap is 1200, so a 1500 px bitmap gives 1200 and an 800 px bitmap gives 800.
            viewSetLayoutParamsWh(layout, LinearLayout.LayoutParams.MATCH_PARENT, min(bitmap!!.height,AppUtil.displayH*3/5))


            var view = mView.findViewById<RingView>(R.id.ring_view)
            viewSetLayoutParamsWh(view,LinearLayout.LayoutParams.MATCH_PARENT,min(bitmap!!.height,AppUtil.displayH*3/5))

            var photoImg = mView.findViewById<ImageView>(R.id.photo_img)
            // photo_img keeps the full bitmap height, so a 1500 px image is 1500 tall inside a
            // 1200 px frame.
            viewSetLayoutParamsWh(photoImg,LinearLayout.LayoutParams.MATCH_PARENT,bitmap!!.height)

            // The image is drawn with 16dp rounded corners.
            mView.findViewById<ImageView>(R.id.photo_img).setImageURLRoundNoScaleType(bitmap!!,AppUtil.dp2px(16f))
        }

        // 调试模式下点击提示文字可把图片保存到相册
        if (LogUtil.DEBUG) {
            mView.findViewById<TextViewApp>(R.id.changtu_tip_text).setOnClickListener {
                if (AppUtil.isFastClick()) return@setOnClickListener

                // Without storage permission, the save runs only from the granted callback. Both
                // denial paths show the same dialog pointing the user to app settings.
                if (ActivityCompat.checkSelfPermission(mContext!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    StringUtil.requestPermissions((mContext as Activity?)!!,object :BasePermission{
                        override fun grantPermission(name: String) {
                            saveHaibao()
                        }

                        override fun deniedAskPermission(name: String) {
                            PermissionUtil.showPermissionDialog((mContext as Activity?)!!, "需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                        }

                        override fun deniedNoAskPermission(name: String) {
                            PermissionUtil.showPermissionDialog((mContext as Activity?)!!, "需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                        }

                    },Manifest.permission.WRITE_EXTERNAL_STORAGE)
                } else {
                    saveHaibao()
                }
            }

        }


        mView.findViewById<TextViewApp>(R.id.weixin_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener

            // Despite its name, this overload shares the image. The dialog is dismissed straight
            // after the share call returns.
            saveHaibao(SHARE_MEDIA.WEIXIN)

            dismiss()
        }


        mView.findViewById<TextViewApp>(R.id.pengyouquan_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener

            saveHaibao(SHARE_MEDIA.WEIXIN_CIRCLE)

            dismiss()
        }
    }

    /**
     * A missing bitmap gives a toast instead of a share call.
     */
    private fun saveHaibao(shareType:SHARE_MEDIA) {
        if (bitmap != null) {
            shareImageBitmap(mContext!!,shareType,bitmap,userId)
        }else{
            mContext!!.showToast("分享失败")
        }
    }

    fun saveHaibao() {
        if (bitmap != null) {
            // The gallery write runs on a background executor, and the result toast is posted back
            // with runOnUiThread. An empty or null returned string counts as a failure. mContext
            // is dereferenced on the worker thread.
            ExecutorObj.newExecutorService().execute(object : Runnable {
                override fun run() {
                    var isDown = ImageDownloadUtil.saveImageToGallery(mContext!!, bitmap)
                    mContext!!.runOnUiThread(object : Runnable {
                        override fun run() {
                            if (!TextUtils.isEmpty(isDown)) {
                                mContext!!.showToast("保存成功")
                            } else {
                                mContext!!.showToast("保存失败")
                            }
                        }
                    })
                }
            })

        } else {
            mContext!!.showToast("保存失败")
        }
    }

    override fun onStart() {
        // This runs before super.onStart, so the sticky bitmap event is not redelivered to a later
        // dialog; this instance keeps its own copy in the field.
        EventBusUtil.removeAllSticky()

        super.onStart()

        // Measuring with UNSPECIFIED gives the content's natural height. The dialog then gets at
        // least 4/5 of the screen: with displayH 2000, content of 1300 gives 1600 and content of
        // 1800 gives 1800. It is full width and centred.
        mView!!.findViewById<FrameLayout>(R.id.root_layout).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        setDialogHeight(max(mView!!.findViewById<FrameLayout>(R.id.root_layout).measuredHeight, AppUtil.displayH * 4 / 5), Gravity.CENTER, LinearLayout.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()

        if (!isInitRoot()) return
    }

    private fun initData() {

    }

    override fun retry() {

    }
}
