/*
 * Inserts a MediaStore image row, writes the bitmap into it as a PNG, and reports the outcome
 * through ShareToAlbumCallback.
 */
package cn.dalrino.biyoudideshijie.utils

import android.app.Activity
import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.IOException

object ShareHelper {
    /**
     * Saves the bitmap as a PNG in the device's pictures (MediaStore).
     */
    @JvmStatic
    fun shareToAlbum(activity: Activity, bitmap: Bitmap, callback: ShareToAlbumCallback) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.png")
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        // RELATIVE_PATH exists only from Android 10 (Q); older versions leave it out and store
        // under the default location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        val resolver = activity.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        // A refused insert reports failure at once, since there is no row to clean up.
        if (uri == null) {
            callback.shareToAlbumFailed("the album refused the picture")
            return
        }
        try {
            val out = resolver.openOutputStream(uri) ?: throw IOException("the album cannot be written")
            // compress returning false counts as a failure, like an unavailable stream.
            out.use { if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)) throw IOException("the picture cannot be encoded") }
            callback.shareToAlbumSuccess()
        } catch (e: Exception) {
            // On any failure the half-written row is deleted, so no broken picture stays in the
            // album.
            resolver.delete(uri, null, null)
            callback.shareToAlbumFailed(e.message ?: e.toString())
        }
    }
}
