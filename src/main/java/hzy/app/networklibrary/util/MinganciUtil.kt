/*
 * Checks text against a word list that is read once from a raw resource and cached in memory.
 * Whitespace is stripped from the content, then a case-insensitive substring search runs for every
 * trimmed, non-empty line.
 */
package hzy.app.networklibrary.util

import android.content.Context
import hzy.app.networklibrary.R

/**
 * 敏感词检查，词表在 res/raw/minganci.txt，一行一个
 */
object MinganciUtil {

    /**
     * Null until first use; filled under the object lock so the resource is read only once.
     */
    private var words: List<String>? = null

    /** 内容是否含有敏感词，不区分大小写，忽略空白 */
    fun isContainMinganci(context: Context, content: String?): Boolean {
        if (content.isNullOrEmpty()) return false
        // Example: "a b c" becomes "abc", so a listed word "abc" matches across the spaces.
        val text = content.replace(Regex("\\s"), "")
        return getWords(context).any { text.contains(it, true) }
    }

    @Synchronized
    private fun getWords(context: Context): List<String> = words
            ?: context.resources.openRawResource(R.raw.minganci).bufferedReader().useLines { lines ->
                lines.map { it.trim() }.filter { it.isNotEmpty() }.toList()
            }.also { words = it }
}
