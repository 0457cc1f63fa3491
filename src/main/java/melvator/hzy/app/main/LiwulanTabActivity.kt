package melvator.hzy.app.main

import android.content.Intent
import android.view.LayoutInflater
import android.view.View

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.view.TextViewApp

import kotlinx.android.synthetic.main.main_activity_liwulan_tab_viewpager.*

import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity
import melvator.hzy.app.util.isNoLoginToLogin

/**
 * 礼物篮: received gifts (tab 0) and sent gifts (tab 1), each a LiwulanListFragment.
 */
class LiwulanTabActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: BaseActivity) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, LiwulanTabActivity::class.java))
            }
        }
    }

    /** Reloads the open gift and submission lists. */
    class RefreshLiwulanEvent

    private val mList = ArrayList<BaseFragment>()

    override fun getLayoutId(): Int = R.layout.main_activity_liwulan_tab_viewpager

    override fun getEmptyLayout(): View? = root_layout

    override fun initView() {
        val titleList = arrayListOf("收到礼物", "送出礼物")
        tab_layout_msg_act.visibility = View.VISIBLE
        mList.add(LiwulanListFragment.newInstance(LiwulanListFragment.ENTRY_TYPE_SHOUDAO_LIWU))
        mList.add(LiwulanListFragment.newInstance(LiwulanListFragment.ENTRY_TYPE_SONGCHU_LIWU))
        viewpager.offscreenPageLimit = mList.size
        viewpager.adapter = FragmentAdapter(supportFragmentManager, mList, titleList)
        tab_layout_msg_act.setupWithViewPager(viewpager)
        for (i in 0 until mList.size) {
            val tabAt = tab_layout_msg_act.getTabAt(i) ?: return
            val customView = LayoutInflater.from(mContext).inflate(R.layout.message_item_tab_img_text_parent, null)
            tabAt.customView = customView
            customView.findViewById<TextViewApp>(R.id.tab_text_message_parent).text = titleList[i]
            customView.findViewById<TextViewApp>(R.id.tab_text_message_parent).setBoldBySelected(true)
            customView.findViewById<TextViewApp>(R.id.unread_num_text_tab_message_parent).visibility = View.INVISIBLE
            customView.isSelected = i == 0
        }
    }

    /**
     * Badge of tab index: hidden at 0, "99+" above 99.
     */
    fun setUnreadNum(index: Int, unReadNum: Int) {
        val badge = tab_layout_msg_act.getTabAt(index)?.customView
            ?.findViewById<TextViewApp>(R.id.unread_num_text_tab_message_parent) ?: return
        badge.visibility = if (unReadNum > 0) View.VISIBLE else View.INVISIBLE
        badge.text = if (unReadNum > 99) "99+" else "$unReadNum"
    }
}
