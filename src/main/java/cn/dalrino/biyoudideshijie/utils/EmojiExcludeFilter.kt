package cn.dalrino.biyoudideshijie.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * Drops emoji (with their joiners and variation selectors) from what is typed and keeps the rest.
 */
class EmojiExcludeFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val typed = source.subSequence(start, end).toString()
        val kept = StringBuilder()
        typed.codePoints().filter { !isEmoji(it) }.forEach { kept.appendCodePoint(it) }
        return if (kept.length == typed.length) null else kept
    }

    private fun isEmoji(codePoint: Int) = codePoint in 0x1F000..0x1FAFF || codePoint in 0x2600..0x27BF ||
        codePoint == 0x200D || codePoint == 0xFE0F || codePoint in 0xE0020..0xE007F
}
