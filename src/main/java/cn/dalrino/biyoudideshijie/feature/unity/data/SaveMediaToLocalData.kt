/*
 * Request to save media of one type from a URL.
 */
package cn.dalrino.biyoudideshijie.feature.unity.data

data class SaveMediaToLocalData(var mediaType: Int = 0, var mediaUrl: String = "")
