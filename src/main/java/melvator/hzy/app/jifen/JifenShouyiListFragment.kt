package melvator.hzy.app.jifen

import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil

import melvator.hzy.app.R

/**
 * 提成收益明细：积分页“查看更多”打开，分页加载 integral/getList
 */
class JifenShouyiListFragment : JifenPageListFragment<PersonInfoBean>() {

    companion object {
        fun newInstance(entryType: Int = 0): JifenShouyiListFragment {
            val fragment = JifenShouyiListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override val itemLayoutId = R.layout.jifen_item_jifen_ticheng_sy_list

    override fun requestPage(page: Int) = BaseRequestUtil.httpApi.jifenTichengList(page)

    override fun bindItem(itemView: View, item: PersonInfoBean) {
        itemView.findViewById<JifenTichengsyLayout>(R.id.jifenTichengsyLayout).setData(item)
    }
}
