/*
 * Handles the Dianzan dialog's dismiss events: on destroy it clears the fragment's dialog
 * reference, and on confirm it passes the entered text on.
 */
package melvator.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment

class DianzanTipCallBack(private val outer: DianzanTipDelayCallBack) : BaseDialogFragment.OnDismissListener {
    override fun onDestroy() {
        outer.mainFragment.mFragmentDzTipDialog = null
    }

    override fun onConfirmClick(content: String) {
        // An empty string sends no nickname request.
        if(content.isNotEmpty()){
            outer.mainFragment.requestHongnListByNickname(content)
        }
    }

}
