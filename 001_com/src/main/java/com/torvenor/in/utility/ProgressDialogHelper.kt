/*
 * Builds a progress dialog from a layout and sets its message text. The dialog is not cancelable
 * by the user, so the caller must show it and dismiss it.
 */
package com.torvenor.`in`.utility

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.torvenor.`in`.R

class ProgressDialogHelper {

    companion object {

        fun createProgressDialog(context: Context, message: String): Dialog {
            val dialog = Dialog(context)
            val view = LayoutInflater.from(context)
                .inflate(R.layout.torvenor_progressbar_layout, null)
            val pbText = view.findViewById<TextView>(R.id.pbText)
            pbText.text = message
            dialog.setContentView(view)
            dialog.setCancelable(false)
            return dialog
        }
    }
}
