package melvator.hzy.app.mine

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.TextViewApp
import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment

class UploadVodActivity {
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

    private inner class DealPayTask internal constructor(private val payData: String) : Runnable {
        override fun run() {
            val result = PayTask(mContext as Activity).payV2(payData, true)
            // Alipay reports a completed payment with resultStatus "9000"
            val isSuccess = result.get("resultStatus") == "9000"
            mContext.runOnUiThread { if (isSuccess) paySuccess() else showToast(mContext, "支付失败") }
        }
    }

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
}
