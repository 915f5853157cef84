/*
 * Push-token report: the device token and the user's uid.
 */
package cn.dalrino.biyoudideshijie.feature.unity.data

data class SetUmeng(var deviceToken: String = "", var uid: String = "")
