/*
 * Wraps the payment and reporting endpoints in suspend calls that run on the IO dispatcher. Each
 * method sends its request body through apiStores and passes the reply to
 * HttpExceptionHandle.handleResponse. Any Exception is caught and turned into a CoroutinesResponse
 * that carries only the handled error message, so callers get a response object instead of a
 * thrown error.
 */
package cn.dalrino.biyoudideshijie.feature.unity.model

import cn.dalrino.biyoudideshijie.base.http.CoroutinesResponse
import cn.dalrino.biyoudideshijie.base.http.HttpExceptionHandle
import cn.dalrino.biyoudideshijie.base.http.UgcBaseModel
import cn.dalrino.biyoudideshijie.feature.unity.data.CreateAlipay
import cn.dalrino.biyoudideshijie.feature.unity.data.CreateAlipayResponse
import cn.dalrino.biyoudideshijie.feature.unity.data.CreateWxpayResponse
import cn.dalrino.biyoudideshijie.feature.unity.data.SetUmeng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GameApiModel : UgcBaseModel<GameApiRemote>() {

    /**
     * Supplies GameApiRemote as the interface class that the base model uses for apiStores.
     */
    override fun createApiStores(): Class<GameApiRemote> {
        return GameApiRemote::class.java
    }

    //微信支付
    suspend fun createWxPay(alipay: CreateAlipay): CoroutinesResponse<CreateWxpayResponse> = withContext(Dispatchers.IO) {
        return@withContext try {
            HttpExceptionHandle.handleResponse(apiStores.createWxPay(alipay))
        } catch (e: Exception) {
            // Only msg is set here, so every other field keeps CoroutinesResponse's defaults on
            // failure.
            CoroutinesResponse(msg = HttpExceptionHandle.handleError(e))
        }
    }

    //支付宝支付
    suspend fun createAlipay(alipay: CreateAlipay): CoroutinesResponse<CreateAlipayResponse> = withContext(Dispatchers.IO) {
        return@withContext try {
            HttpExceptionHandle.handleResponse(apiStores.createAlipay(alipay))
        } catch (e: Exception) {
            CoroutinesResponse(msg = HttpExceptionHandle.handleError(e))
        }
    }

    //上报umeng
    suspend fun setUmeng(umeng: SetUmeng): CoroutinesResponse<Any> = withContext(Dispatchers.IO) {
        return@withContext try {
            HttpExceptionHandle.handleResponse(apiStores.setUmeng(umeng))
        } catch (e: Exception) {
            CoroutinesResponse(msg = HttpExceptionHandle.handleError(e))
        }
    }

}
