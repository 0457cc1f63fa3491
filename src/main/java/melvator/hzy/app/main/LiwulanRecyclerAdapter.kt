/*
 * Binds the gift rows of LiwulanListFragment into one MessageLiwulanLayout per row, in one of two
 * modes the fragment reports: isFromShoudaoLiwu or isFromSongchuLiwu. A full bind goes through
 * initView, which sets each child view's visibility and click listener for the row's mode and
 * writes the countdown texts. A partial bind that carries the "countTime" payload only rewrites
 * those countdown texts on the existing views, so timers can be refreshed without rebinding the
 * whole row. Both paths read rows from list and share state held on the fragment: yaoyueInfo
 * drives the first-row invitation block, timeTotalLiwu gives each gift's limit in seconds, and
 * shoudaoTotal gates the tip text. The countdown formulas appear once in each path and must stay
 * identical, or a refresh would show values that differ from a full bind.
 */
package melvator.hzy.app.main

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getChexiaofabuYyHint
import hzy.app.networklibrary.util.getDaihuifuLiwuTipHint
import hzy.app.networklibrary.view.TextViewApp

import kotlin.jvm.internal.Ref

import melvator.hzy.app.R
import melvator.hzy.app.message.MessageLiwulanLayout

/**
 * Rows are read from list, not from the data handed to the base class, so list must hold the same
 * items in the same order as the adapter shows. fragment supplies the mode flags, the context and
 * the invitation state read on every bind.
 */
class LiwulanRecyclerAdapter(
    val fragment: LiwulanListFragment,
    val list: ArrayList<DataInfoBean>,
    val mAdapter: Ref.ObjectRef<BaseRecyclerAdapter<DataInfoBean>?>,
    layoutId: Int,
    data: List<DataInfoBean>,
) : BaseRecyclerAdapter<DataInfoBean>(layoutId, data) {
    /**
     * Every row gets a MainViewHolder, which initView checks for before it binds anything.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * Partial-refresh entry point. A non-empty payload list only rewrites countdown texts, leaving
     * the visibility and listeners set by initView as they are.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        LogUtil.show("payloads:" + payloads.size, "onBindViewHolder")
        if (payloads.isEmpty()) {
            // No payload means a full bind, handed to the two-argument overload.
            onBindViewHolder(holder, position)
        } else {
            // The index comes from getRealPosition rather than position. An index outside list,
            // such as -1 or list.size, returns without touching the view.
            val realPosition = getRealPosition(holder)
            if (realPosition < 0 || realPosition > list.size - 1) {
                return
            }
            val itemView = holder.itemView
            val bean = list[realPosition]      //获取该索引的对象
            // This is the same header test that initView uses to show the invitation block:
            // received mode, first position, and a yaoyueInfo whose id is not 0. For that row only
            // daojishiText is updated.
            if (fragment.isFromShoudaoLiwu() && position == 0 && fragment.yaoyueInfo != null && fragment.yaoyueInfo!!.id.toInt() != 0) {
                for (o in payloads) {     //如果payloads只有一个元素就循环执行一次
                    LogUtil.show("payloadsItem:" + o, "onBindViewHolder")
                    // Only the countTime payload is handled. Any other payload object is logged
                    // and skipped, so a refresh carrying none of them leaves the row as it was.
                    if (o == "countTime") {
                        // remaining seconds of the invitation's wait time
                        var latTime = (fragment.yaoyueInfo!!.createTime + (fragment.yaoyueInfo!!.waitTime * 60 * 1000) - System.currentTimeMillis()) / 1000
                        // waitTime is in minutes and createTime in milliseconds. For example, a
                        // createTime 120000 ms ago with a waitTime of 5 gives (300000 - 120000) /
                        // 1000 = 180 s, shown via formatTimeMsToHmsEn(180000). A status other than
                        // 0 shows the fixed 已离线 text even if time remains.
                        if (latTime > 0 && fragment.yaoyueInfo!!.status == 0) {
                            itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiText.text =
                                FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0L, latTime) * 1000)
                            // The last 60 seconds turn red_f0. Both colours are set explicitly
                            // because the view may still carry the other colour from an earlier
                            // tick or an earlier row.
                            if (latTime <= 60) {
                                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiText.setTextColor(itemView.resources.getColor(R.color.red_f0))
                            } else {
                                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiText.setTextColor(itemView.resources.getColor(R.color.white))
                            }
                        } else {
                            itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiText.text = "已离线"
                            itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiText.setTextColor(itemView.resources.getColor(R.color.white))
                        }
                    }
                }
            } else if (fragment.isFromShoudaoLiwu()) {
                for (o in payloads) {     //如果payloads只有一个元素就循环执行一次
                    LogUtil.show("payloadsItem:" + o, "onBindViewHolder")
                    if (o == "countTime") {
                        if (bean.inviteId != 0) {
                            itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotTextPerson.visibility = View.GONE
                        } else {
                            itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotTextPerson.visibility = View.VISIBLE
                            // timeTotalLiwu is in seconds, and the trailing -1 shows one second
                            // less than the true remainder. For example, timeTotalLiwu 600 with a
                            // createTime 100000 ms ago gives (600000 - 100000) / 1000 - 1 = 499 s.
                            // At 0 or below, the fixed 已超时 text replaces the time.
                            var latTime = (bean.createTime + fragment.timeTotalLiwu * 1000 - System.currentTimeMillis()) / 1000 - 1
                            if (latTime > 0) {
                                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotTextPerson.text = FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0L, latTime) * 1000)
                            } else {
                                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotTextPerson.text = "已超时"
                            }
                        }
                    }
                }
            } else if (fragment.isFromSongchuLiwu()) {
                for (o in payloads) {     //如果payloads只有一个元素就循环执行一次
                    LogUtil.show("payloadsItem:" + o, "onBindViewHolder")
                    if (o == "countTime") {
                        if (bean.inviteId != 0) {
                            itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotTextPerson.visibility = View.GONE
                            // This uses the row's own issueInvitation rather than
                            // fragment.yaoyueInfo, with the same minutes-to-milliseconds
                            // conversion, the same status 0 rule and the same 60-second red
                            // threshold as the header row.
                            var latTime = (bean.issueInvitation.createTime + (bean.issueInvitation.waitTime * 60 * 1000) - System.currentTimeMillis()) / 1000
                            if (latTime > 0 && bean.issueInvitation.status == 0) {
                                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotText.text = FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0L, latTime) * 1000)
                                if (latTime <= 60) {
                                    itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotText.setTextColor(itemView.resources.getColor(R.color.red_f0))
                                } else {
                                    itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotText.setTextColor(itemView.resources.getColor(R.color.white))
                                }
                            } else {
                                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotText.text = "已离线"
                                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotText.setTextColor(itemView.resources.getColor(R.color.white))
                            }
                        } else {
                            itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotTextPerson.visibility = View.VISIBLE
                            // This is the same per-gift formula as the received branch, including
                            // the -1, so both modes show the same remainder for equal inputs.
                            var latTime = (bean.createTime + fragment.timeTotalLiwu * 1000 - System.currentTimeMillis()) / 1000 - 1
                            if (latTime > 0) {
                                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotTextPerson.text = FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0L, latTime) * 1000)
                            } else {
                                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotTextPerson.text = "已超时"
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Full bind of one row. RecyclerView reuses item views, so each visibility a mode touches is
     * set to a definite value here in both directions; dropping an else would let a recycled row
     * keep a previous row's state.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val itemView = holder.itemView
            // This indexes list directly with position, unlike the payload path, which goes
            // through getRealPosition.
            val bean = list[position]
            // Hidden by default; only the received branch can show it again, further down.
            itemView.findViewById<LinearLayout>(R.id.no_data_layout_liwulan).visibility = View.GONE
            itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).setData(fragment.mContext, fragment.isFromShoudaoLiwu(), fragment.yaoyueInfo, bean)
            // Hidden first, then re-shown below only for rows whose inviteId is 0. When the
            // fragment is in neither mode, it stays hidden.
            itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotTextPerson.visibility = View.GONE
            if (fragment.isFromShoudaoLiwu()) {
                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).findViewById<FrameLayout>(R.id.yuejian_info_layout).visibility = View.GONE
                // The header row is the first position with a yaoyueInfo whose id is not 0. It
                // shows the invitation and revoke blocks and hides the person and gift blocks;
                // every other row gets the reverse.
                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).findViewById<FrameLayout>(R.id.you_yaoyue_layout).visibility =
                    if (position == 0 && fragment.yaoyueInfo != null && fragment.yaoyueInfo!!.id.toInt() != 0) View.VISIBLE else View.GONE
                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).findViewById<LinearLayout>(R.id.chexiao_fabu_layout).visibility =
                    if (position == 0 && fragment.yaoyueInfo != null && fragment.yaoyueInfo!!.id.toInt() != 0) View.VISIBLE else View.GONE
                // This is shown on any row, not only the header, once the invitation has a
                // non-zero id and shoudaoTotal is at least 3. For example, a shoudaoTotal of 2
                // hides it.
                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).findViewById<TextViewApp>(R.id.chengyishaixuan_tip_text).visibility =
                    if (fragment.yaoyueInfo != null && fragment.yaoyueInfo!!.id.toInt() != 0 && fragment.shoudaoTotal >= 3) View.VISIBLE else View.GONE
                // A new listener is built on each bind with this row's bean and position, so a
                // recycled view never acts on the row it showed before.
                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).findViewById<TextViewApp>(R.id.chengyishaixuan_tip_text).setOnClickListener(TigaocyjClickListener(this, bean, position))
                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).findViewById<LinearLayout>(R.id.message_person_root_layout).visibility =
                    if (position == 0 && fragment.yaoyueInfo != null && fragment.yaoyueInfo!!.id.toInt() != 0) View.GONE else View.VISIBLE
                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).findViewById<LinearLayout>(R.id.gift_info_layout).visibility =
                    if (position == 0 && fragment.yaoyueInfo != null && fragment.yaoyueInfo!!.id.toInt() != 0) View.GONE else View.VISIBLE
                // Writes the first row's invitation countdown with the same formula and colour
                // rule as the countTime payload path, so a full bind and a refresh agree.
                if (position == 0 && fragment.yaoyueInfo != null) {
                    // remaining seconds of the invitation's wait time
                    var latTime = (fragment.yaoyueInfo!!.createTime + (fragment.yaoyueInfo!!.waitTime * 60 * 1000) - System.currentTimeMillis()) / 1000
                    if (latTime > 0 && fragment.yaoyueInfo!!.status == 0) {
                        itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiText.text = FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0L, latTime) * 1000)
                        if (latTime <= 60) {
                            itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiText.setTextColor(itemView.resources.getColor(R.color.red_f0))
                        } else {
                            itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiText.setTextColor(itemView.resources.getColor(R.color.white))
                        }
                    } else {
                        itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiText.text = "已离线"
                        itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiText.setTextColor(itemView.resources.getColor(R.color.white))
                    }
                }
                // When an invitation is present and list holds exactly one row,
                // no_data_layout_liwulan is shown under that row; any other size hides it again.
                if (fragment.yaoyueInfo != null && this.list.size == 1) {
                    itemView.findViewById<LinearLayout>(R.id.no_data_layout_liwulan).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<LinearLayout>(R.id.no_data_layout_liwulan).visibility = View.GONE
                }
                // Received gifts with an inviteId of 0 count down their own time limit; the
                // payload path shows a worked value for this formula.
                if (bean.inviteId != 0) {
                    itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotTextPerson.visibility = View.GONE
                } else {
                    itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotTextPerson.visibility = View.VISIBLE
                    var latTime = (bean.createTime + fragment.timeTotalLiwu * 1000 - System.currentTimeMillis()) / 1000 - 1
                    if (latTime > 0) {
                        itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotTextPerson.text = FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0L, latTime) * 1000)
                    } else {
                        itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotTextPerson.text = "已超时"
                    }
                }
                // Visibility follows getChexiaofabuYyHint for the fragment's context and is read
                // again on every bind, so a changed setting shows up at the next bind.
                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).findViewById<ImageView>(R.id.chexiao_fabu_hint_img).visibility = if (getChexiaofabuYyHint(fragment.mContext)) View.VISIBLE else View.GONE
                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).findViewById<ImageView>(R.id.chexiao_fabu_hint_img).setOnClickListener(RevokePublishClickListener(itemView, fragment, bean, position))
                // The revoke text and the hint image each get a listener bound to this row's bean
                // and position, rebuilt on every bind.
                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).findViewById<TextViewApp>(R.id.chexiao_fabu_text).setOnClickListener(RevokeInvitationClickListener(fragment, bean, position))
                // These three are fixed for received rows: the status text and the hint image are
                // hidden and chuli_liwu_text is shown. The sent branch sets the opposite.
                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).findViewById<TextViewApp>(R.id.message_status_text).visibility = View.GONE
                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).findViewById<ImageView>(R.id.daihuifu_hint_img).visibility = View.GONE
                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).findViewById<TextViewApp>(R.id.chuli_liwu_text).visibility = View.VISIBLE
            } else if (fragment.isFromSongchuLiwu()) {

                // Sent rows show yuejian_info_layout only when their issueInvitation has a
                // non-zero id.
                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).findViewById<FrameLayout>(R.id.yuejian_info_layout).visibility =
                    if (bean.issueInvitation.id.toInt() != 0) View.VISIBLE else View.GONE
                // The blocks used only by the received header row are always hidden in sent mode,
                // so a recycled header view cannot leak into a sent row.
                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).findViewById<FrameLayout>(R.id.you_yaoyue_layout).visibility = View.GONE
                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).findViewById<LinearLayout>(R.id.chexiao_fabu_layout).visibility = View.GONE
                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).findViewById<TextViewApp>(R.id.message_status_text).visibility = View.VISIBLE
                // Shown only while getDaihuifuLiwuTipHint is true for the context and the row's
                // status is 0.
                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).findViewById<ImageView>(R.id.daihuifu_hint_img).visibility =
                    if (getDaihuifuLiwuTipHint(fragment.mContext) && bean.status == 0) View.VISIBLE else View.GONE
                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).findViewById<ImageView>(R.id.daihuifu_hint_img).setOnClickListener(
                    GiftSentClickListener(this, bean, position)
                )
                // The person and gift blocks are always visible here, undoing the header row's
                // hiding if the view was recycled from received mode.
                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).findViewById<TextViewApp>(R.id.chuli_liwu_text).visibility = View.GONE
                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).findViewById<LinearLayout>(R.id.message_person_root_layout).visibility = View.VISIBLE
                itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).findViewById<LinearLayout>(R.id.gift_info_layout).visibility = View.VISIBLE
                // This is the same split as the payload path's sent branch. Either timer is
                // computed from the current clock at bind time, and later ticks rewrite it through
                // the countTime payload.
                if (bean.inviteId != 0) {
                    itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotTextPerson.visibility = View.GONE    //隐藏下方收到邀约时的倒计时
                    var latTime = (bean.issueInvitation.createTime + (bean.issueInvitation.waitTime * 60 * 1000) - System.currentTimeMillis()) / 1000
                    if (latTime > 0 && bean.issueInvitation.status == 0) {
                        itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotText.text = FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0L, latTime) * 1000)
                        if (latTime <= 60) {
                            itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotText.setTextColor(itemView.resources.getColor(R.color.red_f0))
                        } else {
                            itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotText.setTextColor(itemView.resources.getColor(R.color.white))
                        }
                    } else {
                        itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotText.text = "已离线"
                        itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotText.setTextColor(itemView.resources.getColor(R.color.white))
                    }
                } else {
                    // Rows with an inviteId of 0 show the per-gift timer using the timeTotalLiwu
                    // seconds formula, with the same -1 and the same 已超时 fallback as received
                    // rows.
                    itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotTextPerson.visibility = View.VISIBLE
                    var latTime = (bean.createTime + fragment.timeTotalLiwu * 1000 - System.currentTimeMillis()) / 1000 - 1
                    if (latTime > 0) {
                        itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotTextPerson.text = FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0L, latTime) * 1000)
                    } else {
                        itemView.findViewById<MessageLiwulanLayout>(R.id.messageLiwuLayout).daojishiBotTextPerson.text = "已超时"
                    }
                }
            }
        }
    }
}
