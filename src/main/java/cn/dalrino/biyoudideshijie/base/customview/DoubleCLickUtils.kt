package cn.dalrino.biyoudideshijie.base.customview

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

object DoubleCLickUtils {
    private const val MIN_CLICK_INTERVAL = 500L
    private val lastClicks = WeakHashMap<View, Long>()

    /**
     * False for a click that comes within MIN_CLICK_INTERVAL of the last one let through on the
     * same view.
     */
    @JvmStatic
    fun isNotFastClick(view: View): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastClicks[view]
        if (last != null && now - last < MIN_CLICK_INTERVAL) {
            return false
        }
        lastClicks[view] = now
        return true
    }
}
