/*
 * Holds the lifecycle owner and application context that initViewModel stores, so later static
 * calls can launch server requests in that owner's scope.
 */
package cn.dalrino.biyoudideshijie.feature.unity.view

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.dalrino.biyoudideshijie.feature.unity.data.SetUmeng
import cn.dalrino.biyoudideshijie.feature.unity.model.GameApiModel
import cn.dalrino.biyoudideshijie.utils.MMKVUtils
import com.umeng.message.PushAgent
import kotlinx.coroutines.launch

/**
 * The game-wide server calls that run in the activity's lifetime.
 */
object GameApiManager {
    private var owner: LifecycleOwner? = null
    private var context: Context? = null
    private val model by lazy { GameApiModel() }

    @JvmStatic
    fun initViewModel(owner: LifecycleOwner, context: Context) {
        this.owner = owner
        // Keeps the application context rather than the activity for the push agent lookup.
        this.context = context.applicationContext
    }

    /**
     * Reports this device's push token with the stored uid.
     */
    @JvmStatic
    fun setUmeng() {
        // If initViewModel was never called, context is null and nothing is sent.
        val context = context ?: return
        owner?.lifecycleScope?.launch {
            model.setUmeng(SetUmeng(PushAgent.getInstance(context).registrationId, MMKVUtils.getUid()))
        }
    }
}
