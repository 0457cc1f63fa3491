package melvator.hzy.app.jifen

import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil

import melvator.hzy.app.R

/**
 * 收支明细：积分页“查看更多”打开，分页加载 integral/consumeDetail
 */
class ShouzhiMxListFragment : JifenPageListFragment<DataInfoBean>() {

    companion object {
        fun newInstance(entryType: Int = 0): ShouzhiMxListFragment {
            val fragment = ShouzhiMxListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override val itemLayoutId = R.layout.jifen_item_jifen_mingxi_list

    override fun requestPage(page: Int) = BaseRequestUtil.httpApi.zhangdanListJifen(page)

    override fun bindItem(itemView: View, item: DataInfoBean) {
        itemView.findViewById<JifenMingxiLayout>(R.id.jifenMingxiLayout).setData(item)
    }
}
