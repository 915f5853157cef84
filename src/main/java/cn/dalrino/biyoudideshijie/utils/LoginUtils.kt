/*
 * Wraps the U8 SDK and platform singletons. init starts the SDK with an activity. loginU8 and
 * oldLoginU8 turn a platform login into AuthInfo. startBillingFlow creates the order with
 * GameApiModel before paying. The setOn methods forward the host activity's lifecycle, intents,
 * results and permission answers to the SDK.
 */
package cn.dalrino.biyoudideshijie.utils

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import cn.dalrino.biyoudideshijie.feature.unity.data.AuthInfo
import cn.dalrino.biyoudideshijie.feature.unity.data.CreateAlipay
import cn.dalrino.biyoudideshijie.feature.unity.model.GameApiModel
import com.blankj.utilcode.util.GsonUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.u8.sdk.U8SDK
import com.u8.sdk.platform.U8Platform
import kotlinx.coroutines.launch

/**
 * The game's way into the U8 channel SDK: sign-in, payment, and the activity events it follows.
 */
object LoginUtils {

    interface U8AuthInfoCallback {
        fun authInfoReturn(authInfo: AuthInfo)

        fun authInfoFailed(msg: String)
    }

    fun init(activity: Activity) {
        U8SDK.getInstance().init(activity)
    }

    /**
     * The same as oldLoginU8 with an empty unionid.
     */
    fun loginU8(activity: Activity, platform: Int, callback: U8AuthInfoCallback) {
        oldLoginU8(activity, platform, "", callback)
    }

    fun oldLoginU8(activity: Activity, platform: Int, unionid: String, callback: U8AuthInfoCallback) {
        U8Platform.getInstance().login(activity, platform, unionid, object : U8Platform.LoginListener {
            override fun onSuccess(userId: String, token: String) {
                // The channel is read from the SDK at the moment the login succeeds, and the
                // unionid passed in is echoed back unchanged.
                callback.authInfoReturn(AuthInfo(platform, U8SDK.getInstance().currChannel, userId, token, unionid))
            }

            // The SDK's failure message goes to the caller as it stands.
            override fun onFailed(msg: String) {
                callback.authInfoFailed(msg)
            }
        })
    }

    fun logout() {
        U8Platform.getInstance().logout()
    }

    /**
     * Creates the order on the server, then pays it through the SDK; every outcome is posted on
     * PAY_STATUS as {status (1 paid, 0 not), orderId, msg}.
     */
    fun startBillingFlow(activity: AppCompatActivity, param: String) {
        // A null parse result falls back to a default CreateAlipay, whose payType 0 takes the
        // createWxPay branch.
        val order = GsonUtils.fromJson(param, CreateAlipay::class.java) ?: CreateAlipay()
        // Runs in the activity's lifecycle scope, so the flow stops if the activity is destroyed
        // first.
        activity.lifecycleScope.launch {
            val model = GameApiModel()
            // Only payType 1 uses createAlipay; every other value, such as 2, uses createWxPay.
            // Both answers are reduced to success, msg and orderId so the rest of the flow is
            // shared.
            val created = if (order.payType == CreateAlipay.PAY_TYPE_ALIPAY) {
                model.createAlipay(order).let { Triple(it.isSuccess, it.msg, it.data?.orderId) }
            } else {
                model.createWxPay(order).let { Triple(it.isSuccess, it.msg, it.data?.orderId) }
            }
            val orderId = created.third
            // A failed call or a missing orderId posts status 0 with an empty orderId and the
            // response's msg, for example the connection-failure text when the server cannot be
            // reached.
            if (!created.first || orderId == null) {
                postPayStatus(false, "", created.second)
                return@launch
            }
            // The SDK's answer is posted with the orderId it gives back; an unpaid answer carries
            // a fixed message instead of an empty one.
            U8Platform.getInstance().pay(activity, orderId) { paid, id -> postPayStatus(paid, id, if (paid) "" else "支付未完成") }
        }
    }

    private fun postPayStatus(paid: Boolean, orderId: String, msg: String) {
        // Status is a number, 1 or 0, so the posted JSON reads like
        // {"status":1,"orderId":"<id>","msg":""}.
        LiveEventBus.get<String>("PAY_STATUS").post(GsonUtils.toJson(mapOf("status" to if (paid) 1 else 0, "orderId" to orderId, "msg" to msg)))
    }

    /**
     * Each of these forwards one host-activity callback to the SDK unchanged; calling them in
     * lifecycle order keeps the SDK's event sequence matching the activity's.
     */
    fun setOnStart() = U8SDK.getInstance().onStart()

    fun setOnResume() = U8SDK.getInstance().onResume()

    fun setOnPause() = U8SDK.getInstance().onPause()

    fun setOnStop() = U8SDK.getInstance().onStop()

    fun setOnRestart() = U8SDK.getInstance().onRestart()

    fun setOnDestroy() = U8SDK.getInstance().onDestroy()

    fun setOnNewIntent(intent: Intent) = U8SDK.getInstance().onNewIntent(intent)

    fun setActivityOnResult(requestCode: Int, resultCode: Int, data: Intent?) =
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data)

    fun setOnPermissionInfo(requestCode: Int, permissions: Array<String>, grantResults: IntArray) =
        U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults)
}
