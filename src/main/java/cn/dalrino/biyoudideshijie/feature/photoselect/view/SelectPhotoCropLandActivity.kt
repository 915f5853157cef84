/*
 * Runs one image pick per activity. onCreate sets the orientation from the orientation extra and
 * starts the picker. The picker's result goes to save, which decodes, optionally crops and writes
 * a PNG on the IO dispatcher, then posts the path and finishes.
 */
package cn.dalrino.biyoudideshijie.feature.photoselect.view

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.math.roundToInt

/**
 * Lets the player pick one image from the system, crops it to cropAspectRatio when isCrop is 1,
 * and posts the path of the saved result on SYSTEM_ALBUM_TO_UNITY.
 */
class SelectPhotoCropLandActivity : AppCompatActivity() {

    /**
     * Registered as a property so it exists before the activity starts; a cancelled pick gives a
     * null uri and the activity just finishes.
     */
    private val picker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) finish() else save(uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = if (intent.getBooleanExtra("orientation", false)) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
        // Only on a fresh start, so a recreated activity does not open a second picker.
        if (savedInstanceState == null) {
            picker.launch("image/*")
        }
    }

    private fun save(uri: Uri) {
        val isCrop = intent.getIntExtra("isCrop", 0) == 1
        // Defaults to 1, a square crop, when the extra is absent.
        val ratio = intent.getFloatExtra("cropAspectRatio", 1f)
        lifecycleScope.launch {
            val path = withContext(Dispatchers.IO) {
                // A failure in opening, decoding, cropping or writing, including either !! meeting
                // null, yields a null path, so nothing is posted.
                runCatching {
                    val picked = contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }!!
                    val result = if (isCrop) crop(picked, ratio) else picked
                    // Named by the current time in milliseconds, in the app's private files
                    // directory.
                    val file = File(filesDir, "album_${System.currentTimeMillis()}.png")
                    file.outputStream().use { result.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    file.path
                }.getOrNull()
            }
            if (path != null) {
                LiveEventBus.get<String>("SYSTEM_ALBUM_TO_UNITY").post(path)
            }
            // Finishes whether or not a path was posted.
            finish()
        }
    }

    /**
     * The largest centred part of the bitmap whose width over height is ratio.
     */
    private fun crop(source: Bitmap, ratio: Float): Bitmap {
        // Worked example: a 1000x600 source with ratio 1 first gives height 1000, which is too
        // tall, so height becomes 600 and width 600, cut from x 200, y 0.
        var width = source.width
        var height = (width / ratio).roundToInt()
        if (height > source.height) {
            height = source.height
            width = (height * ratio).roundToInt()
        }
        return Bitmap.createBitmap(source, (source.width - width) / 2, (source.height - height) / 2, width, height)
    }
}
