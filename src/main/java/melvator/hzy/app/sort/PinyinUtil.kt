/*
 * Reduces a name to the upper-cased first letter of its pinyin, and returns an empty string when
 * the pinyin is empty.
 */
package melvator.hzy.app.sort

import com.github.promeg.pinyinhelper.Pinyin

import hzy.app.networklibrary.util.LogUtil

import java.util.Locale

object PinyinUtil {
    fun getFirstLetter(userName: String?): String {
        val fullName = Pinyin.toPinyin(userName?:"", "") //得到 额全拼名
        var firstName = ""
        if (!fullName.isNullOrEmpty()) {
            // Only the first character is kept, so a pinyin of "zhangsan" gives "Z".
            firstName = fullName.substring(0, 1).toUpperCase(Locale.CHINA)
        }
        LogUtil.show("==fullName:$fullName===firstName:$firstName====userName:$userName","pinyin")
        return firstName
    }
}
