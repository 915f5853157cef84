/*
 * Request to open a web page at the given URL.
 */
package cn.dalrino.biyoudideshijie.feature.unity.data

data class OpenWebViewParams(var url: String = "")
