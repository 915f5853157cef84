/*
 * Device details plus whether Apple and channel logins show.
 */
package cn.dalrino.biyoudideshijie.feature.unity.data

data class BaseGameInfo(var deviceInfo: DeviceInfo? = null, var showAppleLogin: Boolean = false, var showChannelLogin: Boolean? = null)
