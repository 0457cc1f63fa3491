package melvator.hzy.app.main

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.image.setImageURLRound

import melvator.hzy.app.R

/**
 * Row holder that sets a row's child views by id (LiwulanListFragment's own adapter).
 */
class RecyclerHolder(val itemView: View) {

    fun <T : View> getView(id: Int): T = itemView.findViewById(id)

    fun setText(id: Int, text: CharSequence) {
        getView<TextView>(id).text = text
    }

    fun setVisible(id: Int, isVisible: Boolean) {
        getView<View>(id).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setImageResource(id: Int, resId: Int) {
        getView<ImageView>(id).setImageResource(resId)
    }

    fun setGlideRoundImage(context: BaseActivity, placeholder: Int, url: String, imageId: Int, cornerDp: Float) {
        getView<ImageView>(imageId).setImageURLRound(url, AppUtil.dp2px(cornerDp), placeholder = placeholder)
    }

    /** A tap on the child counts as a tap on the row. */
    fun setOnClickListener(id: Int) {
        getView<View>(id).setOnClickListener { itemView.performClick() }
    }

    fun setOnTouchListener(id: Int, listener: View.OnTouchListener) {
        getView<View>(id).setOnTouchListener(listener)
    }
}

/** Sex icon: 0 man, else woman. */
fun sexLogo(sex: Int): Int = if (sex == 0) R.drawable.data_man else R.drawable.data_woman
