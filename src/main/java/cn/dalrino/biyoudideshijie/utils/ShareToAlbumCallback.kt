/*
 * Outcome of ShareHelper.shareToAlbum: success, or failure with a message.
 */
package cn.dalrino.biyoudideshijie.utils

interface ShareToAlbumCallback {
    fun shareToAlbumSuccess()

    fun shareToAlbumFailed(errorMsg: String)
}
