/*
 * getTextCheck launches the check in the scope of the owner passed to initViewModel and keeps the
 * job. destroy cancels that job before dropping the owner.
 */
package cn.dalrino.biyoudideshijie.feature.unity.view

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.dalrino.biyoudideshijie.feature.unity.model.ReviewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Asks the game's server whether a text may be sent; the answer comes on the main thread.
 */
object TextCheckManager {

    interface TextCheckCallback {
        fun onSuccess()

        fun onFailed(msg: String)
    }

    private var owner: LifecycleOwner? = null
    private var pending: Job? = null
    private val model by lazy { ReviewModel() }

    @JvmStatic
    fun initViewModel(owner: LifecycleOwner, context: Context) {
        this.owner = owner
    }

    @JvmStatic
    fun getTextCheck(text: String, source: Int, callback: TextCheckCallback) {
        // Each call replaces pending, so destroy cancels only the latest check; with no owner
        // nothing runs and no callback fires.
        pending = owner?.lifecycleScope?.launch {
            val response = model.textCheck(text, source)
            // A failed response passes its msg, which holds the error text when the request threw.
            if (response.isSuccess) callback.onSuccess() else callback.onFailed(response.msg)
        }
    }

    @JvmStatic
    fun destroy() {
        pending?.cancel()
        pending = null
        owner = null
    }
}
