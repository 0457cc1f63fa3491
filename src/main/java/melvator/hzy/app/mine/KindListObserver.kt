/*
 * Handles the kind-list response for UpdateInfoHongnFragment. It replaces the fragment's
 * mListKindHongnjy with the returned items. When isClick is set, it also runs the common success
 * or error handling and then opens the kind picker on the hongniang_jiyu_text view.
 */
package melvator.hzy.app.mine

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.view.TextViewApp

import melvator.hzy.app.R

class KindListObserver(
    private val fragment: UpdateInfoHongnFragment,
    private val isClick: Boolean,
    activity: BaseActivity
) : HttpObserver<List<KindInfoBean>>(activity) {

    override fun error(errorInfo: String) {
        if (isClick) BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
    }

    override fun next(t: BaseResponse<List<KindInfoBean>>) {
        if (isClick) BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
        val tempKind = t.data
        // A null data leaves the previous list in place, and the type check lets the list be
        // passed to addAll.
        if (tempKind is List<*>) {
            with(fragment.mListKindHongnjy) {
                clear()
                addAll(tempKind)
            }

        }
        if (isClick) {
            // Cleared before the picker is opened from the freshly loaded list.
            fragment.isSetHnjyFirstBold = false
            fragment.kindData.changeKindData(
                mContext,
                fragment.mView!!.findViewById<TextViewApp>(R.id.hongniang_jiyu_text),
                fragment.mListKindHongnjy,
                fragment.mOptionHongnjy,
                "选择红娘寄语",
                R.color.gray_3,
                false
            )
        }
    }
}
