package melvator.hzy.app.message

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.toSumTimeRange
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R
import melvator.hzy.app.mine.GoumaiJinbiActivity
import melvator.hzy.app.mine.UserInfoActivity

/**
 * 赞/收藏消息条目
 */
class MessageZanshoucangLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private lateinit var view:View

    init {
        init(context)
    }

    private fun init(mContext: Context) {
        // With a non-null root, inflate attaches the layout to this FrameLayout and returns this,
        // so view is this layout itself.
        view = LayoutInflater.from(mContext).inflate(R.layout.message_layout_zan_shoucang_layout, this)
        // Full width, height wraps the row; a parent that adds this view may replace these params.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    val chongzhiTipLayout:LinearLayout get() {
        return view.findViewById<LinearLayout>(R.id.chongzhi_tip_layout)
    }

    fun setData(mContext: BaseActivity, isFromWoxihuan:Boolean,isFromZan:Boolean,info:DataInfoBean){
        //设置背景色
        if(info.notRead == 1){
            view.findViewById<LinearLayout>(R.id.zan_shoucang_root_layout).setBackgroundResource(R.drawable.jifen_mingxi_title_tip_bg)
        }else{
            // Resource 0 removes the background, so a row bound again after being read loses the
            // unread highlight.
            view.findViewById<LinearLayout>(R.id.zan_shoucang_root_layout).setBackgroundResource(0)
        }
        //头像
        val tmpList = AppUtil.getPhotoRealList(info.singleInfo.headIcon)
        // An empty photo list falls back to the default avatar; both use a 16dp corner radius.
        if(tmpList.isNotEmpty()){
            view.findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(tmpList[0],AppUtil.dp2px(16.0f))
        }else{
            view.findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(R.drawable.morentouxiang_update,AppUtil.dp2px(16.0f))
        }
        // Each setData call replaces this listener, so a click opens the user from the latest
        // info.
        view.findViewById<ImageView>(R.id.header_icon_img).setOnClickListener {
            if(AppUtil.isFastClick()){
                return@setOnClickListener
            }
            UserInfoActivity.newInstance(mContext,info.singleInfo.userId,0)
        }
        //消息数量
        view.findViewById<TextViewApp>(R.id.unread_num_text_header).text = "${info.unReadNum}"
        // A count of zero or less hides the badge.
        view.findViewById<TextViewApp>(R.id.unread_num_text_header).visibility = if(info.unReadNum>0){
            View.VISIBLE
        }else{
            View.GONE
        }
        //用户名
        view.findViewById<TextViewApp>(R.id.name_text).text = AppUtil.hideName(info.singleInfo.userName)
        //用户id
        view.findViewById<TextViewApp>(R.id.id_text).text = view.resources.getString(R.string.id_format_str,info.userInfo.username?:"")
        //是否在线
        view.findViewById<LinearLayout>(R.id.message_person_root_layout).isSelected = info.userInfo.isOnline != 0
        view.findViewById<TextViewApp>(R.id.zaixian_lixian_tip_text).text = if(info.userInfo.isOnline != 0){
            "在线"
        }else{
            "${info.userInfo.offlineTime.toSumTimeRange()}在线"
        }
        //时间
        view.findViewById<TextViewApp>(R.id.message_time_text).text = info.createTime.toSumTimeRange()
        // This layout shows only the separate like/favourite time below, never the general time
        // field.
        view.findViewById<TextViewApp>(R.id.message_time_text).visibility = View.GONE
        //赞/收藏的时间
        view.findViewById<TextViewApp>(R.id.message_time_text_zanshoucang).text = info.createTime.toSumTimeRange()
        view.findViewById<TextViewApp>(R.id.message_time_text_zanshoucang).visibility = View.VISIBLE
        //内容描述
        if(isFromWoxihuan){
            //消息提示（赞了/收藏了）
            view.findViewById<TextViewApp>(R.id.content_tip_text).text = if(isFromZan){
                // The self wording depends on userInfo.userId, not singleInfo.userId, matching the
                // current user.
                if(info.userInfo.userId != getUserId(mContext)){
                    "赞了ta"
                }else{
                    //自己
                    "赞了自己"
                }
            }else{
                if(info.userInfo.userId != getUserId(mContext)){
                    "收藏了ta"
                }else{
                    "收藏了自己"
                }
            }
        }else{
            // The ta wording above is for the 我喜欢 list; here the action is shown as done to me.
            view.findViewById<TextViewApp>(R.id.content_tip_text).text = if(isFromZan){
                if(info.userInfo.userId != getUserId(mContext)){
                    "赞了我"
                }else{
                    //自己
                    "赞了自己"
                }
            }else{
                if(info.userInfo.userId != getUserId(mContext)){
                    "收藏了我"
                }else{
                    "收藏了自己"
                }
            }
        }
        //充值
        view.findViewById<TextViewApp>(R.id.chongzhi_text).setOnClickListener {
            // Repeated fast taps are ignored so the purchase screen opens once.
            if(AppUtil.isFastClick()){
                return@setOnClickListener
            }
            GoumaiJinbiActivity.newInstance(mContext)
        }
    }
}
