/*
 * Binds each row of a RecyclerView list of DataInfoBean items in one of two modes, chosen by the
 * fragment's isFromShoudaoTougao and isFromCanyuTougao checks. A full bind in initView fills the
 * row's MainTougaoLayout through setData, shows or hides its sub-layouts by mode and position, and
 * draws a countdown. A partial bind, sent with a "countTime" payload, only redraws the countdown
 * text and colour, plus the online tip at row 0 in the first mode. In the first mode the countdown
 * at row 0 comes from the fragment's zhenggaoInfo and goes into daojishiText. In the second mode
 * each row uses its own solicitationInfo and daojishiBotText, so the full and partial copies of
 * each rule must be changed together.
 */
package melvator.hzy.app.main

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getChexiaofabuZgHint
import hzy.app.networklibrary.util.toSumTimeRange
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R

/**
 * Items are read by index from list, while datas goes to the base class, so both must hold the
 * same rows in the same order for the right item to be bound; the fragment supplies the mode
 * checks, the context, zhenggaoInfo and timeTotalLiwu read on every bind.
 */
open class TougaolanListAdapter(
    val fragment: TougaolanListFragment,
    private val list: ArrayList<DataInfoBean>,
    layoutId: Int,
    datas: List<DataInfoBean>
) : BaseRecyclerAdapter<DataInfoBean>(layoutId, datas) {
    /**
     * Every row uses MainViewHolder, which is the only holder type that initView handles; any
     * other holder type gets no content.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * RecyclerView passes a non-empty payloads list only for a change notified with a payload on a
     * row it can reuse, which lets the countdown be refreshed without running setData and
     * resetting all visibilities again.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        LogUtil.show("payloads:${payloads.size}", "onBindViewHolder")
        // With no payload, fall back to the full bind, which in turn leads to initView.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // getRealPosition is used only to look up the item, and the mode check below still
            // tests the adapter position. Out-of-range results, such as a negative value or one
            // past the end of list, end the partial bind with nothing redrawn.
            val realPosition = getRealPosition(holder)
            if (realPosition < 0 || realPosition > list.size - 1)
                return

            val itemView = holder.itemView
            val item = list[realPosition]
            // The zhenggaoInfo countdown lives only on row 0 in this mode, and the !! reads below
            // rely on the null check made here.
            if (fragment.isFromShoudaoTougao() && position == 0 && fragment.zhenggaoInfo != null) {
                // Several notifications can be merged into one payloads list. Each "countTime"
                // entry repeats the same idempotent redraw, and any other value is ignored.
                payloads.forEach { payloadsItem ->
                    LogUtil.show("payloadsItem:${payloadsItem}", "onBindViewHolder")
                    when (payloadsItem) {
                        "countTime" -> {
                            // Same online tip rule as the full bind: a non-zero isOnline shows a
                            // fixed text, otherwise the text is prefixed with toSumTimeRange of
                            // offlineTime.
                            itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).hongniangOnlineTipText.text =
                                if (fragment.zhenggaoInfo!!.userInfo.isOnline != 0) {
                                    "在线"
                                } else {
                                    "${toSumTimeRange(fragment.zhenggaoInfo!!.userInfo.offlineTime)}在线"
                                }

                            // Status 0 counts down waitTime minutes from createTime. Any other
                            // status counts down timeTotalLiwu seconds from updateTime, as in the
                            // else branch.
                            if (fragment.zhenggaoInfo!!.status == 0) {
                                // Example: with `waitTime` 30, the deadline is 1,800,000 ms after
                                // `createTime`. If 1,000,000 ms have passed, 800,000 ms remain,
                                // which gives 800 s, as a full bind shows at the same instant.
                                val countTime =
                                    (fragment.zhenggaoInfo!!.createTime + fragment.zhenggaoInfo!!.waitTime * 60 * 1000 - System.currentTimeMillis()) / 1000
                                // The difference is divided before this test, and Long division
                                // truncates toward zero, so 999 ms left gives 0 and already shows
                                // the fixed expired text below.
                                if (countTime > 0) {
                                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiText.text =
                                        FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0, countTime) * 1000)
                                    // The threshold is inclusive: 60 s left turns the text red_f0,
                                    // 61 s keeps it white.
                                    if (countTime <= 60) {
                                        itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiText.setTextColor(
                                            itemView.resources.getColor(
                                                R.color.red_f0
                                            )
                                        )
                                    } else {
                                        itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiText.setTextColor(
                                            itemView.resources.getColor(
                                                R.color.white
                                            )
                                        )
                                    }
                                } else {
                                    // Reached once the wait deadline has passed. The colour is
                                    // reset to white because a reused row may still carry red from
                                    // its last second.
                                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiText.text = "已离线"
                                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiText.setTextColor(
                                        itemView.resources.getColor(
                                            R.color.white
                                        )
                                    )
                                }
                            } else {
                                // Example: timeTotalLiwu 120 and 100,000 ms after updateTime leave
                                // 20,000 ms, or 20 s, drawn from 20,000 ms and coloured red.
                                val countTime = fragment.zhenggaoInfo!!.updateTime +
                                        fragment.timeTotalLiwu * 1000 - System.currentTimeMillis()
                                // Integer division truncates. Example: 59,500 ms left gives 59,
                                // which is already inside the red range.
                                val countTimeSeconds = countTime / 1000

                                // Seconds are turned back into whole-second milliseconds before
                                // formatting, so the shown time never includes the dropped
                                // fraction.
                                if (countTimeSeconds > 0) {
                                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiText.text =
                                        FormatTimeUtil.formatTimeMsToHmsEn(
                                            Math.max(
                                                0,
                                                countTimeSeconds
                                            ) * 1000
                                        )
                                    // Same inclusive 60 s red threshold as the status 0 branch.
                                    if (countTimeSeconds <= 60) {
                                        itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiText.setTextColor(
                                            itemView.resources.getColor(
                                                R.color.red_f0
                                            )
                                        )
                                    } else {
                                        itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiText.setTextColor(
                                            itemView.resources.getColor(
                                                R.color.white
                                            )
                                        )
                                    }
                                } else {
                                    // This branch uses a different fixed text from the status 0
                                    // branch, and it also resets the colour to white.
                                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiText.text = "已超时"
                                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiText.setTextColor(
                                        itemView.resources.getColor(
                                            R.color.white
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            } else if (fragment.isFromCanyuTougao()) {
                // In this mode each row counts down for its own item, so no row-0 or zhenggaoInfo
                // check applies, and the online tip is not touched.
                payloads.forEach { payloadsItem ->
                    LogUtil.show("payloadsItem:${payloadsItem}", "onBindViewHolder")
                    when (payloadsItem) {
                        "countTime" -> {
                            // Same two deadline rules as the first mode, but taken from the item's
                            // solicitationInfo and written to daojishiBotText instead of
                            // daojishiText.
                            if (item.solicitationInfo.status == 0) {
                                // Example: waitTime 10 and createTime 590,000 ms ago leave 10,000
                                // ms, giving 10 s and red text.
                                val countTime =
                                    (item.solicitationInfo.createTime + item.solicitationInfo.waitTime * 60 * 1000 - System.currentTimeMillis()) / 1000
                                // Zero or negative seconds, including under one second left, fall
                                // through to the expired text.
                                if (countTime > 0) {
                                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiBotText.text =
                                        FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0, countTime) * 1000)
                                    if (countTime <= 60) {
                                        itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiBotText.setTextColor(
                                            itemView.resources.getColor(
                                                R.color.red_f0
                                            )
                                        )
                                    } else {
                                        itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiBotText.setTextColor(
                                            itemView.resources.getColor(
                                                R.color.white
                                            )
                                        )
                                    }
                                } else {
                                    // The colour is reset to white so that a reused row does not
                                    // keep red_f0.
                                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiBotText.text = "已离线"
                                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiBotText.setTextColor(
                                        itemView.resources.getColor(
                                            R.color.white
                                        )
                                    )
                                }
                            } else {
                                // timeTotalLiwu comes from the fragment and is shared by all rows,
                                // while updateTime is per item.
                                val countTime = item.solicitationInfo.updateTime +
                                        fragment.timeTotalLiwu * 1000 - System.currentTimeMillis()
                                val countTimeSeconds = countTime / 1000

                                // 61 s or more stays white, 1 to 60 s is red_f0, and 0 or less
                                // shows the timeout text.
                                if (countTimeSeconds > 0) {
                                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiBotText.text =
                                        FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0, countTimeSeconds) * 1000)
                                    if (countTimeSeconds <= 60) {
                                        itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiBotText.setTextColor(
                                            itemView.resources.getColor(
                                                R.color.red_f0
                                            )
                                        )
                                    } else {
                                        itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiBotText.setTextColor(
                                            itemView.resources.getColor(
                                                R.color.white
                                            )
                                        )
                                    }
                                } else {
                                    // Written in white so that text left red from an earlier bind
                                    // is cleared.
                                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiBotText.text = "已超时"
                                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiBotText.setTextColor(
                                        itemView.resources.getColor(
                                            R.color.white
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Full bind. Every branch sets each visibility it controls, because rows are reused and would
     * otherwise keep another row's state.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left untouched.
        when (holder) {
            is MainViewHolder -> {
                val itemView = holder.itemView
                // Indexed directly by position with no bounds check, unlike the payload path, so
                // position must be inside list.
                val item = list[position]

                // setData runs first, and the visibility and countdown writes below are applied
                // after it, so they take effect last.
                itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).setData(
                    fragment.mContext,
                    fragment.isFromShoudaoTougao(),
                    fragment.zhenggaoInfo,
                    item
                )
                // Hidden by default. Only the first mode may show it again below, so the second
                // mode and rows in neither mode keep it hidden.
                itemView.findViewById<LinearLayout>(R.id.no_data_layout_tougaolan).visibility = View.GONE
                if (fragment.isFromShoudaoTougao()) {
                    // Only row 0 shows this layout, and any other position hides it, including a
                    // row reused from position 0.
                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout)
                        .findViewById<LinearLayout>(R.id.you_yaoyue_layout).visibility =
                        if (position == 0)
                            View.VISIBLE
                        else
                            View.GONE

                    // The same row-0 and non-null rule as the payload path; when zhenggaoInfo is
                    // null, daojishiText and the online tip keep whatever setData left there.
                    if (position == 0 && fragment.zhenggaoInfo != null) {
                        itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).hongniangOnlineTipText.text =
                            if (fragment.zhenggaoInfo!!.userInfo.isOnline != 0) {
                                "在线"
                            } else {
                                "${toSumTimeRange(fragment.zhenggaoInfo!!.userInfo.offlineTime)}在线"
                            }

                        // The same two deadline rules as the payload path. Changing one without
                        // the other would make the display jump when the next "countTime" payload
                        // arrives.
                        if (fragment.zhenggaoInfo!!.status == 0) {
                            val countTime =
                                (fragment.zhenggaoInfo!!.createTime + fragment.zhenggaoInfo!!.waitTime * 60 * 1000 - System.currentTimeMillis()) / 1000
                            // Example: 30 minutes of waitTime with 1,750,000 ms gone leaves 50 s,
                            // shown in red.
                            if (countTime > 0) {
                                itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiText.text =
                                    FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0, countTime) * 1000)
                                if (countTime <= 60) {
                                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiText.setTextColor(
                                        itemView.resources.getColor(
                                            R.color.red_f0
                                        )
                                    )
                                } else {
                                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiText.setTextColor(
                                        itemView.resources.getColor(
                                            R.color.white
                                        )
                                    )
                                }
                            } else {
                                // The expired text for status 0 differs from the timeout text of
                                // the other branch.
                                itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiText.text = "已离线"
                                itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiText.setTextColor(
                                    itemView.resources.getColor(
                                        R.color.white
                                    )
                                )
                            }
                        } else {
                            // Example: updateTime 1,000 ms in the past with timeTotalLiwu 1 gives
                            // 0 ms, so the row shows the timeout text.
                            val countTime = fragment.zhenggaoInfo!!.updateTime +
                                    fragment.timeTotalLiwu * 1000 - System.currentTimeMillis()
                            val countTimeSeconds = countTime / 1000

                            // The same inclusive 60 s threshold separates red_f0 from white here.
                            if (countTimeSeconds > 0) {
                                itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiText.text =
                                    FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0, countTimeSeconds) * 1000)
                                if (countTimeSeconds <= 60) {
                                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiText.setTextColor(
                                        itemView.resources.getColor(
                                            R.color.red_f0
                                        )
                                    )
                                } else {
                                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiText.setTextColor(
                                        itemView.resources.getColor(
                                            R.color.white
                                        )
                                    )
                                }
                            } else {
                                // The colour is reset to white so a row reused after its last red
                                // second looks correct.
                                itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiText.text = "已超时"
                                itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiText.setTextColor(
                                    itemView.resources.getColor(
                                        R.color.white
                                    )
                                )
                            }
                        }
                    }

                    // Shown on every row, not just row 0, whenever zhenggaoInfo exists and list
                    // holds exactly one item.
                    itemView.findViewById<LinearLayout>(R.id.no_data_layout_tougaolan).visibility =
                        if (fragment.zhenggaoInfo != null && list.size == 1)
                            View.VISIBLE
                        else
                            View.GONE

                    // Together with you_yaoyue_layout, this is shown only on row 0.
                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout)
                        .findViewById<LinearLayout>(R.id.chexiao_fabu_layout).visibility =
                        if (position == 0)
                            View.VISIBLE
                        else
                            View.GONE
                    // Depends only on the boolean from getChexiaofabuZgHint for the context, not
                    // on position, so it is set on every row.
                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout)
                        .findViewById<ImageView>(R.id.chexiao_fabu_hint_img).visibility =
                        if (getChexiaofabuZgHint(fragment.mContext)) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    // Listeners are attached on every row, even where chexiao_fabu_layout is
                    // hidden. They receive this adapter, the item and the bound position, so that
                    // position must still be valid when they fire.
                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout)
                        .findViewById<ImageView>(R.id.chexiao_fabu_hint_img)
                        .setOnClickListener(RevokePublishTipClickListener(itemView, this, item, position))
                    // The same reuse rule applies: each bind replaces the listener set by the
                    // previous one.
                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout)
                        .findViewById<TextViewApp>(R.id.chexiao_fabu_text)
                        .setOnClickListener(RevokeManuscriptClickListener(this, item, position))
                    // This and shoudao_tougao_tip_layout are the reverse of the row-0 layouts:
                    // hidden on row 0 and shown everywhere else.
                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout)
                        .findViewById<LinearLayout>(R.id.message_person_root_layout).visibility =
                        if (position == 0)
                            View.GONE
                        else
                            View.VISIBLE
                    // Uses the same position == 0 test, so row 0 never shows this tip.
                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout)
                        .findViewById<LinearLayout>(R.id.shoudao_tougao_tip_layout).visibility =
                        if (position == 0)
                            View.GONE
                        else
                            View.VISIBLE
                    // Always hidden in this mode; the second mode always shows it.
                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout)
                        .findViewById<LinearLayout>(R.id.yuejian_info_layout).visibility = View.GONE
                } else if (fragment.isFromCanyuTougao()) {
                    // The second mode hides both row-0 layouts no matter the position.
                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout)
                        .findViewById<LinearLayout>(R.id.you_yaoyue_layout).visibility = View.GONE
                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout)
                        .findViewById<LinearLayout>(R.id.chexiao_fabu_layout).visibility = View.GONE
                    // In the second mode every row shows this layout and yuejian_info_layout, and
                    // hides shoudao_tougao_tip_layout.
                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout)
                        .findViewById<LinearLayout>(R.id.message_person_root_layout).visibility =
                        View.VISIBLE
                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout)
                        .findViewById<LinearLayout>(R.id.shoudao_tougao_tip_layout).visibility = View.GONE
                    // Shown on every row in this mode, unlike the first mode, which always hides
                    // it.
                    itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout)
                        .findViewById<LinearLayout>(R.id.yuejian_info_layout).visibility = View.VISIBLE

                    // The per-item countdown uses the same rules as the second-mode payload path,
                    // so both copies must stay in step.
                    if (item.solicitationInfo.status == 0) {
                        val countTime =
                            (item.solicitationInfo.createTime + item.solicitationInfo.waitTime * 60 * 1000 - System.currentTimeMillis()) / 1000
                        // Seconds truncate toward zero before this test, so the last fraction of a
                        // second already counts as expired.
                        if (countTime > 0) {
                            itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiBotText.text =
                                FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0, countTime) * 1000)
                            if (countTime <= 60) {
                                itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiBotText.setTextColor(
                                    itemView.resources.getColor(
                                        R.color.red_f0
                                    )
                                )
                            } else {
                                itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiBotText.setTextColor(
                                    itemView.resources.getColor(
                                        R.color.white
                                    )
                                )
                            }
                        } else {
                            // Expired status 0 rows get the fixed text in white, overwriting any
                            // red left on a reused row.
                            itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiBotText.text = "已离线"
                            itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiBotText.setTextColor(
                                itemView.resources.getColor(
                                    R.color.white
                                )
                            )
                        }
                    } else {
                        // timeTotalLiwu is in seconds and updateTime in milliseconds, hence the
                        // factor of 1000 before the subtraction.
                        val countTime = item.solicitationInfo.updateTime +
                                fragment.timeTotalLiwu * 1000 - System.currentTimeMillis()
                        val countTimeSeconds = countTime / 1000

                        // Example: 60,999 ms left gives 60 s, which is inside the red range;
                        // 61,000 ms gives 61 s and stays white.
                        if (countTimeSeconds > 0) {
                            itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiBotText.text =
                                FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0, countTimeSeconds) * 1000)
                            if (countTimeSeconds <= 60) {
                                itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiBotText.setTextColor(
                                    itemView.resources.getColor(
                                        R.color.red_f0
                                    )
                                )
                            } else {
                                itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiBotText.setTextColor(
                                    itemView.resources.getColor(
                                        R.color.white
                                    )
                                )
                            }
                        } else {
                            // The timeout text is written in white, which clears red_f0 from an
                            // earlier bind.
                            itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiBotText.text = "已超时"
                            itemView.findViewById<MainTougaoLayout>(R.id.mainZhenggaoLayout).daojishiBotText.setTextColor(
                                itemView.resources.getColor(
                                    R.color.white
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
