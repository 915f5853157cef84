/*
 * Shows a non-cancellable exit dialog on the running game activity. The positive button calls
 * onExit; the negative one dismisses the dialog, then calls onPlayMore.
 */
package cn.dalrino.biyoudideshijie.feature.unity.view

import androidx.appcompat.app.AlertDialog
import cn.dalrino.biyoudideshijie.R

/**
 * Asks the player on the game's activity whether to exit or play on.
 */
object ConfirmExitDialog {

    interface ConfirmDialogCallback {
        fun onExit()

        fun onPlayMore()
    }

    @JvmStatic
    fun show(callback: ConfirmDialogCallback) {
        // With no game activity instance, nothing is shown and neither callback fires.
        val activity = UnityPlayerActivity.getInstance() ?: return
        AlertDialog.Builder(activity)
            .setTitle(R.string.exit_title)
            .setCancelable(false)
            .setPositiveButton(R.string.exit) { _, _ -> callback.onExit() }
            .setNegativeButton(R.string.play_more) { dialog, _ ->
                dialog.dismiss()
                callback.onPlayMore()
            }
            .show()
    }
}
