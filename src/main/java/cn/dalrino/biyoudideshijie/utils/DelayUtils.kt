package cn.dalrino.biyoudideshijie.utils

import android.app.Activity
import com.blankj.utilcode.util.Utils
import com.umeng.message.PushAgent

/**
 * Start-up work that waits for the first activity.
 */
object DelayUtils {
    fun init(activity: Activity) {
        Utils.init(activity.application)
        PushAgent.getInstance(activity).register()
    }
}
