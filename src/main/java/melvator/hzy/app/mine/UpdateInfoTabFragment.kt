/*
 * Hosts a two-page ViewPager with custom tabs: page 0 is UpdateInfoFragment and page 1 is
 * UpdateInfoHongnFragment. newInstance stores the starting page in the arguments, onCreate reads
 * it back into position, and initView builds the pager and tabs with that page selected.
 * initRootLayout runs from onCreateView if the fragment is already visible. Otherwise
 * setUserVisibleHint runs it later, once the view exists and the root has not yet been set up.
 */
package melvator.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import melvator.hzy.app.R

class UpdateInfoTabFragment : BaseFragment() {

    private var mAdapter: FragmentAdapter? = null
    /**
     * Page index taken from the "position" argument. It is 0 when there are no arguments or the
     * key is absent.
     */
    private var position: Int = 0
    private var isFirstResume = true
    val mList = ArrayList<BaseFragment>()

    override fun initView(mView: View) {
        initViewpager()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility can change before the view exists. The root is set up only after the view
        // exists, and only once.
        if (!isInitView()) {
            return
        }
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun getEmptyLayout(): View {
        return mView!!.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            position = bundle.getInt("position")
        }
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            isFirstResume = false
            return
        }
        isFirstResume = false
    }

    override fun clickBottomRefresh() {
        if (!isInitRoot()) {
            return
        }
    }

    private fun initViewpager() {
        mList.clear()
        val mTitleList = ArrayList<String>()
        mTitleList.add("单身资料")
        mTitleList.add("红娘资料")
        mList.add(UpdateInfoFragment.newInstance())
        mList.add(UpdateInfoHongnFragment.newInstance())
        // A limit equal to the page count keeps both pages alive offscreen, so switching tabs does
        // not recreate them.
        mView!!.findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(
            childFragmentManager, mList, mTitleList
        )
        mView!!.findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        // Passing false jumps straight to the starting page, with no scroll animation.
        mView!!.findViewById<ViewPager>(R.id.viewpager).setCurrentItem(position, false)
        // Called before the loop so that getTabAt finds the tabs to decorate.
        mView!!.findViewById<XTabLayout>(R.id.tab_layout_update).setupWithViewPager(
            mView!!.findViewById<ViewPager>(R.id.viewpager))
        // Gives each tab an inflated custom view that shows its title from mTitleList[i], with
        // bold text and background following selection. Only the tab at position starts selected;
        // for example, position 1 selects the second tab. If a tab is missing, the whole method
        // returns, and any later tabs keep no custom view.
        for (i in 0 until mList.size) {
            mView!!.findViewById<XTabLayout>(R.id.tab_layout_update).getTabAt(i)?.let {
                val view = LayoutInflater.from(mContext).inflate(R.layout.mine_item_tab_img_text_update_info, null)
                it.customView = view
                view.findViewById<TextViewApp>(R.id.tab_text_message).text = mTitleList[i]
                view.findViewById<TextViewApp>(R.id.tab_text_message).setBoldBySelected(true)
                view.findViewById<TextViewApp>(R.id.tab_text_message).setSetBgBySelected(true)
                view.findViewById<TextViewApp>(R.id.tab_text_message).setImgResource(R.drawable.corner_big_bg_maincolor)
                view.isSelected = i == position
            } ?: return
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_update_info_tab
    }

    companion object {

        fun newInstance(position: Int = 0): UpdateInfoTabFragment {
            val b = Bundle()
            b.putInt("position", position)
            val fragment = UpdateInfoTabFragment()
            fragment.setArguments(b)
            return fragment
        }
    }

}
