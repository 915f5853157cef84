/*
 * The server's created WeChat Pay order: id and prepay id.
 */
package cn.dalrino.biyoudideshijie.feature.unity.data

data class CreateWxpayResponse(var orderId: String = "", var prepayId: String = "")
