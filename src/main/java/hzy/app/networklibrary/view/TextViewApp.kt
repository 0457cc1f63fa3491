/*
 * Ties bold text and a background to the selected state. Every setter and setSelected calls
 * refreshSelected, so the look follows at once.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView that can follow its selected state: bold text and/or a background while selected.
 */
class TextViewApp @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var isBoldBySelected = false
    private var isBgBySelected = false
    /**
     * Starts at 0, so a selected view shows no background until setImgResource is called.
     */
    private var imgResource = 0

    fun setBoldBySelected(isBold: Boolean) {
        isBoldBySelected = isBold
        refreshSelected()
    }

    fun setSetBgBySelected(isSetBg: Boolean) {
        isBgBySelected = isSetBg
        refreshSelected()
    }

    /** The background shown while selected, when setSetBgBySelected is on. */
    fun setImgResource(resId: Int) {
        imgResource = resId
        refreshSelected()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        refreshSelected()
    }

    private fun refreshSelected() {
        // Only flags that are on are applied; turning a flag off leaves the last typeface or
        // background in place.
        if (isBoldBySelected) {
            typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
        if (isBgBySelected) {
            setBackgroundResource(if (isSelected) imgResource else 0)
        }
    }
}
