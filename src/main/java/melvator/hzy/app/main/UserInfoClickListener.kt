/*
 * On tap, opens UserInfoActivity with the userId from investmentDto.singleInfo and a fixed 8 as
 * the last argument, and ignores taps that come too quickly.
 */
package melvator.hzy.app.main

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import melvator.hzy.app.mine.UserInfoActivity

class UserInfoClickListener(val adapter: ChuliTougaoMainAdapter, val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (AppUtil.isFastClick()) {
            //快速点击不执行
        } else {
            UserInfoActivity.newInstance(adapter.fragment.mContext, info.investmentDto.singleInfo.userId, 8)
            Unit
        }
    }
}
