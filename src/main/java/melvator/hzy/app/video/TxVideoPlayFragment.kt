package melvator.hzy.app.video

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.alipay.sdk.app.PayTask
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getYaoyueliwuChuliTipHint
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.GifCallBack
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

class TxVideoPlayFragment{

    internal class ContinuousClickRunnable(val rootView: RelativeLayout,val imageView:ImageView) : Runnable {
        override fun run() {
            // removeViewInLayout detaches the image without requesting a new layout pass.
            rootView.removeViewInLayout(imageView)
        }
    }

    internal class AcceptClickListener(private val fragment: TxVideoPlayFragment): View.OnClickListener{
        override fun onClick(v: View) {
            // A fast repeat tap is dropped, so one tap opens one dialog.
            if (AppUtil.isFastClick()){
                return
            }
            val addPasswordDialogFragment: AppTipDialogFragment =
                    AppTipDialogFragment.newInstance("确定同意邀约吗？", "邀约处理", R.color.gray_3, true, true, "确定", "取消", R.color.white, R.color.gray_6, R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, false,0, Gravity.CENTER)
            addPasswordDialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    // joinInvitationInfo must be non-null when confirm is tapped, or this throws.
                    // The decline listener passes 2 instead of 1.
                    fragment.requestChuliYaoyueLiwu(fragment.joinInvitationInfo!!.id.toInt(), 1)
                }
            }
            addPasswordDialogFragment.show(fragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)

        }
    }

    internal class DeclineClickListener(private val fragment: TxVideoPlayFragment): View.OnClickListener{
        override fun onClick(v: View) {
            if (AppUtil.isFastClick()){
                return
            }
            val addPasswordDialogFragment: AppTipDialogFragment =
                    AppTipDialogFragment.newInstance("确定拒绝邀约吗？", "邀约处理", R.color.gray_3, true, true, "确定", "取消", R.color.white, R.color.gray_6, R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, false,8, Gravity.CENTER)
            addPasswordDialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    fragment.requestChuliYaoyueLiwu(fragment.joinInvitationInfo!!.id.toInt(), 2, !getYaoyueliwuChuliTipHint(fragment.mContext))
                }
            }
            addPasswordDialogFragment.show(fragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)

        }
    }

    class GetImgInfoCallback(private val info: DataInfoBean, private val thumbImageView: ImageView, private val thumbImageViewGs: ImageView?): GifCallBack{
        override fun gifCallback(isGif: Boolean, width: Int, height: Int) {
            // A zero width or height returns before the ratio below, so the views keep their
            // earlier layout and scale type.
            if (width ==0 || height ==0){
                LogUtil.show("isGif:$isGif===width:$width====height:$height   info.id:${info.id}  info.informationInfo.id:${info.informationInfo.id}","请求视频onNetStatusgifCallback")
                return
            }
            // This only logs; a size already on info is kept over the one reported here.
            if (info.imgWidth !=0 && info.imgHeight !=0){
                LogUtil.show("info.imgWidth != 0 && info.imgHeight != 0===width:$width====height:$height==info.imgWidth:${info.imgWidth}===info.imgHeight:${info.imgHeight}   info.id:${info.id}   info.informationInfo.id:${info.informationInfo.id}","请求视频onNetStatusgifCallback")
            }
            // Only take the image's own size when the info carries none
            if (info.imgWidth==0 && info.imgHeight ==0){
                info.imgWidth = width
                info.imgHeight = height
            }
            LogUtil.show("isGif:$isGif=== info.imgWidth:${info.imgWidth}====info.imgHeight:${info.imgHeight}===height/width:${info.imgHeight/info.imgWidth.toFloat()}   info.id:${info.id}   info.informationInfo.id:${info.informationInfo.id}","请求视频onNetStatusgifCallback")
            // Both views are reset to fill the parent before their scale type is set.
            viewSetLayoutParamsWh(thumbImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            thumbImageViewGs?.let { viewSetLayoutParamsWh(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
            // Tall images are cropped to fill, others are fitted
            if (info.imgHeight / info.imgWidth.toFloat() > 1.6f) {
                // The choice is stored on info as 1 for crop and 0 for fit.
                info.centerCrop = 1
                thumbImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                thumbImageViewGs?.scaleType = ImageView.ScaleType.CENTER_CROP
            }else{
                info.centerCrop = 0
                thumbImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                thumbImageViewGs?.scaleType = ImageView.ScaleType.FIT_CENTER
            }
        }
    }

    internal class DealPayRunnable(val fragment: TxVideoPlayFragment,val data:String):Runnable{
        override fun run() {
            // payV2 blocks until the payment flow ends, so this runnable must run off the main
            // thread, and UI work is posted back below.
            val aliPay = PayTask(fragment.mContext as Activity)
            val result = aliPay.payV2(data, true)
            val resultStatus = result["resultStatus"]
            // "9000" is Alipay's success status
            val resultBool:Boolean = resultStatus == "9000"
            // Any status other than "9000", including a missing key, counts as failure and only
            // shows a toast.
            fragment.mContext.runOnUiThread {
                if (resultBool) {
                    fragment.paySuccess()
                } else {
                    fragment.mContext.showToast("支付失败")
                }
            }
        }

    }


}
