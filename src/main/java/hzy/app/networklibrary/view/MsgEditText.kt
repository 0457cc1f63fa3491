package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet

/** Comment input that carries the ids of the users mentioned in it, comma separated. */
class MsgEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EditTextApp(context, attrs) {

    var userIdString = ""
}
