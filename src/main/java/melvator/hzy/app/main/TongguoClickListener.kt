/*
 * On tap, sends the approve request for this item's investmentDto through the fragment, and
 * ignores taps that come too quickly after the previous one.
 */
package melvator.hzy.app.main

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

class TongguoClickListener(val adapter: ChuliTougaoMainAdapter, val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (AppUtil.isFastClick()) {
            //快速点击不执行
        } else {
            adapter.fragment.requestTongguoTougao(info.investmentDto)
            Unit
        }
    }
}
