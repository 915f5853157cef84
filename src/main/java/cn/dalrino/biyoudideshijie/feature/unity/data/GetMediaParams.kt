/*
 * Request naming which media type to fetch, as an integer.
 */
package cn.dalrino.biyoudideshijie.feature.unity.data

data class GetMediaParams(var mediaType: Int = 0)
