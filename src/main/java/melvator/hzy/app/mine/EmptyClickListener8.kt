/*
 * Click listener whose onClick does nothing, kept as a single shared object.
 */
package melvator.hzy.app.mine

import android.view.View

/** 空点击事件 */
object EmptyClickListener8 : View.OnClickListener {
    override fun onClick(v: View?) {  //空点击实现
    }
}
