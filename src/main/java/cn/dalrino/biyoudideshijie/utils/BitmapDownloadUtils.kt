package cn.dalrino.biyoudideshijie.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.blankj.utilcode.util.ThreadUtils
import java.net.URL

object BitmapDownloadUtils {
    interface BitmapCallback {
        fun returnBitmap(bitmap: Bitmap)
    }

    /**
     * Downloads and decodes the image off the main thread and hands it back on the main thread;
     * an image that can't be fetched or decoded gives no callback.
     */
    @JvmStatic
    fun getBitmapFromUrl(context: Context, url: String, callback: BitmapCallback) {
        ThreadUtils.executeByIo(object : ThreadUtils.SimpleTask<Bitmap?>() {
            override fun doInBackground(): Bitmap? = URL(url).openStream().use { BitmapFactory.decodeStream(it) }

            override fun onSuccess(result: Bitmap?) {
                result?.let { callback.returnBitmap(it) }
            }
        })
    }
}
