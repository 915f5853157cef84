/*
 * Pairs a function name with string data; isSuccess defaults to 1.
 */
package cn.dalrino.biyoudideshijie.feature.unity.model

data class UnityMessage(var funcName: String = "", var data: String = "", var isSuccess: Int = 1)
