/*
 * When an ExecutorObj delay fires, three tip images are swapped for alternates: the zhuanfa,
 * dianzan and hongniangtuan tips are hidden and their matching "2" images are shown.
 */
package melvator.hzy.app.main

import android.view.View
import android.widget.ImageView
import hzy.app.networklibrary.util.ExecutorObj
import melvator.hzy.app.R

class TipImageDelayCallBack(val rootView:View):ExecutorObj.DelayCallBack
{
    override fun callBack() {
        // INVISIBLE rather than GONE keeps the hidden images' layout space, so the swap does not
        // move surrounding views.
        rootView.findViewById<ImageView>(R.id.zhuanfa_tip_img).visibility=View.INVISIBLE
        rootView.findViewById<ImageView>(R.id.dianzan_tip_img).visibility=View.INVISIBLE
        rootView.findViewById<ImageView>(R.id.hongniangtuan_tip_img).visibility=View.INVISIBLE
        rootView.findViewById<ImageView>(R.id.zhuanfa_tip_img2).visibility=View.VISIBLE
        rootView.findViewById<ImageView>(R.id.dianzan_tip_img2).visibility=View.VISIBLE
        rootView.findViewById<ImageView>(R.id.hongniangtuan_tip_img2).visibility=View.VISIBLE
    }
}
