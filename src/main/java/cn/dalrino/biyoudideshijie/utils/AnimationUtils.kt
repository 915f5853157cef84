/*
 * Builds a linear, endlessly repeating rotation pivoted at the view's centre and starts it on the
 * image.
 */
package cn.dalrino.biyoudideshijie.utils

import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView

object AnimationUtils {
    /**
     * Turns the loading image round its centre until its animation is cleared.
     */
    @JvmStatic
    fun rotateLoading(view: ImageView) {
        val rotate = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        // One full turn every 800 ms, at constant speed.
        rotate.duration = 800
        rotate.repeatCount = Animation.INFINITE
        rotate.interpolator = LinearInterpolator()
        view.startAnimation(rotate)
    }
}
