/*
 * Maps server answers and call failures to what the app acts on: ReviewModel's request passes each
 * response through handleResponse and turns each thrown error into handleError's message text.
 */
package cn.dalrino.biyoudideshijie.base.http

import com.jeremyliao.liveeventbus.LiveEventBus
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object HttpExceptionHandle {
    const val SUCCESS = 200
    const val LOGIN_INVALID = 401

    /**
     * A login that the server no longer accepts logs the game out.
     */
    fun <T> handleResponse(response: CoroutinesResponse<T>): CoroutinesResponse<T> {
        if (response.code == LOGIN_INVALID) {
            LiveEventBus.get<Boolean>("FORCE_LOGOUT").post(true)
        }
        return response
    }

    /**
     * The first matching type wins; ConnectException and UnknownHostException share one message,
     * and any other error shows its own message.
     */
    fun handleError(e: Throwable): String = when (e) {
        is SocketTimeoutException -> "网络请求超时，请稍后重试"
        is ConnectException, is UnknownHostException -> "网络连接失败，请检查网络"
        is HttpException -> "服务器错误（${e.code()}）"
        else -> "请求失败：${e.message}"
    }
}
