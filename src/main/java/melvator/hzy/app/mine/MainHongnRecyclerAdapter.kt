/*
 * Binds each video row of a RecyclerView: a rounded cover, the duration, the creation date, the
 * points price and a matchmaker avatar. BaseRecyclerAdapter inflates the layout and calls
 * getViewHolder, then initView for each position. initView reads its item from list, while the
 * avatar comes from the owning fragment's userInfo. So every row shows the same avatar, and rows
 * bound before userInfo is set get the default image.
 */
package melvator.hzy.app.mine

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getOssVodThumbWithTime
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.view.TextViewApp
import melvator.hzy.app.R
import java.text.SimpleDateFormat

/**
 * 视频列表的adapter
 */
class MainHongnRecyclerAdapter(
    val fragment: UserInfoFragment,
    val list: ArrayList<DataInfoBean>,
    val sdf: SimpleDateFormat,
    val radius: Int,
    layout: Int,
    items: List<DataInfoBean>
) : BaseRecyclerAdapter<DataInfoBean>(layout, items) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * Only MainViewHolder instances are bound; any other holder type is left untouched.
     */
    override fun initView(holder: RecyclerView.ViewHolder, pos: Int) {
        if (holder is MainViewHolder) {
            val itemView: View = holder.itemView
            val bean = list[pos]
            val vodImgHn: ImageView = itemView.findViewById(R.id.vod_img_hn)
            bean.informationInfo.apply {
                // A missing or empty photo falls back to the video url with the
                // getOssVodThumbWithTime suffix appended, so the cover is derived from the video
                // url itself.
                val imgUrl = if (photo.isNullOrEmpty()) {
                    url + getOssVodThumbWithTime()
                }else{
                    photo
                }
                vodImgHn.setImageURLRound(imgUrl, 0)
            }
            val shichangTextHn: TextViewApp = itemView.findViewById(R.id.shichang_text_hn)
            shichangTextHn.text = FormatTimeUtil.formatTimeMsToHmsmEn(bean.informationInfo.duration.toLong())
            val riqiTextHn: TextViewApp = itemView.findViewById(R.id.riqi_text_hn)
            riqiTextHn.text = bean.createTime.toCustomFormat(sdf)
            val jifenZhifuTextHn: TextViewApp = itemView.findViewById(R.id.jifen_zhifu_text_hn)
            val priceStr = AppUtil.formatPrice(bean.integralNum)
            jifenZhifuTextHn.text = "支付积分${priceStr}"
            // A null userInfo or matchmakerInfo leaves headIcon null, which takes the
            // default-avatar branch below.
            val matchmakerInfo = (fragment.userInfo)?.matchmakerInfo
            //红娘的头像

            if (matchmakerInfo?.headIcon.isNullOrEmpty()) {//没有头像的图片
                val matchmakerInfoHn1: ImageView =
                    itemView.findViewById(R.id.header_icon_img_vod_hn)
                matchmakerInfoHn1.setImageURLRound(
                    R.drawable.morentouxiang_update,
                    radius
                )
            } else {
                // headIcon may yield several photos, and only the first entry from
                // getPhotoRealList is shown; this local list shadows the adapter's list property.
                val list = AppUtil.getPhotoRealList(matchmakerInfo?.headIcon)
                if (list.isNotEmpty()) {
                    val matchmakerInfoHn2: ImageView =
                        itemView.findViewById(R.id.header_icon_img_vod_hn)
                    matchmakerInfoHn2.setImageURLRound(
                        list[0],
                        radius
                    )
                } else {
                    // A non-empty icon string that yields no photos also falls back to the default
                    // drawable.
                    val matchmakerInfoHn3: ImageView =
                        itemView.findViewById(R.id.header_icon_img_vod_hn)
                    matchmakerInfoHn3.setImageURLRound(
                        R.drawable.morentouxiang_update,
                        radius
                    )
                }
            }
        }
    }


}
