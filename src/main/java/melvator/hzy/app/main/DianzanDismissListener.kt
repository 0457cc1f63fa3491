/*
 * Sends non-empty confirmed text to the fragment's nickname request. On destroy it clears
 * mFragmentDzTipDialog so that the next tap creates a fresh dialog.
 */
package melvator.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment

/**
 * Handles the like/share dialog's confirm and destroy events.
 */
class DianzanDismissListener(val clickListener: DianzanClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick(content: String) {
        if (content.isNotEmpty()) {
            clickListener.fragment.requestHongnListByNickname(content)
        }
    }

    override fun onDestroy() {
        clickListener.fragment.mFragmentDzTipDialog = null
    }

}
