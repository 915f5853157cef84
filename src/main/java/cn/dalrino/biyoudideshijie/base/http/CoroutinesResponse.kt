package cn.dalrino.biyoudideshijie.base.http

/**
 * The server's answer to every call: code 200 is success; a failed call carries only msg.
 */
data class CoroutinesResponse<T>(var code: Int = 0, var msg: String = "", var data: T? = null) {
    val isSuccess: Boolean
        get() = code == HttpExceptionHandle.SUCCESS
}
