/*
 * Sends text and images to the server's review endpoints through the Retrofit client that
 * UgcBaseModel builds. Both calls go through request, which switches to the IO dispatcher and
 * turns a thrown error into a failed response.
 */
package cn.dalrino.biyoudideshijie.feature.unity.model

import cn.dalrino.biyoudideshijie.base.http.CoroutinesResponse
import cn.dalrino.biyoudideshijie.base.http.HttpExceptionHandle
import cn.dalrino.biyoudideshijie.base.http.UgcBaseModel
import cn.dalrino.biyoudideshijie.feature.unity.data.ImageReviewResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import java.io.File

/**
 * The paths start with a slash, so Retrofit resolves them from the root of server_url's host.
 */
interface ReviewRemote {

    @POST("/review/text")
    suspend fun textCheck(@Body text: Map<String, @JvmSuppressWildcards Any>): CoroutinesResponse<Any>

    @POST("/review/image")
    suspend fun imageReview(@Body image: RequestBody): CoroutinesResponse<ImageReviewResponse>
}

/**
 * The server's review of what the player writes or picks; like GameApiModel, it never throws.
 */
class ReviewModel : UgcBaseModel<ReviewRemote>() {

    override fun createApiStores(): Class<ReviewRemote> {
        return ReviewRemote::class.java
    }

    /**
     * The body is a JSON object with text and source, for example {"text":"hi","source":2}.
     */
    suspend fun textCheck(text: String, source: Int): CoroutinesResponse<Any> =
        request { apiStores.textCheck(mapOf("text" to text, "source" to source)) }

    suspend fun imageReview(image: File): CoroutinesResponse<ImageReviewResponse> =
        request { apiStores.imageReview(RequestBody.create(MediaType.parse("image/*"), image)) }

    private suspend fun <T> request(call: suspend () -> CoroutinesResponse<T>): CoroutinesResponse<T> =
        withContext(Dispatchers.IO) {
            try {
                HttpExceptionHandle.handleResponse(call())
            } catch (e: Exception) {
                // The failed response keeps code 0, so isSuccess is false and msg holds the error
                // text.
                CoroutinesResponse(msg = HttpExceptionHandle.handleError(e))
            }
        }
}
