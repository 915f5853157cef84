/*
 * Media of one type with its local and remote URLs.
 */
package cn.dalrino.biyoudideshijie.feature.unity.data

data class GetMediaResponse(var mediaType: Int = 0, var localUrl: String = "", var remoteUrl: String = "")
