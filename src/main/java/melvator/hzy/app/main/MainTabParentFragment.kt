package melvator.hzy.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.view.NoSlideViewPager
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R
import melvator.hzy.app.jifen.JifenTabFragment
import melvator.hzy.app.mine.MineFragment
import melvator.hzy.app.tougao.TougaoTabFragment

/**
 * MainActivity's middle page: the home feed, solicitations, points and mine pages, switched by the
 * bottom bar. Tapping the tab already shown refreshes that page.
 */
class MainTabParentFragment : BaseFragment() {

    companion object {
        fun newInstance(): MainTabParentFragment = MainTabParentFragment()
    }

    private val mList = ArrayList<BaseFragment>()
    private var mainTabFragment: MainTabFragment? = null
    private val tabIds = intArrayOf(R.id.shouye_tab_text, R.id.zhenggao_tab_text, R.id.jifen_tab_text, R.id.mine_tab_text)

    /** Unread count shown on the mine tab. */
    var unreadNum = 0
        set(value) {
            field = value
            showUnreadNum()
        }

    override fun getLayoutId(): Int = R.layout.main_fragment_main_tab_parent

    override fun getEmptyLayout(): View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mainTabFragment = MainTabFragment.newInstance()
        mList.add(mainTabFragment!!)
        mList.add(TougaoTabFragment.newInstance())
        mList.add(JifenTabFragment.newInstance())
        mList.add(MineFragment.newInstance())
        val viewPager = mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_parent)
        viewPager.isDisallowSlide = true
        viewPager.offscreenPageLimit = mList.size
        viewPager.adapter = FragmentAdapter(childFragmentManager, mList)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabIds.forEachIndexed { index, id -> mView.findViewById<TextViewApp>(id).isSelected = index == position }
            }
        })
        tabIds.forEachIndexed { index, id ->
            mView.findViewById<TextViewApp>(id).isSelected = index == 0
            mView.findViewById<TextViewApp>(id).setOnClickListener {
                if (viewPager.currentItem == index) mList[index].clickBottomRefresh() else viewPager.setCurrentItem(index, false)
            }
        }
        showUnreadNum()
    }

    override fun initData() {
    }

    /** The page shown follows this page in and out of view. */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitRoot()) {
            mList[mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_parent).currentItem].userVisibleHint = isVisibleToUser
        }
    }

    fun requestLocation() {
        mainTabFragment?.requestLocation()
    }

    private fun showUnreadNum() {
        val badge = mView?.findViewById<TextViewApp>(R.id.mine_unread_tip_text) ?: return
        badge.visibility = if (unreadNum > 0) View.VISIBLE else View.INVISIBLE
        badge.text = if (unreadNum > 99) "99+" else "$unreadNum"
    }
}
