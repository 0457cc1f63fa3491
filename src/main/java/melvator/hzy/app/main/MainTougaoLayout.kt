/*
 * A FrameLayout that inflates one layout into itself and fills it from DataInfoBean records
 * through setData, in one of two modes picked by the isFromShoudaoTougao flag. With the flag set,
 * the top part shows the matchmaker data and requirement text from zhenggaoInfo, and the person
 * row shows the sender from info. Without it, the person row shows info's matchmaker, and the
 * bottom part shows the fee, the status and a tap-to-open requirement dialog. The constructor
 * inflates the layout before any other member runs. setData fills views once per call, and the
 * three getters give callers the text views that setData never writes.
 */
package melvator.hzy.app.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.toSumTimeRange
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R
import melvator.hzy.app.common.AppTipDialogFragment
import melvator.hzy.app.mine.UserInfoActivity

class MainTougaoLayout(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    /**
     * Holds the result of inflate with this as root, which is this FrameLayout itself, so every
     * findViewById below searches the inflated children; it is set in the constructor, before
     * setData or the getters can run.
     */
    private lateinit var view: View

    init {
        this.init(context)
    }


    /**
     * 初始化
     */
    private fun init(mContext: Context) {
        view = LayoutInflater.from(mContext).inflate(R.layout.main_layout_tougaolan_layout, this)
        // Because view is this layout, these params make the whole component full width and as
        // tall as its content until a parent replaces them.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    }

    /**
     * mContext opens UserInfoActivity and supplies the fragment manager for the dialog;
     * zhenggaoInfo is read only when isFromShoudaoTougao is true and it is non-null, while info is
     * read in both modes. Neither branch clears the views that only the other branch fills, so a
     * reused layout keeps the earlier values there.
     */
    fun setData(
        mContext: BaseActivity,
        isFromShoudaoTougao: Boolean,
        zhenggaoInfo: DataInfoBean?,
        info: DataInfoBean
    ) {
        if(isFromShoudaoTougao){
            if(zhenggaoInfo!=null){
                // The fee text is the formatted zhenggaoInfo.integralNum placed into
                // gaofei_tip_format_str.
                view.findViewById<TextViewApp>(R.id.gaofei_text_tougao).text = resources.getString(
                    R.string.gaofei_tip_format_str, AppUtil.formatPrice(zhenggaoInfo.integralNum)
                )
                var yaoqiuStr = ""
                var str = ""


                // The category names are joined with a full-width comma, then the age group and
                // the content follow, each after a full-width semicolon; for example ["A","B"],
                // age group "20-30" and content "C" give "A，B；年龄段：20-30；C", and an empty list
                // gives "年龄段：20-30；C".
                for (str2 in zhenggaoInfo.cateGoryNames) {
                    if (str.isEmpty()) {
                        str = str2
                    } else {
                        str = "$str，$str2"
                    }
                }
                if (yaoqiuStr.isNotEmpty()) {
                    str = "；$str"
                }

                if (str.isEmpty()) {
                    yaoqiuStr = "年龄段：${zhenggaoInfo.ageGroup}"
                } else {
                    yaoqiuStr = "$str；年龄段：${zhenggaoInfo.ageGroup}"
                }

                if (yaoqiuStr.isEmpty()) {
                    yaoqiuStr = zhenggaoInfo.content
                } else {
                    yaoqiuStr = "$yaoqiuStr；${zhenggaoInfo.content}"
                }
                view.findViewById<TextViewApp>(R.id.hongniang_yaoqiu_text).text = "红娘要求：" + yaoqiuStr



                // Only the first photo URL is used, with an 8dp corner radius; an empty list falls
                // back to the default avatar drawable.
                val url = AppUtil.getPhotoRealList(zhenggaoInfo.matchmakerInfo.headIcon)
                if (url.isNotEmpty()) {
                    view.findViewById<ImageView>(R.id.header_icon_img_top).setImageURLRound(
                        url[0],
                        AppUtil.dp2px(8f)
                    )
                }else{
                    view.findViewById<ImageView>(R.id.header_icon_img_top).setImageURLRound(
                        R.drawable.morentouxiang_update,
                        AppUtil.dp2px(8f)
                    )
                }

                // isFastClick drops rapid repeat taps; the profile opened is the matchmaker's
                // userId, with 4 as the last argument.
                view.findViewById<ImageView>(R.id.header_icon_img_top).setOnClickListener {
                    if(AppUtil.isFastClick())return@setOnClickListener
                    UserInfoActivity.newInstance(mContext, zhenggaoInfo.matchmakerInfo.userId,4)
                }
               view.findViewById<TextViewApp>(R.id.name_text_hn).text = zhenggaoInfo.matchmakerInfo.nickName
                // Any nonzero isOnline counts as online; this reads zhenggaoInfo.userInfo, not
                // matchmakerInfo. When offline, the label is the relative time from offlineTime
                // followed by the online word.
                val online  = zhenggaoInfo.userInfo.isOnline!=0
                view.findViewById<TextViewApp>(R.id.zaixian_lixian_hongniang).text =   if(online){
                    "在线"
                }else{
                    toSumTimeRange(zhenggaoInfo.userInfo.offlineTime)+"在线"
                }
            }



            // The avatar comes from info.userInfo when its headIcon is non-null and non-empty,
            // otherwise from info.singleInfo; for example, a blank userInfo.headIcon makes
            // singleInfo's icon the source. The image is drawn with a 16dp radius.
            val url =
                AppUtil.getPhotoRealList(
                    ( if(info.userInfo.headIcon.isNullOrEmpty()){
                        info.singleInfo
                    }else{
                        info.userInfo
                    }).headIcon
                )
            if (url.isNotEmpty()) {
                view.findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(
                    url[0],
                    AppUtil.dp2px(16f)
                )
            }else{
                view.findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(
                    R.drawable.morentouxiang_update,
                    AppUtil.dp2px(16f)
                )
            }

            view.findViewById<LinearLayout>(R.id.message_person_root_layout).setOnClickListener {
                if(AppUtil.isFastClick())return@setOnClickListener
                // The row opens singleInfo's profile with 8, even when the avatar above came from
                // userInfo.
                UserInfoActivity.newInstance(mContext, info.singleInfo.userId,8)
            }
            // The badge is visible only for a positive unread count, but its text is set in every
            // case, so 0 is written while the badge is hidden.
            if(info.unReadNum >0){
                view.findViewById<TextViewApp>(R.id.unread_num_text_header).visibility=VISIBLE
            }else{
                view.findViewById<TextViewApp>(R.id.unread_num_text_header).visibility=GONE
            }
            view.findViewById<TextViewApp>(R.id.unread_num_text_header).text= info.unReadNum.toString()
            // The shown name is singleInfo.userName passed through AppUtil.hideName, while the ID
            // line uses userInfo.username, or an empty string when that is null.
            view.findViewById<TextViewApp>(R.id.name_text).text =   AppUtil.hideName(info.singleInfo.userName)
            view.findViewById<TextViewApp>(R.id.id_text).text = resources.getString(
                R.string.id_format_str, info.userInfo.username?:""
            )
            val online  = info.userInfo.isOnline!=0
            // The row's selected state mirrors the online flag, so a selector on the row can tell
            // the two apart.
            view.findViewById<LinearLayout>(R.id.message_person_root_layout).isSelected =online
            view.findViewById<TextViewApp>(R.id.zaixian_lixian_tip_text).text =   if(online){
                "在线"
            }else{
                toSumTimeRange(info.userInfo.offlineTime)+"在线"
            }

           view.findViewById<TextViewApp>(R.id.message_time_text).text =   toSumTimeRange(info.createTime)

            // The shared time view is filled but hidden; this mode shows the same relative time in
            // message_time_text_tougao instead, and the bottom branch uses
            // message_time_text_tougao_bot.
            view.findViewById<TextViewApp>(R.id.message_time_text).visibility = GONE
           view.findViewById<TextViewApp>(R.id.message_time_text_tougao).text =   toSumTimeRange(info.createTime)
            view.findViewById<TextViewApp>(R.id.message_time_text_tougao).visibility = VISIBLE
            // informationInfo.duration is widened to Long and passed to formatTimeMsToHmsmEn.
            view.findViewById<TextViewApp>(R.id.vod_time_text).text =   FormatTimeUtil.formatTimeMsToHmsmEn(info.informationInfo.duration.toLong())
        }else{

            // In this mode the avatar, name and profile link all come from info.matchmakerInfo,
            // while the online state still comes from info.userInfo.
            val url =
                AppUtil.getPhotoRealList(
                   info.matchmakerInfo.headIcon
                )
            if (url.isNotEmpty()) {
                view.findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(
                    url[0],
                    AppUtil.dp2px(16f)
                )
            }else{
                view.findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(
                    R.drawable.morentouxiang_update,
                    AppUtil.dp2px(16f)
                )
            }

            view.findViewById<LinearLayout>(R.id.message_person_root_layout).setOnClickListener {
                if(AppUtil.isFastClick())return@setOnClickListener
                UserInfoActivity.newInstance(mContext, info.matchmakerInfo.userId,4)
            }
            if(info.unReadNum >0){
                view.findViewById<TextViewApp>(R.id.unread_num_text_header).visibility=VISIBLE
            }else{
                view.findViewById<TextViewApp>(R.id.unread_num_text_header).visibility=GONE
            }
            view.findViewById<TextViewApp>(R.id.unread_num_text_header).text= info.unReadNum.toString()
            view.findViewById<TextViewApp>(R.id.name_text).text =   info.matchmakerInfo.nickName
            view.findViewById<TextViewApp>(R.id.id_text).text = resources.getString(
                R.string.id_format_str, info.userInfo.username?:""
            )
            val online  = info.userInfo.isOnline!=0

            view.findViewById<LinearLayout>(R.id.message_person_root_layout).isSelected =online
            view.findViewById<TextViewApp>(R.id.zaixian_lixian_tip_text).text =   if(online){
                "在线"
            }else{
                toSumTimeRange(info.userInfo.offlineTime)+"在线"
            }

            view.findViewById<TextViewApp>(R.id.message_time_text).text =   toSumTimeRange(info.createTime)

            view.findViewById<TextViewApp>(R.id.message_time_text).visibility = GONE

            view.findViewById<TextViewApp>(R.id.message_time_text_tougao_bot).text =   toSumTimeRange(info.createTime)

            view.findViewById<TextViewApp>(R.id.message_time_text_tougao_bot).visibility = VISIBLE

            // The bottom fee reads info.solicitationInfo.integralNum, whereas the top part reads
            // zhenggaoInfo.integralNum.
            view.findViewById<TextViewApp>(R.id.gaofei_text_tougao_bot).text = resources.getString(
                R.string.gaofei_tip_format_str, AppUtil.formatPrice(info.solicitationInfo.integralNum)
            )


            // The requirement text is built only when the view is tapped, from the info captured
            // by this listener, and it uses the same joining as in the other branch.
            view.findViewById<TextViewApp>(R.id.hongniang_yaoqiu_text_bot).setOnClickListener {
                if(AppUtil.isFastClick())return@setOnClickListener
                var yaoqiuStr = ""
                var str = ""
                for (str2 in info.solicitationInfo.cateGoryNames) {
                    if (str.isEmpty()) {
                        str = str2
                    } else {
                        str = "$str，$str2"
                    }
                }
                if (yaoqiuStr.isNotEmpty()) {
                    str = "；$str"
                }

                if (str.isEmpty()) {
                    yaoqiuStr = "年龄段：${info.solicitationInfo.ageGroup}"
                } else {
                    yaoqiuStr = "$str；年龄段：${info.solicitationInfo.ageGroup}"
                }

                if (yaoqiuStr.isEmpty()) {
                    yaoqiuStr = info.solicitationInfo.content
                } else {
                    yaoqiuStr = "$yaoqiuStr；${info.solicitationInfo.content}"
                }

                val dialog = AppTipDialogFragment.newInstance(
                    yaoqiuStr, "红娘要求", R.color.gray_3, true, true,
                    "我知道了", "复制要求", R.color.white, R.color.gray_6,
                    R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient,
                    false, 0, 16
                )
                // Only onDismissClick acts, copying the built requirement text with AppUtil.copy;
                // onConfirmClick adds nothing to what the dialog does itself.
                dialog.mOnDismissListener =
                    object : BaseDialogFragment.OnDismissListener {
                        override fun onDismissClick() {
                            AppUtil.copy(mContext,yaoqiuStr,"已复制")
                        }

                        override fun onConfirmClick() {

                        }
                    }
                dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
            }

                view.findViewById<TextViewApp>(R.id.vod_time_text_bot).text =   FormatTimeUtil.formatTimeMsToHmsmEn(info.informationInfo.duration.toLong())

            // Status 0 and 2 each get their own label, and any other value, including 1 or a
            // negative number, gets the third label. The color below follows the same split: white
            // for 0, orange for 2 and green otherwise.
            view.findViewById<TextViewApp>(R.id.tougao_status_text_bot).text =  if(info.status == 0){
                "待回复"
            }else if(info.status == 2){
                "已拒绝"
            } else{
                "已通过"
            }

           view.findViewById<TextViewApp>(R.id.tougao_status_text_bot).setTextColor(
            if(info.status==0){
                resources.getColor(R.color.white)
            } else if(info.status == 2){
              resources.getColor(R.color.orange_f6b00)
            } else{
                resources.getColor(R.color.green_0a807)
            })


        }


    }

    /**
     * Each access runs a fresh findViewById rather than caching the view; these views are exposed
     * so that callers can set their text, since setData leaves them untouched.
     */
    val daojishiText :  TextView get() {
        return view.findViewById<TextViewApp>(R.id.daojishi_text)
    }
    val hongniangOnlineTipText :  TextView get() {
        return view.findViewById<TextViewApp>(R.id.zaixian_lixian_hongniang)
    }
    val daojishiBotText :  TextView get() {
        return view.findViewById<TextViewApp>(R.id.daojishi_text_bot)
    }


}
