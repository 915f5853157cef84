/*
 * Starts a system image pick on first creation and copies the chosen file into filesDir on the IO
 * dispatcher. It then sends the copy to ReviewModel.imageReview and finishes once the outcome is
 * known. Other code opens it through launch.
 */
package cn.dalrino.biyoudideshijie.feature.unity.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import cn.dalrino.biyoudideshijie.feature.unity.data.ImageReviewResponse
import cn.dalrino.biyoudideshijie.feature.unity.model.ReviewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Lets the player pick one image from the system; an image that the server's review passes is
 * posted on PHOTOREVIEW_RESPONSE with its local copy and the address at which the server keeps it.
 */
class SelectSystemPhotoLandActivity : AppCompatActivity() {

    private val picker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) finish() else review(uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start, so a recreated activity does not open a second picker.
        if (savedInstanceState == null) {
            picker.launch("image/*")
        }
    }

    private fun review(uri: Uri) {
        lifecycleScope.launch {
            // The copy is named by the current time and has no extension.
            val local = File(filesDir, "picked_${System.currentTimeMillis()}")
            // A failed open or copy, including a null stream, is captured as a failure rather than
            // thrown.
            val copied = withContext(Dispatchers.IO) {
                runCatching { contentResolver.openInputStream(uri)!!.use { input -> local.outputStream().use { input.copyTo(it) } } }
            }
            // No review is requested when the copy failed. ReviewModel reports errors as a failed
            // response, so response is either null or has isSuccess set.
            val response = if (copied.isSuccess) ReviewModel().imageReview(local) else null
            // Posts the local path with the server's remoteUrl, or an empty string when data is
            // missing; a rejected image posts nothing.
            if (response != null && response.isSuccess) {
                LiveEventBus.get<ImageReviewResponse>("PHOTOREVIEW_RESPONSE")
                    .post(ImageReviewResponse(local.path, response.data?.remoteUrl ?: ""))
            }
            // Finishes in every case.
            finish()
        }
    }

    companion object {
        @JvmStatic
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, SelectSystemPhotoLandActivity::class.java))
        }
    }
}
