/*
 * Shows the string as a short application toast; null or empty shows nothing.
 */
package cn.dalrino.biyoudideshijie.utils

import android.widget.Toast
import com.blankj.utilcode.util.Utils

fun String?.toBudGameToast() {
    if (!isNullOrEmpty()) {
        Toast.makeText(Utils.getApp(), this, Toast.LENGTH_SHORT).show()
    }
}
