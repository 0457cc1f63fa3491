package melvator.hzy.app.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.view.TextViewApp

import kotlinx.android.synthetic.main.main_activity_liwulan_tab_viewpager.*

import melvator.hzy.app.R
import melvator.hzy.app.base.AppBaseActivity
import melvator.hzy.app.util.isNoLoginToLogin

class TougaolanTabActivity : AppBaseActivity() {

    companion object{

        fun newInstance(mContext: BaseActivity, entryType: Int = 0){
            // The activity starts only when isNoLoginToLogin() returns true. Otherwise nothing is
            // started here.
            if (mContext.isNoLoginToLogin()){
                mContext.startActivity(Intent(mContext, TougaolanTabActivity::class.java)
                        .putExtra("entryType", entryType))
            }
        }
    }

    class SelectedYhqListEvent{
        val list = ArrayList<DataInfoBean>()
    }

    private var entryType = 0

    override fun getEmptyLayout(): View? {
        return root_layout
    }

    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<BaseFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the value is already in place for any setup the base
        // onCreate runs.
        entryType = intent.getIntExtra("entryType",entryType)
        super.onCreate(savedInstanceState)
    }


    override fun initView() {
        initData()
        initViewpager()
    }




    private fun initViewpager() {
        mList.clear()

        val titleList:MutableList<String> = ArrayList()
        titleList.add("收到投稿")
        titleList.add("参与投稿")
        val mAnimList = ArrayList<Int>()
        mAnimList.add(0)
        mAnimList.add(1)
        tab_layout_msg_act.visibility = View.VISIBLE
        for (index in mAnimList){
            // Fragment indices 0 and 1 follow the same order as titleList, so tab i shows fragment
            // i.
            val fragment: BaseFragment = TougaolanListFragment.newInstance(index)
            mList.add(fragment)
        }
        // With the limit equal to the page count (2), both pages stay alive and are not recreated
        // when switching tabs.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList, titleList)
        viewpager.adapter = mAdapter
        //绑定到xtablelayout
        tab_layout_msg_act.setupWithViewPager(viewpager)


        for (i in 0 until mList.size) {
            // A missing tab ends the whole loop, so any later tabs keep the default view without
            // the badge.
            val tabAt = tab_layout_msg_act.getTabAt(i) ?: return
            val customView = LayoutInflater.from(mContext).inflate(R.layout.message_item_tab_img_text_parent,null)
            tabAt.customView = customView
            customView.findViewById<TextViewApp>(R.id.tab_text_message_parent).text = titleList[i]
            customView.findViewById<TextViewApp>(R.id.tab_text_message_parent).setBoldBySelected(true)
            customView.findViewById<TextViewApp>(R.id.unread_num_text_tab_message_parent).setText("0")
            customView.findViewById<TextViewApp>(R.id.unread_num_text_tab_message_parent).visibility = View.INVISIBLE
            // The first tab starts selected to match the pager's initial page 0.
            customView.isSelected = i == 0
        }
    }

    /**
     * An index with no tab does nothing. A count over 99 shows "99+" (150 gives "99+"), and zero
     * or less hides the badge. This needs the custom views set in initViewpager.
     */
    fun setUnreadNum(index: Int,unReadNum:Int){
        val tabItem = tab_layout_msg_act.getTabAt(index)
        if (tabItem != null) {
            if (unReadNum > 0) {//有未读
                tabItem.customView?.findViewById<TextViewApp>(R.id.unread_num_text_tab_message_parent)?.visibility = View.VISIBLE
                if (unReadNum > 99) {
                    tabItem.customView?.findViewById<TextViewApp>(R.id.unread_num_text_tab_message_parent)?.setText("99+")
                } else {
                    tabItem.customView?.findViewById<TextViewApp>(R.id.unread_num_text_tab_message_parent)?.setText("$unReadNum")
                }
            } else {//读过
                tabItem.customView?.findViewById<TextViewApp>(R.id.unread_num_text_tab_message_parent)?.visibility = View.INVISIBLE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    private fun initData() {
    }


    override fun getLayoutId(): Int {
        return R.layout.main_activity_liwulan_tab_viewpager
    }
}
