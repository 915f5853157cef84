/*
 * Sign-in request with a platform code and an existing unionid.
 */
package cn.dalrino.biyoudideshijie.feature.unity.data

data class OldSignAuth(var platform: Int = 0, var unionid: String = "")
