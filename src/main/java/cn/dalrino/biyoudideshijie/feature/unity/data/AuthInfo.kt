/*
 * Sign-in result: platform, channel, user id, token and unionid.
 */
package cn.dalrino.biyoudideshijie.feature.unity.data

data class AuthInfo(var platform: Int = 0, var channel: Int = 0, var userId: String = "", var token: String = "", var unionid: String = "")
