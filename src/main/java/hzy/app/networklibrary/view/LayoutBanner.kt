/*
 * A banner view that inflates a ViewPager layout and fills it with one page per KindInfoBean,
 * handing paging, indicator dots and auto-looping to ViewPageSlideUtil. Callers run initViewTop,
 * which can pad the list with wrap-around copies and builds each page through an AddViewListener.
 * It then sizes the dots, attaches the adapter and starts the util. cancelRunnable and
 * postRunnable pause and resume auto-play through the stored util. Taps, page changes and video
 * slots go back to the caller's BannerClickListener.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginFrame
import hzy.app.networklibrary.util.getBanlance
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.RoundedCornersTransformation2
import hzy.app.networklibrary.util.image.setImageURLGs
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.pagetrans.ViewPageSlideUtil
import java.util.ArrayList

class LayoutBanner : FrameLayout{
    /**
     * Only bannerClick must be implemented; addVodLayout and onPageSelected have empty default
     * bodies, so implementers may ignore video slots and page changes.
     */
    interface BannerClickListener{
        fun bannerClick(info: KindInfoBean,position:Int,view: View)
        fun addVodLayout(info: KindInfoBean, parentLayout: FrameLayout){

        }
        fun onPageSelected(position:Int){

        }
    }

    private lateinit var view:View
    constructor( mContext: Context, attributeSet: AttributeSet?=null) : super(mContext, attributeSet) {
        init(mContext,)
    }
    private fun init(mContext: Context){
        // With a non-null root and no attachToRoot argument, inflate attaches the layout to this
        // frame and returns the root, so view refers to this LayoutBanner itself and the lookups
        // below search its children.
        view=LayoutInflater.from(mContext).inflate(R.layout.view_banner,this)
        view.layoutParams=ViewGroup.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Stays null until initViewTop finishes, so cancelRunnable and postRunnable do nothing when
     * called before it.
     */
    private var viewPageSlideUtil: ViewPageSlideUtil<KindInfoBean>?=null
   fun cancelRunnable(){
        viewPageSlideUtil?.cancelRunnable()
    }
    fun postRunnable(){
        viewPageSlideUtil?.postRunnable()
    }
    fun getCurrentItem(): Int = this.findViewById<ViewPager>(R.id.viewpager_main_top).currentItem

    fun getPointLayout(): View = view.findViewById<LinearLayout>(R.id.point_layout_main_top)
    fun getPointText(): LinearLayout = view.findViewById<LinearLayout>(R.id.position_text_layout)


    /**
     * mListBanner is changed in place by the padding step, and every page, click and selection
     * position indexes the padded list, not the caller's original one.
     */
    fun initViewTop(
        mContext: BaseActivity,
        mListBanner: ArrayList<KindInfoBean>,
        width: Int,
        height: Int,
        listener:BannerClickListener,
        isCenterCrop: Boolean=true,
        radius: Int=AppUtil.dp2px(4f),
        isAutoLoop:Boolean=true,
        isSetPageTrans:Boolean=false,
        isAddFirstAddLast:Boolean=true,
        isShowPositionText:Boolean=false,
        isGuide:Boolean=false,
        isShowMask:Boolean=false,
        isShowPointLayout:Boolean=true,
       isFromMine:Boolean=false,
        userInfo: PersonInfoBean?=null,
        cornerType: RoundedCornersTransformation2.CornerType = RoundedCornersTransformation2.CornerType.ALL) {

        view.findViewById<TextViewApp>(R.id.banner_tip_text).visibility=View.GONE
        // Stops any auto-scroll left over from an earlier call before a new util replaces it.
        cancelRunnable()
        // Example: [A,B,C] gets C inserted at the front, giving [C,A,B,C]; index 1 is now A, which
        // is appended to give [C,A,B,C,A]. Lists of zero or one item are left as they are.
        if(isAddFirstAddLast&&mListBanner.size>1){

            mListBanner.add(0,mListBanner.get(mListBanner.size-1))
            mListBanner.add(mListBanner.size,mListBanner.get(1))
        }

      val util = ViewPageSlideUtil(
          mContext,
          this.findViewById<ViewPager>(R.id.viewpager_main_top),
          mListBanner,
          object: ViewPageSlideUtil.AddViewListener {
              // Called with an index into the padded list; each page is inflated fresh with no
              // parent.
              override fun addView(position: Int): View {
                  val bean = mListBanner.get(position)
                  val view =
                      LayoutInflater.from(mContext).inflate(R.layout.view_item_banner, null)
                  view.findViewById<TextViewApp>(R.id.text_ad_tip).visibility=if(bean.isAdvert==0) View.GONE else View.VISIBLE
                  if(isCenterCrop){
                      view.findViewById<ImageView>(R.id.image_banner).scaleType= ImageView.ScaleType.CENTER_CROP
                  }else{
                      view.findViewById<ImageView>(R.id.image_banner).scaleType=ImageView.ScaleType.FIT_CENTER
                  }
                  view.findViewById<View>(R.id.view_banner_top).visibility=View.GONE
                  // Guide mode shows a background image at full size with no rounding and insets
                  // the main image 48dp from the top and 120dp from the bottom.
                  if(isGuide){
                      view.findViewById<ImageView>(R.id.image_banner_bg).visibility=View.VISIBLE
                      view.findViewById<ImageView>(R.id.image_banner_bg).setImageURLRound(bean.imgResourcesBg,0,true,width, height)
                      view.findViewById<ImageView>(R.id.image_banner).viewSetLayoutParamsMarginFrame(0,AppUtil.dp2px(48f),0,AppUtil.dp2px(120f))
                  }
                  // With no url, the image comes from imgResources; otherwise url is used.
                  if(bean.url.isNullOrEmpty()){
                      view.findViewById<ImageView>(R.id.image_banner).setImageURLRound(bean.imgResources,radius,isCenterCrop,width, height,R.drawable.default_placeholder,cornerType)
                  }else{
                      // When userInfo is given, the current user is someone else,
                      // userInfo.isPrivate is non-zero and the balance is below 200, the image
                      // goes through setImageURLGs, which receives no width, height or cornerType.
                      if(userInfo!=null&&getUserId(mContext)!=userInfo.userId&&userInfo.isPrivate!=0&&getBanlance(mContext)<200){
                          view.findViewById<ImageView>(R.id.image_banner).setImageURLGs(bean.url,R.drawable.default_placeholder,isCenterCrop,radius)
                      }else{
                          view.findViewById<ImageView>(R.id.image_banner).setImageURLRound(bean.url,radius,isCenterCrop,width, height,R.drawable.default_placeholder,cornerType)
                      }

                  }

                  view.findViewById<ImageView>(R.id.vod_tip_img_banner).visibility=if(bean.isVideo) View.VISIBLE else View.GONE
                  view.findViewById<TextViewApp>(R.id.text_banner).text = bean.name


                  // isFastClick drops rapid repeat taps; the reported position is the padded-list
                  // index captured when the page was built.
                  view.findViewById<ImageView>(R.id.image_banner).setOnClickListener {
                      if (AppUtil.isFastClick()) {
                          return@setOnClickListener
                      }
                      listener.bannerClick(bean,position,view.findViewById<ImageView>(R.id.image_banner))


                  }

                  // Any earlier children of the video container are cleared first. When
                  // isContainVod is non-zero, the caller supplies the video view through
                  // addVodLayout and the normal image content is hidden.
                  view.findViewById<FrameLayout>(R.id.vod_player_parent).removeAllViews()
                  if(bean.isContainVod!=0){
                      view.findViewById<FrameLayout>(R.id.vod_player_parent).visibility = View.VISIBLE
                      view.findViewById<FrameLayout>(R.id.banner_content_layout).visibility = View.GONE
                     listener.addVodLayout(bean, view.findViewById<FrameLayout>(R.id.vod_player_parent))
                  }  else{
                      view.findViewById<FrameLayout>(R.id.vod_player_parent).visibility = View.GONE
                      view.findViewById<FrameLayout>(R.id.banner_content_layout).visibility = View.VISIBLE
                  }

                  return view
              }

              // The caller is notified before logging; every branch below ends with
              // banner_tip_text hidden.
              override fun onPageSelected(position: Int) {
                  listener.onPageSelected(position)
                  LogUtil.show("onPageSelected:position:"+position,"onPageSelected")
                  if(isFromMine){
                      if(isAddFirstAddLast&&mListBanner.size>1){
                          view.findViewById<TextViewApp>(R.id.banner_tip_text).visibility = View.GONE

                      }else{
                          view.findViewById<TextViewApp>(R.id.banner_tip_text).visibility = View.GONE
                      }
                  }else{
                      view.findViewById<TextViewApp>(R.id.banner_tip_text).visibility = View.GONE
                  }
              }

              // The dot whose index equals lastPosition is drawn selected at 8dp; all others are
              // 6dp. Each dot gets a 6dp left margin.
              override fun initPointParams(index: Int,lastPosition:Int): ImageView {
                  val point = ImageView(mContext)
                  point.setBackgroundResource(R.drawable.viewpager_point_selector)
                  val params: LinearLayout.LayoutParams

                  if (index == lastPosition) {
                      params =
                          LinearLayout.LayoutParams(AppUtil.dp2px(8f),AppUtil.dp2px(8f))
                  } else {
                      params =
                          LinearLayout.LayoutParams(AppUtil.dp2px(6f), AppUtil.dp2px(6f))
                  }
                  point.isSelected=(index == lastPosition)
                  params.leftMargin = AppUtil.dp2px(6f)
                  point.layoutParams = (params) // 设置圆点大小

                  return point
              }
              // Uses the same 8dp and 6dp sizes as initPointParams, so dots keep one size whether
              // they were created selected or changed later.
              override fun selectPointParams(params: ViewGroup.LayoutParams, isSelect: Boolean):ViewGroup.LayoutParams{
                 if (isSelect) {
                      params.width=AppUtil.dp2px(8f)
                      params.height=AppUtil.dp2px(8f)
                  } else {
                      params.width =AppUtil.dp2px(6f)
                      params.height=AppUtil.dp2px(6f)
                  }

                  return params
              }
          },
          view.findViewById<LinearLayout>(R.id.point_layout_main_top),if(isShowPositionText) view.findViewById<TextViewApp>(R.id.position_text) else null
          ,isAddFirstAddLast
      )

     // The position text replaces the dots when enabled; otherwise isShowPointLayout alone decides
     // whether the dots show.
     if(isShowPositionText){
         this.view.findViewById<LinearLayout>(R.id.point_layout_main_top).visibility=View.GONE
         this.view.findViewById<TextViewApp>(R.id.position_text).visibility=View.VISIBLE
     }else{
          if(isShowPointLayout) this.view.findViewById<LinearLayout>(R.id.point_layout_main_top).visibility=View.VISIBLE
          else this.view.findViewById<LinearLayout>(R.id.point_layout_main_top).visibility=View.GONE
      }

        // The adapter is attached before setPoint runs, and the util is stored only at the end, so
        // cancelRunnable and postRunnable then act on this new instance.
        val adapter = util.SlideViewPagerAdapter()
        this.findViewById<ViewPager>(R.id.viewpager_main_top).adapter = adapter
        util.setPoint(isAutoLoop,isSetPageTrans)
        viewPageSlideUtil=util

    }




}
