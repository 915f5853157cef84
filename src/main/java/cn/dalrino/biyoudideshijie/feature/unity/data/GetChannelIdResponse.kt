/*
 * The channel id reply, serialized as JSON with channelId.
 */
package cn.dalrino.biyoudideshijie.feature.unity.data

data class GetChannelIdResponse(var channelId: Int = 0)
