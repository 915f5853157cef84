/*
 * Declares the Retrofit POST endpoints that GameApiModel calls. Each suspend method sends its
 * argument as the request body and returns the server's CoroutinesResponse envelope.
 */
package cn.dalrino.biyoudideshijie.feature.unity.model

import retrofit2.http.Body
import retrofit2.http.POST
import cn.dalrino.biyoudideshijie.base.http.CoroutinesResponse
import cn.dalrino.biyoudideshijie.feature.unity.data.CreateAlipay
import cn.dalrino.biyoudideshijie.feature.unity.data.CreateAlipayResponse
import cn.dalrino.biyoudideshijie.feature.unity.data.CreateWxpayResponse
import cn.dalrino.biyoudideshijie.feature.unity.data.SetUmeng

interface GameApiRemote {

    /**
     * Both payment endpoints take the same CreateAlipay body; only the response type differs.
     */
    @POST("/pay/wechat/create")
    suspend fun createWxPay(@Body createAlipay: CreateAlipay): CoroutinesResponse<CreateWxpayResponse>

    @POST("/pay/alipay/create")
    suspend fun createAlipay(@Body createAlipay: CreateAlipay): CoroutinesResponse<CreateAlipayResponse>

    @POST("/notification/setUmeng")
    suspend fun setUmeng(@Body setUmeng: SetUmeng): CoroutinesResponse<Any>

}
