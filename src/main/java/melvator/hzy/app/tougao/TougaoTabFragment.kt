/*
 * Hosts the submission tab screen: a ViewPager with two TougaoListFragment pages, each made with
 * its own integer type, under a TabLayout with custom tab views, plus four text buttons that open
 * a publish screen or text pages. Setup is lazy: onCreateView builds the root only when the
 * fragment is already visible, and setUserVisibleHint builds it when it first becomes visible or,
 * once built, refreshes whichever child page reports itself visible. Arguments from newInstance
 * are read in onCreate, before either path runs. initView attaches the click listeners and then
 * calls initViewpager.
 */
package melvator.hzy.app.tougao

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear

import kotlinx.android.synthetic.main.tougao_fragment_tougao_tab.view.*
import kotlinx.android.synthetic.main.tougao_item_tab_img_text.view.*

import melvator.hzy.app.R
import melvator.hzy.app.common.XieyiActivity

@SuppressLint("ValidFragment")
class TougaoTabFragment : BaseFragment() {

    // 传递变量
    private var position = 0
    private var entryType = 0

    private var mAdapter: FragmentAdapter? = null

    private var isFirstResume = true
    /**
     * Child pages in tab order; index i matches labels[i] and tab i. Only initViewpager fills it,
     * and it clears the list first so a second run does not add pages twice.
     */
    private val mList: ArrayList<TougaoListFragment> = ArrayList()

    override fun getEmptyLayout(): View = getMView().root_layout
    override fun getLayoutId(): Int = R.layout.tougao_fragment_tougao_tab
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both values fall back to 0 when no Bundle or key was supplied.
        if (arguments != null) {
            position = this.arguments!!.getInt("position", 0)// 未知用途
            entryType = this.arguments!!.getInt("entryType", 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the root at once only if already visible; otherwise setUserVisibleHint does it
        // later.
        if (isUserVisible()) initRootLayout()
        return getMView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hints that arrive before the view exists are ignored; onCreateView covers the visible
        // case at that point.
        if (!isInitView) return
        if (isUserVisible()) {
            // 如果没有初始化
            if (!isInitRoot) {
                initRootLayout()
            } else {
                // 刷新当前可见的子页面
                for (m in mList) {
                    // Only the visible child is refreshed, so returning to this tab reloads just
                    // the page the user sees.
                    if (m != null && m.isUserVisible()) {
                        m.refreshData()
                    }
                }
            }
        }
    }

    override fun initData() {
    }

    override fun initView(mView: View) {

        // 顶部留出状态栏高度
        mView.view_temp_tougao_fragment.viewSetLayoutParamsMarginLinear(0, AppUtil.getStatusHeight(mContext), 0, 0)

        //点击发布作品
        mView.fabu_tougao_text.setOnClickListener {
            // A tap is dropped when AppUtil.isFastClick returns true; the same guard comes first
            // in all four handlers.
            if (AppUtil.isFastClick()) return@setOnClickListener
            FabuTougaoActivity.newInstance(mContext)
        }

        //跳转赚佣金说明
        mView.zhuanyongjin_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // XieyiActivity gets an integer and a page title; the three handlers differ only in
            // these two arguments (2, 3 or 4, and the title).
            XieyiActivity.newInstance(mContext, 2, "如何赚佣金")
        }

        //跳转运营策略文件
        mView.yunying_celue_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            XieyiActivity.newInstance(mContext, 3, "短视频运营策略")
        }

        //跳转扶持计划文件
        mView.fuchi_jihua_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            XieyiActivity.newInstance(mContext, 4, "新人红娘扶持计划")
        }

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
        labels.add("在线征稿")
        labels.add("离线征稿")

        // Type passed to each TougaoListFragment; entry k pairs with labels[k], so both lists must
        // keep the same length and order.
        val entityTypeList = ArrayList<Int>()
        entityTypeList.add(0)
        entityTypeList.add(2)

        for (entityType in entityTypeList) {
            val fragment = TougaoListFragment.newInstance(entityType)
            mList.add(fragment)
        }

        // With two pages a limit of 2 keeps both pages alive, so switching tabs does not recreate
        // them.
        getMView().viewpager_tougao.offscreenPageLimit = mList.size// 设置缓存的 fragments 加快tab切换效率
        mAdapter = FragmentAdapter(childFragmentManager, mList, labels)
        getMView().viewpager_tougao.adapter = mAdapter
        // setupWithViewPager creates one tab per adapter page, so the tabs exist only after this
        // call.
        getMView().tab_layout_tougao.setupWithViewPager(getMView().viewpager_tougao)

        for (i in mList.indices) {
            // getTabAt returns null past the last tab; the loop stops there instead of failing.
            val tab = getMView().tab_layout_tougao.getTabAt(i) ?: break
            val dataBinding = LayoutInflater.from(mContext).inflate(R.layout.tougao_item_tab_img_text, null)
            tab.customView = dataBinding
            dataBinding.tab_text_message.text = labels[i]
            dataBinding.tab_text_message.setBoldBySelected(true)
            dataBinding.tab_text_message.setSetBgBySelected(true)
            dataBinding.tab_text_message.setImgResource(R.drawable.corner_big_bg_maincolor)
            // Marks only the first tab's custom view selected, matching the ViewPager's starting
            // page 0.
            dataBinding.isSelected = i == 0
        }
    }

    companion object {
        // 入口
        fun newInstance(entryType: Int = 0, position: Int = 0): TougaoTabFragment {
            val f = TougaoTabFragment()
            val b = Bundle()
            b.putInt("position", position)
            b.putInt("entryType", entryType)
            f.arguments = b
            return f
        }
    }
}
