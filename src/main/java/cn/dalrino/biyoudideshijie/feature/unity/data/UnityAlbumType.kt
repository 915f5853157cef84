/*
 * Holds album, crop and orientation settings; the default albumType of 0 equals AlbumType.Video's
 * value.
 */
package cn.dalrino.biyoudideshijie.feature.unity.data

data class UnityAlbumType(var albumType: Int = 0, var isCrop: Int = 0, var cropAspectRatio: Float = 1.0f, var orientation: Boolean = false){
    enum class AlbumType(val value: Int) {
        Video(0),
        Photo(1)
    }
}
