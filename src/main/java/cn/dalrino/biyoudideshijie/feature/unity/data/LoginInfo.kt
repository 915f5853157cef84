/*
 * User info holding the login token and the uid.
 */
package cn.dalrino.biyoudideshijie.feature.unity.data

data class LoginInfo(var token: String = "", var uid: String = "")
