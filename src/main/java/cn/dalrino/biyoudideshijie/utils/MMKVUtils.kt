/*
 * Stores the login token and uid in the default MMKV instance; a value that was never saved reads
 * back as an empty string.
 */
package cn.dalrino.biyoudideshijie.utils

import com.tencent.mmkv.MMKV

object MMKVUtils {
    private const val KEY_TOKEN = "token"
    private const val KEY_UID = "uid"

    fun saveToken(token: String) {
        MMKV.defaultMMKV().encode(KEY_TOKEN, token)
    }

    fun saveUid(uid: String) {
        MMKV.defaultMMKV().encode(KEY_UID, uid)
    }

    fun getToken(): String = MMKV.defaultMMKV().decodeString(KEY_TOKEN, "")

    fun getUid(): String = MMKV.defaultMMKV().decodeString(KEY_UID, "")
}
