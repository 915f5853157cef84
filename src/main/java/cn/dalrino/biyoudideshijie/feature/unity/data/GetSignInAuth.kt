/*
 * Sign-in request that carries only the platform code.
 */
package cn.dalrino.biyoudideshijie.feature.unity.data

data class GetSignInAuth(var platform: Int = 0)
