/*
 * Binds one page of a vertical video feed that shows submissions. For each item it sizes the
 * player's spacer views for the screen the fragment was opened from, picks the cover's scale mode
 * from the image's aspect ratio, and builds the cover URL. It then fills or hides the submitter
 * panel according to the fragment's mode flags. The fragment supplies the mode flags, the context,
 * getImgInfo and the nested photo adapter. Every click and touch listener is created fresh on each
 * bind with this adapter and the current bean.
 */
package melvator.hzy.app.main

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar

import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.model.LatLng

import hyz.app.gaodemaplibrary.MapNaviUtils

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.viewSetLayoutParamsGravityFrame
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import java.text.DecimalFormat

import melvator.hzy.app.R
import melvator.hzy.app.video.TXVideoBaseView

/**
 * 处理投稿的主页 使用的适配期
 */
class ChuliTougaoMainAdapter(
    val fragment: ChuliTougaoVideoFragment, val list: ArrayList<*>,
    private val botMargin: Int, private val progressPadding: Int, private val botDetail: Int,private val dp1: Int,
    layoutId: Int, dataList: MutableList<DataInfoBean>
) : BaseRecyclerAdapter<DataInfoBean>(layoutId, dataList) {

    /**
     * Each inflated item is wrapped in a MainViewHolder; initView returns at once for any other
     * holder type.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is MainViewHolder) return
        // The bean comes from the constructor's list, not from the dataList handed to the base
        // class, so the two lists must stay aligned by position. Any element that is not a
        // DataInfoBean throws ClassCastException here.
        val bean = list[position] as DataInfoBean
        val itemView = holder.itemView!!
        itemView.findViewById<TXVideoBaseView>(R.id.vod_player).isInvokeClick = true
        // Spacing has three cases. In the main screen both spacers are botMargin high. When opened
        // from an activity, the seek bar gets vertical padding and centring, and the spacers are
        // botDetail high. In every other case the spacers are dp1 high. Each branch sets both
        // spacers, so a recycled view never keeps an old height.
        if (fragment.isFromMain()){
            itemView.findViewById<View>(R.id.view_temp_vod).viewSetLayoutParamsWh(-1, botMargin)
            itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<View>(R.id.empty_view).viewSetLayoutParamsWh(-1, botMargin)
        }else if (fragment.isFromActivity){
            // progressPadding is applied above and below the seek bar, and the margin-tip view
            // below gets the same height.
            itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<SeekBar>(R.id.seekbar_short_video).setPadding(0,progressPadding,0,progressPadding)
            itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<SeekBar>(R.id.seekbar_short_video).viewSetLayoutParamsGravityFrame( Gravity.CENTER_VERTICAL)
            itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<View>(R.id.loading_tip_view).viewSetLayoutParamsGravityFrame( Gravity.CENTER_VERTICAL)
            itemView.findViewById<View>(R.id.view_temp_margin_tip).viewSetLayoutParamsWh(-1, progressPadding)
            itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<View>(R.id.empty_view).viewSetLayoutParamsWh(-1, botDetail)
            itemView.findViewById<View>(R.id.view_temp_vod).viewSetLayoutParamsWh(-1, botDetail)
        }else {
            itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<View>(R.id.empty_view).viewSetLayoutParamsWh(-1, dp1)
            itemView.findViewById<View>(R.id.view_temp_vod).viewSetLayoutParamsWh(-1, dp1)
        }
        // A new touch listener is bound to this bean on each bind, replacing the one a recycled
        // view held for an earlier item.
        itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<SeekBar>(R.id.seekbar_short_video).setOnTouchListener(MainRecyclerTouchListener(this,bean))
        //获取视频 图片宽度高度
        if (bean.imgHeight != 0 && bean.imgWidth != 0) {
            itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover).viewSetLayoutParamsWh(-1, -1)
            if (bean.imgHeight * 1.0f / bean.imgWidth > 1.6f) {
                bean.setCenterCrop(1)
                itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover).scaleType = ImageView.ScaleType.CENTER_CROP
            } else {
                bean.setCenterCrop(0)
                itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover).scaleType = ImageView.ScaleType.FIT_CENTER
            }
        } else {
            itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover).viewSetLayoutParamsWh(-1, -1)
            itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover).scaleType = ImageView.ScaleType.FIT_CENTER
            // A crop flag of -1 marks a cover whose size was not known when bound; the cover is
            // still fitted.
            bean.setCenterCrop(-1)
        }
        // 显示投稿人的信息
        val url: String?
        if (fragment.vodRequestEvent?.isLocalVod() == true) {
            itemView.findViewById<LinearLayout>(R.id.person_content_layout).visibility = View.GONE
            if (bean.photo.isNullOrEmpty()) {
                url = if (bean.url.isNullOrEmpty()) {
                    // A null or empty URL passes through as it is.
                    bean.url
                } else if (bean.url.startsWith("http", true)) {
                    val urlIndex = bean.url + getOssVodThumb()
                    urlIndex
                } else {
                    bean.url
                }
            } else {
                url = bean.photo
            }
            // getImgInfo receives the bean, the URL, the cover view and the player before the
            // image load below.
            fragment.getImgInfo(bean, url, itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover), itemView.findViewById<TXVideoBaseView>(R.id.vod_player).vodPlayer)
            // The crop argument reads bean.isCenterCrop() after the ratio block and getImgInfo
            // have both had the bean, and the default_placeholder_black drawable is passed as the
            // last argument.
            itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover).setImageURLRound(url, 0, bean.isCenterCrop() == 1, 0, 0, R.drawable.default_placeholder_black)
        } else {
            if (fragment.isFromChuliTougao()){
                // The panel shows only when investmentDto.id is not the string "0". The info row
                // shows only when singleInfo.userId is nonzero.
                itemView.findViewById<LinearLayout>(R.id.person_content_layout).visibility = if (bean.investmentDto.id != "0") View.VISIBLE else View.GONE
                itemView.findViewById<LinearLayout>(R.id.person_info_layout).visibility = if (bean.investmentDto.singleInfo.userId != 0) View.VISIBLE else View.GONE
                // userInfo is used for the avatar when its headIcon is non-empty, otherwise
                // singleInfo. Name, occupation, age and sex are always read from singleInfo.
                val singleInfo = if (bean.investmentDto.userInfo.headIcon.isNullOrEmpty()) bean.investmentDto.singleInfo else bean.investmentDto.userInfo
                // Only the first entry of the photo list is shown; an empty list falls back to the
                // default avatar.
                val headIcon = AppUtil.getPhotoRealList(singleInfo.headIcon)
                if (headIcon.isNotEmpty()) {
                    itemView.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(headIcon[0])
                } else {
                    itemView.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(R.drawable.morentouxiang_update)
                }
                itemView.findViewById<CircleImageView>(R.id.header_icon_img).setOnClickListener(UserInfoClickListener(this,bean))
                itemView.findViewById<TextViewApp>(R.id.name_text).text = AppUtil.hideName(bean.investmentDto.singleInfo.userName)
                itemView.findViewById<TextViewApp>(R.id.zhiye_text).text = bean.investmentDto.singleInfo.occupation
                itemView.findViewById<TextViewApp>(R.id.sex_age_text).text = bean.investmentDto.singleInfo.age.toString()
                // The selected state is true for any sex value other than 0.
                itemView.findViewById<TextViewApp>(R.id.sex_age_text).isSelected = bean.investmentDto.singleInfo.sex != 0
                itemView.findViewById<TextViewApp>(R.id.zhuangtai_text).visibility = View.GONE

                // A distance is shown only when the submitter's and the device's coordinates are
                // all nonzero. A coordinate of exactly 0.0 counts as missing.
                if (bean.investmentDto.userInfo.lat != 0.0 && bean.investmentDto.userInfo.lon != 0.0 && getLatitude(fragment.mContext) != 0.0 && getLongitude(
                        fragment.mContext
                    ) != 0.0) {
                    val mLoc = LatLng(getLatitude(fragment.mContext), getLongitude(fragment.mContext))
                    val distance = MapNaviUtils.calculateDistance(
                        mLoc,
                        LatLng(bean.investmentDto.userInfo.lat, bean.investmentDto.userInfo.lon)
                    )
                    // The distance is divided by 1000 and treated as kilometres. For example, 2500
                    // gives 2.5 and "km", 350 gives 0.35, rounded by DecimalFormat("0") to "350m",
                    // and 0.5 gives "<1m". Exactly 1 m gives 0.001, which fails "> 0.001" and also
                    // shows "<1m".
                    val disValue = distance / 1000.0
                    val distanceStr: String = if (disValue >= 1) {
                        AppUtil.formatPrice(disValue).plus("km")
                    } else if (disValue > 0.001) {
                        val mSizeFormatter = DecimalFormat("0")
                        AppUtil.formatPrice(disValue * 1000, true, mSizeFormatter).plus("m")
                    } else {
                        "<1m"
                    }
                    itemView.findViewById<TextViewApp>(R.id.changzhudi_text).text = "${bean.investmentDto.userInfo.county} · ${bean.investmentDto.userInfo.city} $distanceStr"
                } else if (bean.investmentDto.userInfo.lat != 0.0 && bean.investmentDto.userInfo.lon != 0.0) {
                    itemView.findViewById<TextViewApp>(R.id.changzhudi_text).text = "${bean.investmentDto.userInfo.county} · ${bean.investmentDto.userInfo.city}"
                } else {
                    // If the submitter has no coordinates, singleInfo's permanent address is shown
                    // instead.
                    itemView.findViewById<TextViewApp>(R.id.changzhudi_text).text = bean.investmentDto.singleInfo.permanentAddr
                }
                itemView.findViewById<FrameLayout>(R.id.jujue_text).setOnClickListener(TougaoJujueClickListener(this,bean))
                // The approve and reject row shows only for status 0.
                itemView.findViewById<LinearLayout>(R.id.action_layout).visibility = if (bean.investmentDto.status == 0) View.VISIBLE else View.GONE
                itemView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(TongguoClickListener(this,bean))
                itemView.findViewById<LinearLayout>(R.id.jujue_info_tip_layout).visibility = View.GONE

            }else if (fragment.isFromTougaoInfo()){
                itemView.findViewById<LinearLayout>(R.id.person_content_layout).visibility = if (bean.investmentDto.id != "0") View.VISIBLE else View.GONE
                itemView.findViewById<LinearLayout>(R.id.person_info_layout).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.action_layout).visibility = View.GONE  // 同意拒绝
                // For status 2 the rejection tip shows infoFront (or empty), a space, then result
                // (or empty). For example, infoFront "A" with a null result gives "A ".
                if (bean.investmentDto.status == 2) {
                    itemView.findViewById<LinearLayout>(R.id.jujue_info_tip_layout).visibility = View.VISIBLE
                    val explainStr = if (bean.investmentDto.infoFront.isNullOrEmpty()) "" else bean.investmentDto.infoFront
                    itemView.findViewById<TextViewApp>(R.id.jujue_liyou_text).text = explainStr.plus(" ${bean.investmentDto.result ?: ""}")
                    val recyclerList = AppUtil.getPhotoRealList(bean.investmentDto.explainUrl)
                    itemView.findViewById<RecyclerView>(R.id.recycler_view_photo_jujue).apply {
                        fragment.initMainPhotoRecyclerAdapter(this, recyclerList)
                        // The rejection photo list and its caption are both hidden when explainUrl
                        // yields no photos.
                        itemView.findViewById<TextViewApp>(R.id.jujue_tupian_tip_text).visibility = if (recyclerList.isEmpty()) View.GONE else View.VISIBLE
                        visibility = if (recyclerList.isEmpty()) View.GONE else View.VISIBLE
                    }
                } else {
                    itemView.findViewById<LinearLayout>(R.id.jujue_info_tip_layout).visibility = View.GONE
                }

            }else{
                // Screens that are neither submission handling nor submission info hide the panel.
                itemView.findViewById<LinearLayout>(R.id.person_content_layout).visibility = View.GONE
            }

            // Unlike the local branch, the thumbnail suffix is added to the video URL without
            // checking for an http prefix.
            url = if (bean.photo.isNullOrEmpty()) {
                bean.url + getOssVodThumb()
            } else {
                bean.photo
            }
            // The same getImgInfo call and image load are made as for local videos, with this URL.
            fragment.getImgInfo(bean, url, itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover), itemView.findViewById<TXVideoBaseView>(R.id.vod_player).vodPlayer)
            itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover).setImageURLRound(url, 0, bean.isCenterCrop() == 1, 0, 0, R.drawable.default_placeholder_black)
        }
    }
}
