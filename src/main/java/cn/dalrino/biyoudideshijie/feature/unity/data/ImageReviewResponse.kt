/*
 * Reviewed image: local file path and the server's remote URL.
 */
package cn.dalrino.biyoudideshijie.feature.unity.data

data class ImageReviewResponse(var localUrl: String = "", var remoteUrl: String = "")
