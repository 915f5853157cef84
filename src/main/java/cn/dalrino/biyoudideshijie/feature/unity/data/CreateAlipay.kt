package cn.dalrino.biyoudideshijie.feature.unity.data

/**
 * The order that startBillingFlow gets from the game; payType picks the endpoint that creates it.
 */
data class CreateAlipay(var productId: String = "", var productName: String = "", var price: Int = 0, var payType: Int = 0) {
    companion object {
        const val PAY_TYPE_ALIPAY = 1
    }
}
