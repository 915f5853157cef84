/*
 * The server's created Alipay order: its id and order info.
 */
package cn.dalrino.biyoudideshijie.feature.unity.data

data class CreateAlipayResponse(var orderId: String = "", var orderInfo: String = "")
