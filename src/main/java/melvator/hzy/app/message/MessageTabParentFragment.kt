package melvator.hzy.app.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.jpushlibrary.jpush.PushEvent
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.SimpleNotifyInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.TextViewApp

import kotlinx.android.synthetic.main.message_fragment_message_tab_parent.view.*

import melvator.hzy.app.R
import melvator.hzy.app.main.MainTabFragment
import melvator.hzy.app.websocket.WebSocketEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 消息：我喜欢的 / 喜欢我的 / 系统通知。前两页各是一个子级 MessageTabParentFragment，分点赞 / 礼物 / 收藏三个
 * MessageListFragment（entryType = 页 × 3 + 子页），所以列表的 parentFragment.parentFragment 是顶层这一个
 */
class MessageTabParentFragment : BaseFragment() {

    private var entryType = ENTRY_TYPE_ACTIVITY
    private var position = 0
    private var positionChild = 0
    private val mList = ArrayList<BaseFragment>()

    override fun getLayoutId(): Int = R.layout.message_fragment_message_tab_parent

    override fun getEmptyLayout(): View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
            position = it.getInt("position")
            positionChild = it.getInt("positionChild")
        }
    }

    private fun isChild(): Boolean = entryType == ENTRY_TYPE_CHILD

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // As MainActivity's first page the tabs are built the first time the page is shown.
        if (isUserVisible()) initRootLayout()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
            } else {
                refreshData()
                requestSimpleNotifyList()
            }
        }
    }

    override fun initView(mView: View) {
        if (isChild()) {
            mView.layout_header_message.visibility = View.GONE
        } else {
            mView.layout_header_message.setTitle("消息")
            if (entryType == ENTRY_TYPE_MAIN) {
                // A page of MainActivity: below the status bar, and no back button that would close the app.
                mView.view_temp_message_fragment.viewSetLayoutParamsMarginLinear(0, AppUtil.getStatusHeight(mContext), 0, 0)
                mView.layout_header_message.backImg.visibility = View.GONE
            }
        }
        initViewpager(mView)
    }

    override fun initData() {
        requestSimpleNotifyList()
    }

    override fun onResume() {
        super.onResume()
        // Back from a notice list or a profile: the unread counts may have dropped.
        if (isInitRoot() && isUserVisible()) requestSimpleNotifyList()
    }

    /**
     * Only the page the user sees reloads.
     */
    override fun refreshData() {
        if (!isInitRoot()) return
        for (fragment in mList) {
            if (fragment.isUserVisible()) fragment.refreshData()
        }
    }

    private fun initViewpager(mView: View) {
        mList.clear()
        val titleList = if (isChild()) arrayListOf("点赞", "礼物", "收藏") else arrayListOf("我喜欢的", "喜欢我的", "系统通知")
        for (index in titleList.indices) {
            mList.add(when {
                isChild() -> MessageListFragment.newInstance(position * 3 + index)
                index < 2 -> newInstance(ENTRY_TYPE_CHILD, index, if (index == position) positionChild else 0)
                else -> NotifyListFragment.newInstance()
            })
        }
        mView.viewpager_message.offscreenPageLimit = mList.size
        mView.viewpager_message.adapter = FragmentAdapter(childFragmentManager, mList, titleList)
        mView.viewpager_message.currentItem = if (isChild()) positionChild else position
        mView.tab_layout_message.setupWithViewPager(mView.viewpager_message)
        for (i in titleList.indices) {
            val tabAt = mView.tab_layout_message.getTabAt(i) ?: continue
            val customView = LayoutInflater.from(mContext).inflate(R.layout.message_item_tab_img_text_parent, null)
            tabAt.customView = customView
            customView.findViewById<TextViewApp>(R.id.tab_text_message_parent).text = titleList[i]
            customView.findViewById<TextViewApp>(R.id.tab_text_message_parent).setBoldBySelected(true)
            customView.isSelected = i == mView.viewpager_message.currentItem
            setUnreadNum(i, 0)
        }
    }

    /**
     * Over 99 shows "99+", zero hides the badge.
     */
    private fun setUnreadNum(index: Int, unReadNum: Int) {
        val badge = mView.tab_layout_message.getTabAt(index)?.customView
            ?.findViewById<TextViewApp>(R.id.unread_num_text_tab_message_parent) ?: return
        badge.text = if (unReadNum > 99) "99+" else "$unReadNum"
        badge.visibility = if (unReadNum > 0) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Unread counts: group entityType 1 (gifts, likes, collects received) badges 喜欢我的, group 0 the system notices.
     */
    fun requestSimpleNotifyList() {
        if (!isInitRoot() || isChild()) return
        if (!mContext.isLoginOnly) return
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().simpleNotifyList(getUserId(mContext)),
            mContext,
            this,
            object : HttpObserver<List<SimpleNotifyInfoBean>>(mContext) {
                override fun next(t: BaseResponse<List<SimpleNotifyInfoBean>>) {
                    val data = t.data ?: return
                    setUnreadNum(1, data.filter { it.entityType == 1 }.sumOf { group -> group.list.sumOf { it.notReadNum } })
                    setUnreadNum(2, data.filter { it.entityType == 0 }.sumOf { group -> group.list.sumOf { it.notReadNum } })
                }
            }
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MainTabFragment.RefreshSimpleNotifyEvent) {
        requestSimpleNotifyList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PushEvent) {
        requestSimpleNotifyList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WebSocketEvent) {
        requestSimpleNotifyList()
    }

    companion object {
        const val ENTRY_TYPE_ACTIVITY = 0//MessageTabActivity
        const val ENTRY_TYPE_MAIN = 1//MainActivity 第一页
        const val ENTRY_TYPE_CHILD = 2//我喜欢的 / 喜欢我的 其中一页

        /**
         * @param position 0 我喜欢的 1 喜欢我的 2 系统通知（子级：0 我喜欢的 1 喜欢我的）
         * @param positionChild 打开的子页：0 点赞 1 礼物 2 收藏
         */
        fun newInstance(entryType: Int, position: Int = 0, positionChild: Int = 0): MessageTabParentFragment {
            val fragment = MessageTabParentFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("position", position)
            bundle.putInt("positionChild", positionChild)
            fragment.arguments = bundle
            return fragment
        }
    }
}
