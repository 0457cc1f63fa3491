/*
 * On tap, opens TougaoJujueActivity with the id, solicitationId, infoId and userId of this item's
 * investmentDto, and ignores taps that come too quickly after the previous one.
 */
package melvator.hzy.app.main

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

class TougaoJujueClickListener(val adapter: ChuliTougaoMainAdapter, val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (AppUtil.isFastClick()) {
            //快速点击不执行
        } else {
            TougaoJujueActivity.newInstance(adapter.fragment.mContext, info.investmentDto.id.toInt(), info.investmentDto.solicitationId, info.investmentDto.infoId, info.investmentDto.userId)
            Unit
        }
    }
}
