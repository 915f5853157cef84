package cn.dalrino.biyoudideshijie.base.http

import cn.dalrino.biyoudideshijie.R
import cn.dalrino.biyoudideshijie.utils.MMKVUtils
import com.blankj.utilcode.util.Utils
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit service of a model against the game's server (the string server_url),
 * sending the stored login token with each request.
 */
abstract class UgcBaseModel<T> {

    abstract fun createApiStores(): Class<T>

    private val baseUrl = Utils.getApp().getString(R.string.server_url)

    protected val apiStores: T by lazy {
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("token", MMKVUtils.getToken()).build())
            }
            .build()
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(createApiStores())
    }
}
