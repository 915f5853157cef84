/*
 * Device fields as strings: platform, environment, mobile, uuid, version.
 */
package cn.dalrino.biyoudideshijie.feature.unity.data

data class DeviceInfo(var platform: String = "", var environment: String = "", var mobile: String = "", var uuid: String = "", var version: String = "")
