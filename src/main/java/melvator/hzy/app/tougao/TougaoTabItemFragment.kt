/*
 * Shows a nested pair of TougaoListFragment pages under the labels 本县区 and 县区外, picking their
 * integer types from entryType: 0 gives 0 and 3, any other value gives 2 and 4. It uses the same
 * lazy setup as TougaoTabFragment: arguments are read in onCreate, the root is built in
 * onCreateView when already visible or later in setUserVisibleHint, and initView then builds the
 * pager. Once the root is built, both refreshData and a new visible hint forward the refresh only
 * to the child page that reports itself visible.
 */
package melvator.hzy.app.tougao

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment

import kotlinx.android.synthetic.main.tougao_fragment_tougao_tab_item.view.*

import melvator.hzy.app.R

@SuppressLint("ValidFragment")
class TougaoTabItemFragment : BaseFragment() {

    // 传递变量
    private var position = 0
    /**
     * Picks the pair of list types in initViewpager; it is read once in onCreate, so changing it
     * later does not affect pages already built.
     */
    private var entryType = 0

    private var mAdapter: FragmentAdapter? = null

    private var isFirstResume = true
    private val mList: ArrayList<TougaoListFragment> = ArrayList()

    override fun getEmptyLayout(): View = getMView().root_layout_tougao_item
    override fun getLayoutId(): Int = R.layout.tougao_fragment_tougao_tab_item
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            position = this.arguments!!.getInt("position", 0)// 未知用途
            entryType = this.arguments!!.getInt("entryType", 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) initRootLayout()
        return getMView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hints are ignored until the view exists.
        if (!isInitView) return
        if (isUserVisible()) {
            // 如果没有初始化
            if (!isInitRoot) {
                initRootLayout()
            } else {
                // 刷新当前可见的子页面
                for (m in mList) {
                    if (m != null && m.isUserVisible()) {
                        m.refreshData()
                    }
                }
            }
        }
    }

    override fun initData() {
    }

    override fun refreshData() {
        // Does nothing until the root is built; afterwards only the visible child page is
        // refreshed.
        if (!isInitRoot) return
        for (m in mList) {
            if (m != null && m.isUserVisible()) {
                m.refreshData()
            }
        }
    }

    override fun initView(mView: View) {
        initViewpager()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
            isFirstResume = false
            return
        }
        isFirstResume = false
    }

    override fun clickBottomRefresh() {
        if (!isInitRoot) return
    }

    /**
     * 初始化viewpager
     */
    private fun initViewpager() {
        //先清空
        mList.clear()

        val labels = ArrayList<String>()
        labels.add("本县区")
        labels.add("县区外")

        val entityTypeList = ArrayList<Int>()
        // Example: entryType 1 takes the else branch and yields types 2 and 4, as does every value
        // other than 0.
        if(entryType == 0){
            entityTypeList.add(0)
            entityTypeList.add(3)
        }else{
            entityTypeList.add(2)
            entityTypeList.add(4)
        }

        for (entityType in entityTypeList) {
            val fragment = TougaoListFragment.newInstance(entityType)
            mList.add(fragment)
        }

        // A limit of 2 with two pages keeps both alive across tab switches.
        getMView().viewpager_tougao_item.offscreenPageLimit = mList.size// 设置缓存的 fragments 加快tab切换效率
        mAdapter = FragmentAdapter(childFragmentManager, mList, labels)
        getMView().viewpager_tougao_item.adapter = mAdapter
        // No custom tab views are set here, so the tabs use TabLayout's default view.
        getMView().tab_layout_tougao_item.setupWithViewPager(getMView().viewpager_tougao_item)
    }

    companion object {
        /**
         * entryType has no default here, so every caller must choose it.
         */
        fun newInstance(entryType: Int, position: Int = 0): TougaoTabItemFragment {
            val f = TougaoTabItemFragment()
            val b = Bundle()
            b.putInt("position", position)
            b.putInt("entryType", entryType)
            f.arguments = b
            return f
        }
    }
}
