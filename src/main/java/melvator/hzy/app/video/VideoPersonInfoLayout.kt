/*
 * Builds a person card view and fills it from one DataInfoBean. The card shows topic labels, name,
 * age, address, coins, a wait countdown, the invitation state and the distance from the device's
 * location. setData is the main entry point. Unless it is called for a user, it reads the saved
 * filter JSON through getShaixuanInfoFromJson, colors the fields that pass the filter, and
 * compares this item with the previous list item. From that it decides whether an outside tip view
 * is shown and records the result in info.showFuheTip. The accessor properties look up their child
 * view on every access, and showYaoyueInfo and hideYaoyueInfo switch between the invitation block
 * and the no-invitation block.
 */
package melvator.hzy.app.video

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.amap.api.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import hyz.app.gaodemaplibrary.MapNaviUtils

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.toSumTimeRange
import hzy.app.networklibrary.util.toYaoyueTime
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getShaixuanInfoJsonStr
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.view.TextViewApp

import java.text.DecimalFormat
import java.util.ArrayList

import melvator.hzy.app.R
import melvator.hzy.app.main.MainShaixuanDialogFragment.ShaixunInfoEvent

class VideoPersonInfoLayout constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private lateinit var view: View

    /**
     * Runs during construction, so view is set before any accessor property or setData can read
     * it.
     */
    init {
        init(context)
    }

    //初始化
    private fun init(mContext: Context) {
        // With a non-null root, inflate attaches the layout to this FrameLayout and returns the
        // root, so view is this layout itself and the next line sizes this layout: full width,
        // height wrapped to content.
        view = LayoutInflater.from(mContext).inflate(R.layout.video_layout_person_info_layout, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    //从json中取出筛选条件
    private fun getShaixuanInfoFromJson(mContext: BaseActivity): ShaixunInfoEvent? {
        val json = mContext.getShaixuanInfoJsonStr()
        if (json.isNotEmpty()) {
            try {
                return Gson().fromJson<ShaixunInfoEvent>(json, object : TypeToken<ShaixunInfoEvent>() {}.type)
            } catch (e: Exception) {
                LogUtil.show("User json解析异常", "请求日志")
                e.printStackTrace()
            }

        }
        return null
    }

    //设置数据
    fun setData(mContext: BaseActivity, position: Int, list: ArrayList<DataInfoBean>, info: DataInfoBean, isFromUser: Boolean, fuhe_tiaojian_tip_text_out: View, isFromMain: Boolean) {
        // The topic label shows only for informationInfo.type 0. objectType 0 uses categoryName
        // with a leading '#', or a fixed default label when the name is null or empty. objectType
        // 1 and every other value each get their own fixed label.
        if (info.informationInfo.type == 0) {
            if (info.informationInfo.objectType == 0) {
                view.findViewById<TextViewApp>(R.id.huati_tip_text).text = if (info.informationInfo.categoryName.isNullOrEmpty()) "#单身问答" else "#" + info.informationInfo.categoryName
            } else if (info.informationInfo.objectType == 1) {
                view.findViewById<TextViewApp>(R.id.huati_tip_text).text = "#语录·感悟"
            } else {
                view.findViewById<TextViewApp>(R.id.huati_tip_text).text = "#单身自荐"
            }
            view.findViewById<TextViewApp>(R.id.huati_tip_text).visibility = View.VISIBLE
        } else {
            view.findViewById<TextViewApp>(R.id.huati_tip_text).visibility = View.GONE
        }
        // Only user-context binds change this label's margins. Other binds leave the margins as
        // they already are.
        if (isFromUser) {
            val margin = view.getResources().getDimensionPixelSize(R.dimen.dp_12)
            viewSetLayoutParamsMarginLinear(view.findViewById<TextViewApp>(R.id.huati_tip_text), margin, 0, margin, 0)
        }
        val mShaixunInfo = if (isFromUser) {
            null
        } else {
            getShaixuanInfoFromJson(mContext)
        }
        view.findViewById<TextViewApp>(R.id.name_text).text = AppUtil.hideName(info.singleInfo.userName)
        view.findViewById<TextViewApp>(R.id.name_text).visibility = if (info.singleInfo.userName.isNullOrEmpty()) View.GONE else View.VISIBLE
        view.findViewById<TextViewApp>(R.id.zhiye_text).text = info.singleInfo.occupation
        view.findViewById<TextViewApp>(R.id.zhiye_text).visibility = if (info.singleInfo.occupation.isNullOrEmpty()) View.GONE else View.VISIBLE
        // An age of zero or below shows empty text instead of a number.
        view.findViewById<TextViewApp>(R.id.sex_age_text).text = if (info.singleInfo.age <= 0) "" else info.singleInfo.age.toString() + ""
        view.findViewById<TextViewApp>(R.id.sex_age_text).isSelected = info.singleInfo.sex != 0

        // An empty or null maritalStatus hides the label. The literal "其他" shows a combined label
        // only when hasMatchInfo is nonzero. Any other value shows the single label.
        if (!info.singleInfo.maritalStatus.isNullOrEmpty()) {
            if (info.singleInfo.maritalStatus=="其他"){
                if (info.hasMatchInfo == 0) {
                    view.findViewById<TextViewApp>(R.id.zhuangtai_text).visibility = View.GONE
                } else {
                    view.findViewById<TextViewApp>(R.id.zhuangtai_text).visibility = View.VISIBLE
                    view.findViewById<TextViewApp>(R.id.zhuangtai_text).text = "单身&红娘"
                }
            }else{
                view.findViewById<TextViewApp>(R.id.zhuangtai_text).visibility = View.VISIBLE
                view.findViewById<TextViewApp>(R.id.zhuangtai_text).text = "单身"
            }

        } else {
            view.findViewById<TextViewApp>(R.id.zhuangtai_text).visibility = View.GONE
        }

        // When the user has both coordinates nonzero the address is "county · city", for example
        // "A · B". Otherwise it is permanentAddr, or "" if that is null. The elvis applies only to
        // the else branch.
        var addr = if (info.userInfo.lat != 0.0 && info.userInfo.lon != 0.0) info.userInfo.county + " · " + info.userInfo.city else info.singleInfo.permanentAddr  ?: ""//地址

        view.findViewById<TextViewApp>(R.id.changzhudi_text).visibility=if (addr.isEmpty()) View.GONE else View.VISIBLE

        view.findViewById<TextViewApp>(R.id.jinbi_text_yaoyue).text = AppUtil.formatPrice(info.coinNum)
        // Flags for "this item passes the filter" and "previous item passes". The age step is the
        // only place that can set either to 1, and the coin and area steps can only clear them, so
        // an item passes only if every active condition holds.
        var isFuhe = 0
        var isLastFuhe = 0
        if (mShaixunInfo != null) {
            val lastIndex = position - 1
            var lastBean: DataInfoBean? = null
            var lastAddr = ""
            // The bounds check leaves lastBean null for position 0 or for a position past the list
            // end. The null then fails every coin and area check below.
            if (lastIndex >= 0 && lastIndex <= list.size - 1) {
                lastBean = list[lastIndex]
                lastAddr = if (lastBean.userInfo.lat != 0.0 && lastBean.userInfo.lon != 0.0) lastBean.userInfo.county + " · " + lastBean.userInfo.city else lastBean.singleInfo.permanentAddr ?: ""
            }
            //===================================年龄相关=========================================
            if (mShaixunInfo.ageMin == 18 && mShaixunInfo.ageMax == 60) {//随便
                view.findViewById<TextViewApp>(R.id.sex_age_text).setTextColor(view.getResources().getColor(R.color.white))
                isFuhe = 1
                isLastFuhe = 1//上一个符合条件
            } else {
                //上一个符合
                if (lastBean != null && lastBean.singleInfo.age >= mShaixunInfo.ageMin && lastBean.singleInfo.age <= mShaixunInfo.ageMax) {
                    isLastFuhe = 1
                }
                // Example: filter 20 to 30 and age 25 gives orange text and isFuhe 1. Age 35 or
                // age 19 gives white text and isFuhe stays 0.
                if (info.singleInfo.age >= mShaixunInfo.ageMin) {
                    if (info.singleInfo.age <= mShaixunInfo.ageMax) {
                        view.findViewById<TextViewApp>(R.id.sex_age_text).setTextColor(view.getResources().getColor(R.color.orange_f6b00))
                        isFuhe = 1//当前符合条件
                    } else {
                        view.findViewById<TextViewApp>(R.id.sex_age_text).setTextColor(view.getResources().getColor(R.color.white))
                    }
                } else {
                    view.findViewById<TextViewApp>(R.id.sex_age_text).setTextColor(view.getResources().getColor(R.color.white))
                }
            }
            //===================================金币相关=========================================
            if (mShaixunInfo.goldSelectInfo.forwardNum <= 0) {
                view.findViewById<TextViewApp>(R.id.jinbi_text_yaoyue).setTextColor(view.getResources().getColor(R.color.white))
            } else if (mShaixunInfo.goldSelect == 0) {//大于等于
                //上一个不符合
                if (lastBean == null || !(lastBean.coinNum >= mShaixunInfo.goldSelectInfo.forwardNum)) {
                    isLastFuhe = 0
                }
                // Example: forwardNum 100 with coinNum 150 passes and turns orange. coinNum 80
                // turns white and clears isFuhe.
                if (info.coinNum >= mShaixunInfo.goldSelectInfo.forwardNum) {
                    view.findViewById<TextViewApp>(R.id.jinbi_text_yaoyue).setTextColor(view.getResources().getColor(R.color.orange_f6b00))
                } else {
                    view.findViewById<TextViewApp>(R.id.jinbi_text_yaoyue).setTextColor(view.getResources().getColor(R.color.white))
                    isFuhe = 0//当前不符合条件
                }
            } else if (mShaixunInfo.goldSelect == 1) {//小于等于
                //上一个不符合
                if (lastBean == null || !(lastBean.coinNum <= mShaixunInfo.goldSelectInfo.forwardNum)) {
                    isLastFuhe = 0
                }
                if (info.coinNum <= mShaixunInfo.goldSelectInfo.forwardNum) {
                    view.findViewById<TextViewApp>(R.id.jinbi_text_yaoyue).setTextColor(view.getResources().getColor(R.color.orange_f6b00))
                } else {
                    view.findViewById<TextViewApp>(R.id.jinbi_text_yaoyue).setTextColor(view.getResources().getColor(R.color.white))
                    isFuhe = 0//当前不符合条件
                }
            } else {//等于
                //上一个不符合
                if (lastBean == null || lastBean.coinNum != mShaixunInfo.goldSelectInfo.forwardNum.toDouble()) {
                    isLastFuhe = 0
                }
                if (info.coinNum == mShaixunInfo.goldSelectInfo.forwardNum.toDouble()) {
                    view.findViewById<TextViewApp>(R.id.jinbi_text_yaoyue).setTextColor(view.getResources().getColor(R.color.orange_f6b00))
                } else {
                    view.findViewById<TextViewApp>(R.id.jinbi_text_yaoyue).setTextColor(view.getResources().getColor(R.color.white))
                    isFuhe = 0//当前不符合条件
                }
            }
            //===================================地址相关=========================================
            if (mShaixunInfo.areaSelect == -1) {//全国
                view.findViewById<TextViewApp>(R.id.changzhudi_text).text = addr
            } else if (mShaixunInfo.areaSelect == 0) {//同城
                view.findViewById<TextViewApp>(R.id.changzhudi_text).text = AppUtil.putStrSearch(mContext, mContext.getCityLocation(), addr, R.color.orange_f6b00)
                // An empty previous address always counts as failing, because a contains check
                // alone would not reject it.
                if (lastAddr.isNullOrEmpty() || !lastAddr.contains(mContext.getCityLocation())) {//上一个不符合条件
                    isLastFuhe = 0
                }
                if (!addr.contains(mContext.getCityLocation())) {//当前不符合条件
                    isFuhe = 0
                }
            } else {//同区
                view.findViewById<TextViewApp>(R.id.changzhudi_text).text = AppUtil.putStrSearch(mContext, mContext.getDistrictLocation(), addr, R.color.orange_f6b00)
                if (lastAddr.isNullOrEmpty() || !lastAddr.contains(mContext.getDistrictLocation())) {//上一个不符合条件
                    isLastFuhe = 0
                }
                if (!addr.contains(mContext.getDistrictLocation())) {//当前不符合条件
                    isFuhe = 0
                }
            }
            // The first item has no predecessor, so it is treated as if the previous item passed.
            // The tip can then appear on item 0 when item 0 itself fails.
            if (position == 0) {
                isLastFuhe = 1//上一个符合条件
            }
        } else {
            view.findViewById<TextViewApp>(R.id.sex_age_text).setTextColor(view.getResources().getColor(R.color.white))
            view.findViewById<TextViewApp>(R.id.jinbi_text_yaoyue).setTextColor(view.getResources().getColor(R.color.white))
            view.findViewById<TextViewApp>(R.id.changzhudi_text).text = addr
        }
        // The tip is marked only where a failing item directly follows a passing one. Example:
        // previous item age 25 and coins 150 passes a 20-30 filter with at least 100 coins;
        // current item age 35 fails, so showFuheTip becomes 1. A stored value of 2 is kept and
        // does not become 1, and any other case resets it to 0.
        if (isFuhe == 0 && isLastFuhe != 0) {//当前不符合而上一个符合
            if (info.showFuheTip == 2) {
                info.showFuheTip = 2
            } else {
                info.showFuheTip = 1
            }
        } else {
            info.showFuheTip = 0
        }
        // Only the value 1 makes the outside tip visible, and only when called from main. Both 0
        // and 2 hide it.
        if (info.showFuheTip == 1) {
            fuhe_tiaojian_tip_text_out.visibility = if (isFromMain) View.VISIBLE else View.GONE
        } else {
            fuhe_tiaojian_tip_text_out.visibility = View.GONE
        }

        /*===============================================等待人==========================================================*/
        val n = info.createTime + info.waitTime * 60 * 1000 - System.currentTimeMillis()//剩余等待毫秒数
        val nDValue = n / 1000
        // The countdown and invitation block show only while status is 0 and at least one whole
        // second remains. Otherwise the offline branch runs.
        if (nDValue > 0 && info.status == 0) {
            view.findViewById<TextViewApp>(R.id.dengdai_shichang_tip_text_yaoyue).text = FormatTimeUtil.formatTimeMsToHmsEn(1000 * (Math.max(0, nDValue)))
            // In the last 60 seconds or less the countdown turns red.
            if (nDValue <= 60) {
                view.findViewById<TextViewApp>(R.id.dengdai_shichang_tip_text_yaoyue).setTextColor(view.getResources().getColor(R.color.red_f0))
            } else {
                view.findViewById<TextViewApp>(R.id.dengdai_shichang_tip_text_yaoyue).setTextColor(view.getResources().getColor(R.color.white))
            }
            showYaoyueInfo()
            var userId = getUserId(mContext)
            // This must come after showYaoyueInfo, which makes the join button visible. The user's
            // own item then hides it again.
            if (userId == info.singleInfo.userId) { //自己的
                canyuYaoyue.visibility = View.GONE
            }
            view.findViewById<TextViewApp>(R.id.lixian_shijian_tip_text).visibility = View.INVISIBLE
        } else {
            view.findViewById<TextViewApp>(R.id.dengdai_shichang_tip_text_yaoyue).setTextColor(view.getResources().getColor(R.color.white))
            view.findViewById<TextViewApp>(R.id.dengdai_shichang_tip_text_yaoyue).text = "已离线"
            hideYaoyueInfo()
            //已收到礼物显示约会中,否则显示送礼
            if (info.status == 1) {
                if (info.userInfo.isReceiveGift != 0) {
                    wuYaoyueTipText.text = "约会中"
                    wuYaoyueTipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                } else {
                    wuYaoyueTipText.text = "送礼"
                    wuYaoyueTipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gift_2, 0, 0, 0)
                }
            } else {
                wuYaoyueTipText.text = "送礼"
                wuYaoyueTipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gift_2, 0, 0, 0)
            }
            var userId = getUserId(mContext)
            if (userId == info.singleInfo.userId) { //自己的
                wuYaoyueLayout.visibility = View.VISIBLE
            }
            view.findViewById<TextViewApp>(R.id.lixian_shijian_tip_text).visibility = View.VISIBLE
        }
        // A zero offlineTime is replaced with the current time and written back into info, so
        // later binds of the same bean show the same time.
        if (info.offlineTime == 0L) {//没有更新时间
            info.offlineTime = System.currentTimeMillis()
        }
        view.findViewById<TextViewApp>(R.id.lixian_shijian_tip_text).text = info.offlineTime.toSumTimeRange() + "在线"
        view.findViewById<TextViewApp>(R.id.content_text_yaoyue).text = info.content
        view.findViewById<TextViewApp>(R.id.content_text_yaoyue).visibility = if (info.content.isNullOrEmpty()) View.GONE else View.VISIBLE
        view.findViewById<TextViewApp>(R.id.didian_text_yaoyue).text = info.appointmentAddr
        view.findViewById<TextViewApp>(R.id.didian_text_yaoyue).visibility=if (info.appointmentAddr.isNullOrEmpty()) View.GONE else View.VISIBLE
        view.findViewById<TextViewApp>(R.id.shijian_text_yaoyue).text=info.appointmentTime.toYaoyueTime()
        view.findViewById<TextViewApp>(R.id.shijian_text_yaoyue).visibility=if (info.appointmentTime<=0) View.GONE else View.VISIBLE
        // Types 0, 1 and 2 each have their own label, and any other type reuses the type 1 label.
        view.findViewById<TextViewApp>(R.id.yaoyue_type_text).text=if (info.type==0) "聊天" else if (info.type==1) "约见" else if (info.type==2) "奔现" else "约见"

        // Distance is shown only when the device location and the item's user coordinates are all
        // nonzero. Otherwise the label is hidden.
        if (mContext.getLatitude() != 0.0 && mContext.getLongitude() != 0.0) {//当前定位有值的情况下显示距离
            if (info.userInfo.lat != 0.0) {
                if (info.userInfo.lon != 0.0) {
                    view.findViewById<TextViewApp>(R.id.dangqianjuli_text).visibility = View.VISIBLE
                    val startPoint = LatLng(mContext.getLatitude(), mContext.getLongitude())
                    val endPoint = LatLng(info.userInfo.lat, info.userInfo.lon)
                    // The calculateDistance result is divided by 1000 and treated as kilometers.
                    val routeDrivekm = MapNaviUtils.calculateDistance(startPoint, endPoint) / 1000//单位km
                    var routeDrive = ""
                    // Example: 2350 gives 2.35 and a "km" suffix. 350 gives 0.35, which is
                    // formatted back as 350 with DecimalFormat("0") and an "m" suffix. 1 or less
                    // gives 0.001 or less and shows "<1m".
                    if (routeDrivekm >= 1) {
                        routeDrive = AppUtil.formatPrice(routeDrivekm) + "km"
                    } else if (routeDrivekm > 0.001) {
                        var df = DecimalFormat("0")
                        routeDrive = AppUtil.formatPrice(routeDrivekm * 1000, true, df) + "m"
                    } else {
                        routeDrive = "<1m"
                    }
                    view.findViewById<TextViewApp>(R.id.dangqianjuli_text).text = "当前距离：" + routeDrive
                } else {
                    view.findViewById<TextViewApp>(R.id.dangqianjuli_text).visibility = View.GONE
                }
            } else {
                view.findViewById<TextViewApp>(R.id.dangqianjuli_text).visibility = View.GONE
            }
        } else {
            view.findViewById<TextViewApp>(R.id.dangqianjuli_text).visibility = View.GONE
        }
    }

    //邀约等候室时长
    val dengtaishichangText: TextView get() {
        return view.findViewById<TextViewApp>(R.id.dengdai_shichang_tip_text_yaoyue)
    }

    //离线时间
    val lixianTimeText: TextView get() {
        return view.findViewById<TextViewApp>(R.id.lixian_shijian_tip_text)
    }

    //参与约会
    val canyuYaoyue: TextView get() {
        return view.findViewById<TextViewApp>(R.id.canyu_yaoyue_text)
    }

    //约会信息显示布局
    val yaoyueInfoLayout: FrameLayout
        get() {
            return view.findViewById<FrameLayout>(R.id.yaoyue_info_layout)
        }

    //无约会信息显示
    val wuYaoyueLayout: LinearLayout
        get() {
            return view.findViewById<LinearLayout>(R.id.wu_yaoyue_layout)
        }
    //无约会信息显示
    val wuYaoyueTipText: TextView
        get() {
            return view.findViewById<TextViewApp>(R.id.wu_yaoyue_tip_text)
        }

    //名字
    val nameText: TextView get() {
        return view.findViewById<TextViewApp>(R.id.name_text)
    }

    val viewTempMargin: View get() {
        return view.findViewById<View>(R.id.view_temp_margin_tip)
    }

    /**
     * The opposite of showYaoyueInfo. It hides the invitation block and join button and shows the
     * no-invitation layout. setData calls it on the offline path.
     */
    fun hideYaoyueInfo() {
        yaoyueInfoLayout.visibility = View.GONE
        canyuYaoyue.visibility = View.GONE
        wuYaoyueLayout.visibility = View.VISIBLE
    }

    /**
     * Shows the invitation block and join button and hides the no-invitation layout. setData calls
     * it while the countdown is running, and then may hide the join button again for the user's
     * own item.
     */
    fun showYaoyueInfo() {
        yaoyueInfoLayout.visibility = View.VISIBLE
        canyuYaoyue.visibility = View.VISIBLE
        wuYaoyueLayout.visibility = View.GONE
    }

}
