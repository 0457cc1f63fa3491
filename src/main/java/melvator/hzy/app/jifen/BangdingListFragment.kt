/*
 * Paged list of bound users built on JifenPageListFragment. It supplies the row layout, the
 * bindingList request for a page, and row binding through JifenBangdingLayout. It also adds a
 * click handler that opens the tapped user's profile.
 */
package melvator.hzy.app.jifen

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.AppUtil

import melvator.hzy.app.R
import melvator.hzy.app.mine.UserInfoActivity

/**
 * 绑定列表：积分页“查看更多”打开，分页加载 integral/bindingList，点击进入对方主页
 */
class BangdingListFragment : JifenPageListFragment<PersonInfoBean>() {

    companion object {
        fun newInstance(entryType: Int = 0): BangdingListFragment {
            val fragment = BangdingListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override val itemLayoutId = R.layout.jifen_item_jifen_bangding_list

    override fun requestPage(page: Int) = BaseRequestUtil.httpApi.bangdingUserList(page)

    override fun bindItem(itemView: View, item: PersonInfoBean) {
        val layout = itemView.findViewById<JifenBangdingLayout>(R.id.jifenBangdingLayout)
        layout.setData(mContext, item)
        // Same highlight as the points page: rows not yet viewed get the tip background.
        layout.bangdingRootLayout.setBackgroundResource(if (item.isView) 0 else R.drawable.jifen_mingxi_tip_bg)
    }

    override fun initView(mView: View) {
        // super.initView creates mAdapter, so the listener is attached after it; before that,
        // mAdapter is null and the ?. call would do nothing.
        super.initView(mView)
        mAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                // position indexes mList directly, the same list the adapter renders.
                val personInfoBean = mList[position]
                // The profile opens with 4 when matchmakerInfo has a non-zero userId and a
                // non-empty headIcon, otherwise with 0.
                UserInfoActivity.newInstance(mContext, personInfoBean.id, if (personInfoBean.matchmakerInfo.userId != 0 && !personInfoBean.matchmakerInfo.headIcon.isNullOrEmpty()) 4 else 0)
            }
        })
    }
}
