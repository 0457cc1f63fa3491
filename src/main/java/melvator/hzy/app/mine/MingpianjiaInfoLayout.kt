/*
 * A card view that fills its layout from a DataInfoBean with an avatar, name, ID, phone number,
 * gift and price, creation time and a QR code image. The constructor inflates the layout, and
 * setData then reads every child through the view field. Taps on the avatar, the report text and
 * the QR image open other screens, and each tap is ignored when isFastClick reports a rapid
 * repeat. The save text draws the card root into a bitmap on a background executor and writes it
 * to the gallery, asking for storage permission first if it is missing.
 */
package melvator.hzy.app.mine

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil.dp2px
import hzy.app.networklibrary.util.AppUtil.formatPrice
import hzy.app.networklibrary.util.AppUtil.getPhotoRealList
import hzy.app.networklibrary.util.AppUtil.isFastClick
import hzy.app.networklibrary.util.AppUtil.loadBitmapFromViewByCanvas
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ImageDownloadUtil.saveImageToGallery
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil.requestPermissions
import hzy.app.networklibrary.util.clickSinglePhoto
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp

import kotlinx.android.synthetic.main.mine_layout_mingpj_info_layout.view.*

import kotlin.math.max

import melvator.hzy.app.R

class MingpianjiaInfoLayout : FrameLayout {

    /**
     * The layout is inflated right away, so view is assigned before any setData call. attrs
     * defaults to null, so code can also build the view without XML.
     */
    constructor(mContext: Context, attrs: AttributeSet? = null) : super(mContext, attrs) {
        init(mContext)
    }

    /**
     * This is a lateinit field. The only constructor sets it through init, so reading it later
     * does not throw.
     */
    private lateinit var view: View//总布局View

    private fun init(mContext: Context) {
        // When a root is passed, inflate attaches the layout to it and returns that root, so view
        // is this FrameLayout. The params that follow give it match-parent width (-1) and
        // wrap-content height (-2).
        view = LayoutInflater.from(mContext)
            .inflate(R.layout.mine_layout_mingpj_info_layout, this)
        //设置布局总占位
        view.layoutParams = ViewGroup.LayoutParams(-1, -2)
    }

    /**
     * Calling this again rebinds all the text and replaces every click listener. The price uses
     * max(1, giftNum), so a count of 0 or less still shows one unit. For example, giftNum 0 with
     * sellPrice 5 shows the price for 5.
     */
    fun setData(mContext: BaseActivity, info: DataInfoBean) {
        view.run {
            //头像
            val headIcon = if (info.singleInfo.headIcon.isNullOrEmpty()) info.userInfo.headIcon else info.singleInfo.headIcon
            // The avatar comes from singleInfo when its headIcon is set, and from userInfo when it
            // is null or empty. Only the first entry of the list is shown, and an empty list falls
            // back to the bundled default drawable.
            var headIconList = getPhotoRealList(headIcon)
            if (headIconList.size > 0) {
                header_icon_img.setImageURLRound(headIconList[0], dp2px(12F))
            } else {
                header_icon_img.setImageURLRound(R.drawable.morentouxiang_update, dp2px(12F))
            }
            header_icon_img.setOnClickListener {
                if (isFastClick()) return@setOnClickListener
                UserInfoActivity.newInstance(mContext, info.singleInfo.userId, 9)
            }
            //名称
            name_text.text = info.singleInfo.userName
            //ID
            id_text.text = resources.getString(R.string.id_format_str, info.userInfo.username)
            //手机号
            phone_text_mpj.text = "手机号：${info.userInfo.phone}"
            //礼物
            liwu_img.setImageURLRound(info.giftInfo.url, dp2px(4F))
            //礼物标题
            liwu_name.text = info.giftInfo.name
            //礼物价格
            liwu_price_text.text = formatPrice(max(1, info.giftNum) * (info.giftInfo.sellPrice))
            //生成时间
            mingpianjia_time_text.text = "生成时间：${info.createTime.toCustomFormat(
                getSimpleDateFormat("yyyy年M月d日 HH:mm:ss")
            )}"
            //举报
            jubao_text_tip.setOnClickListener {
                if (isFastClick()) return@setOnClickListener
                // The report screen gets userInfo.userId, while the avatar tap above passes
                // singleInfo.userId.
                JubaoActivity.newInstance(mContext, info.userInfo.userId, 3)
            }
            //二维码
            erweima_img.setImageURLRound(info.userInfo.wxCode, dp2px(4F))
            erweima_img.setOnClickListener {
                if (isFastClick()) return@setOnClickListener
                // The photo viewer gets the same wxCode URL that fills the image, along with the
                // image view itself.
                clickSinglePhoto(mContext, erweima_img, info.userInfo.wxCode)
            }
            //保存
            baocun_text_tip.setOnClickListener {
                if (isFastClick()) return@setOnClickListener
                // When storage permission is already granted, the card is saved at once. Otherwise
                // the save runs only after the grantPermission callback fires.
                if (ActivityCompat.checkSelfPermission(
                        mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // Each tap creates a new executor. The bitmap capture and gallery write run
                    // off the main thread, so the toast has to be posted back with runOnUiThread.
                    val executorServiceHuanxin = ExecutorObj.newExecutorService()
                    executorServiceHuanxin.execute {
                        //保存名片图片
                        val status = saveImageToGallery(mContext, loadBitmapFromViewByCanvas(mingpian_root_layout))
                        //刷新UI
                        mContext.runOnUiThread {
                            // A non-empty status from saveImageToGallery counts as success, and a
                            // null or empty one counts as failure.
                            if (!TextUtils.isEmpty(status)) {
                                mContext.showToast("保存成功")
                            } else {
                                mContext.showToast("保存失败")
                            }
                        }
                    }
                } else {
                    // This runs the same save-and-toast sequence as the granted branch.
                    requestPermissions(mContext, object : BasePermission {
                        override fun grantPermission(name: String) {
                            val executorServiceHuanxin = ExecutorObj.newExecutorService()
                            executorServiceHuanxin.execute {
                                //保存名片图片
                                var status = saveImageToGallery(mContext, loadBitmapFromViewByCanvas(mingpian_root_layout))
                                //刷新UI
                                mContext.runOnUiThread {
                                    if (!TextUtils.isEmpty(status)) {
                                        mContext.showToast("保存成功")
                                    } else {
                                        mContext.showToast("保存失败")
                                    }
                                }
                            }
                        }

                        // Both denial callbacks show the same dialog, which directs the user to
                        // grant storage permission in app settings.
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
    }

    /**
     * Returns the phone label so callers can change it after setData has filled it in.
     */
    fun getPhoneTextView(): TextView {
        return view.phone_text_mpj
    }
}
