/*
 * Builds a swipeable poster carousel inside a FrameLayout, where each page shows a poster image
 * rendered from an offscreen layout. initViewTop pads the caller's list with wrap-around copies
 * and creates a ViewPageSlideUtil over the pager and dot row. It passes a listener that inflates
 * each page, draws an unattached HaibaoSaveLayout with the item's background and QR bitmap into a
 * bitmap, and loads that bitmap as a rounded image. cancelRunnable and postRunnable do nothing
 * until initViewTop has created the util.
 */
package melvator.hzy.app.mine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.RoundedCornersTransformation2
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.pagetrans.ViewPageSlideUtil

import java.util.ArrayList

import melvator.hzy.app.R

//海报轮播图
class HaibaoLayoutBanner : FrameLayout {

    constructor(mContext: Context, attributeSet: AttributeSet? = null) : super(
        mContext,
        attributeSet
    ) {
        init(mContext)
    }

    private lateinit var view: View
    private var viewPageSlideUtil: ViewPageSlideUtil<KindInfoBean>? = null

    private fun init(mContext: Context) {
        view = LayoutInflater.from(mContext).inflate(R.layout.mine_haibao_banner, this)
        view.layoutParams = ViewGroup.LayoutParams(-1, -1)
    }

    fun cancelRunnable() {
        viewPageSlideUtil?.cancelRunnable()
    }

    fun postRunnable() {
        viewPageSlideUtil?.postRunnable()
    }

    /**
     * The index refers to the padded list built in initViewTop, so with more than one item it is
     * one higher than the original list's index.
     */
    fun getCurrentItem(): Int {
        val pager: ViewPager = findViewById(R.id.viewpager_main_top)
        return pager.currentItem
    }

    fun getPointLayout(): View {
        return view.findViewById<LinearLayout>(R.id.point_layout_main_top)
    }

    fun initViewTop(
        mContext: BaseActivity,
        mListBanner: ArrayList<KindInfoBean>,
        width: Int,
        height: Int,
        widthSave: Int,
        heightSave: Int,
        listener: BannerClickListener,
        radius: Int = 0,
        isCenterCrop: Boolean = false,
        isAutoLoop: Boolean = false,
        isSetPageTrans: Boolean = true
    ) {
        // Stops any auto-scroll posted by a previous util before it is replaced, so the old one
        // cannot keep advancing the pager.
        cancelRunnable()
        // 首尾各补一页，用于循环滑动
        if (mListBanner.size > 1) {
            mListBanner.add(0, mListBanner[mListBanner.size - 1])
            mListBanner.add(mListBanner.size, mListBanner[1])
        }
        viewPageSlideUtil = ViewPageSlideUtil<KindInfoBean>(
            mContext,
            findViewById(R.id.viewpager_main_top),
            mListBanner,
            object : ViewPageSlideUtil.AddViewListener {
                // position indexes the padded list, so pages 0 and the last page show the
                // wrap-around copies.
                override fun addView(position: Int): View {
                    val itemBaner = mListBanner[position]
                    // 每页的条目视图
                    val viewItem =
                        LayoutInflater.from(mContext).inflate(R.layout.mine_haibao_item_banner, null)

                    if (isCenterCrop) {
                        viewItem.findViewById<ImageView>(R.id.image_banner).scaleType =
                            ImageView.ScaleType.CENTER_CROP
                    } else {
                        viewItem.findViewById<ImageView>(R.id.image_banner).scaleType =
                            ImageView.ScaleType.FIT_CENTER
                    }
                    // The tip row is hidden on the visible page, because the QR code already
                    // appears inside the rendered bitmap.
                    viewItem.findViewById<LinearLayout>(R.id.erweima_tip_layout_haibao).visibility =
                        View.GONE

                    // The layout is never attached to the window; it is given widthSave by
                    // heightSave and captured as a bitmap, which becomes the page image.
                    val v = HaibaoSaveLayout(mContext)
                    viewSetLayoutParamsWh(v, widthSave, heightSave)

                    v.imageBanner.setBackgroundResource(itemBaner.imgResources)
                    v.qrImage.setImageBitmap(itemBaner.bitmap)
                    setImageURLRound(viewItem.findViewById(R.id.image_banner), AppUtil.loadBitmapFromView(v),radius, isCenterCrop,
                        R.drawable.default_placeholder,RoundedCornersTransformation2.CornerType.ALL,width,height
                    )
                    setImageURLRound(viewItem.findViewById(R.id.erweima_tip_img), itemBaner.bitmap, 0, false)

                    //轮播图实体，监听
                    viewItem.findViewById<ImageView>(R.id.image_banner).setOnClickListener(object :
                        OnClickListener {
                        override fun onClick(v: View) {
                            // Taps that AppUtil.isFastClick reports as too quick are dropped, so a
                            // double tap does not fire the listener twice.
                            if (AppUtil.isFastClick()) {
                                return
                            }
                            // The reported position is the padded index, so a tap on the first
                            // wrap-around copy reports 0, not the last item's original index.
                            listener.bannerClick(itemBaner, position,
                                viewItem.findViewById<ImageView>(R.id.image_banner)
                            )
                        }
                    })

                    return viewItem
                }

                // Each dot is a 6dp square with a 6dp left margin, and only the dot whose position
                // equals currentItem starts selected.
                override fun initPointParams(position: Int, currentItem: Int): ImageView {
                    val view = ImageView(mContext)
                    view.setBackgroundResource(R.drawable.viewpager_point_selector)
                    val params = LinearLayout.LayoutParams(
                        AppUtil.dp2px(6.0f),
                        AppUtil.dp2px(6.0f)
                    )
                    view.setSelected(position == currentItem)
                    params.leftMargin = AppUtil.dp2px(6.0f)
                    view.layoutParams = params
                    return view
                }

                override fun selectPointParams(
                    oldLayoutParams: ViewGroup.LayoutParams,
                    isSelected: Boolean
                ): ViewGroup.LayoutParams {
                    // isSelected is ignored, so the size stays 6dp and the selector drawable alone
                    // shows the selected dot.
                    oldLayoutParams.width = AppUtil.dp2px(6.0f)
                    oldLayoutParams.height = AppUtil.dp2px(6.0f)
                    return oldLayoutParams
                }

                override fun onPageSelected(position: Int) {
                    listener.onPageSelected(position)
                }
            }, findViewById(R.id.point_layout_main_top),
            null, true
        )

        // The adapter comes from the util just built, and setPoint then applies auto-looping and
        // the optional page transformer.
        findViewById<ViewPager>(R.id.viewpager_main_top).adapter = viewPageSlideUtil?.SlideViewPagerAdapter()
        viewPageSlideUtil?.setPoint(isAutoLoop,isSetPageTrans)

    }

    /**
     * Both methods have empty default bodies, so an implementer overrides only the callbacks it
     * needs.
     */
    interface BannerClickListener {

        fun onPageSelected(position: Int){}

        //轮播图实体，监听
        fun bannerClick(info: KindInfoBean, position: Int, view: View){}

    }

}
