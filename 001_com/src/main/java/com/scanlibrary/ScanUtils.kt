/*
 * Static helpers for a page-scanning flow. Saving a bitmap creates a new file under the app's
 * external DCIM folder, writes the bitmap into it as a full-quality JPEG and returns a file Uri.
 * loadBitmap reads a Uri back, and deleteFiles takes a list of such Uris and tries stronger
 * removals in turn. The two dialog builders fill a fixed layout with the caller's texts and send
 * each button through a private handler that dismisses the dialog before running the caller's
 * listener.
 */
package com.scanlibrary

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.TextView
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ScanUtils {
    

    /**
     * Every member sits in the companion, so callers use them as ScanUtils.saveBitmap(...) without
     * an instance.
     */
    companion object {
        /**
         * Used for storing the given bitmap into a new local file
         */
        fun saveBitmap(context: Context, bitmap: Bitmap): Uri {
            // An IOException thrown while creating the file happens outside saveBitmapToFile's try
            // block, so it reaches this caller.
            return saveBitmapToFile(context, bitmap)
        }

        /**
         * To load the bitmap of the image using uri
         */
        @Throws(IOException::class)
        fun loadBitmap(context: Context, uri: Uri): Bitmap {

            // Opened through the ContentResolver, which reads content: and file: Uris.
            val inputStream = context.contentResolver.openInputStream(uri)

            // No BitmapFactory options are passed, so the image is decoded at full size.
            return BitmapFactory.decodeStream(inputStream)
        }

        /**
         * To rotate the given bitmap by the given number of degrees
         */
        fun rotateBitmap(original: Bitmap, orientation: Int): Bitmap {

            val matrix = Matrix()
            // The rotation is in degrees, clockwise. Because the matrix is passed to createBitmap,
            // the output is sized to the rotated content: a 4000x3000 bitmap rotated by 90 comes
            // back as 3000x4000. The last argument turns on bilinear filtering.
            matrix.postRotate(orientation.toFloat())
            return Bitmap.createBitmap(original, 0, 0, original.width, original.height, matrix, true)
        }

        /**
         * To create a new local file for storing an image
         */
        fun createImageFile(context: Context): File {

            // getExternalFilesDir is the app-specific external folder. It needs no storage
            // permission and is removed when the app is uninstalled.
            val directory = File("${context.getExternalFilesDir(Environment.DIRECTORY_DCIM)}/Acme/Images")

            // mkdirs returns false when the folder already exists. The result is ignored, so later
            // calls reuse the same folder.
            directory.mkdirs()

            // The name is a fixed prefix plus the current milliseconds, moved on past a name that
            // is taken, so that two pages saved within one millisecond do not share a file.
            var time = System.currentTimeMillis()
            // For example, if Acme1000.jpeg already exists, the loop tries Acme1001.jpeg next and
            // stops at the first name that is free.
            while (File(directory, "Acme$time.jpeg").exists()) time++
            val imgFile = File(directory, "Acme$time.jpeg")
            // Creating the empty file claims the name, so the next call's exists() check skips it.
            imgFile.createNewFile()

            return imgFile
        }

        /**
         * To store the bitmap of the given image in the created local file
         */
        fun saveBitmapToFile(context: Context, bitmap: Bitmap): Uri {

            val optFile: File = createImageFile(context)
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(optFile)
                // A quality of 100 is the highest JPEG quality. The boolean that compress returns
                // is not checked.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    // Closing in finally releases the file handle even when writing failed.
                    fos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // The Uri is returned even if the write failed. It is a file: Uri, whose path
            // deleteFiles later turns back into a File.
            return Uri.fromFile(optFile) // Return the uri of the stored image
        }

        /**
         * To delete the stored files
         */
        fun deleteFiles(context: Context, fileList: ArrayList<Uri>) {
            for (uri in fileList) {
                // Any exception for one entry is swallowed, so the loop goes on to the rest of the
                // list.
                try {
                    // For a file: Uri the path is the absolute file path. A Uri with no path
                    // throws here and that entry is skipped.
                    val photo = File(uri.path!!)
                    photo.delete()
                    if (photo.exists()) {
                        // If the plain delete left the file in place, the canonical path is tried
                        // next, with symlinks and relative parts resolved.
                        photo.canonicalFile.delete()
                        if (photo.exists()) {
                            // As a last resort the file is deleted by bare name from the app's
                            // private files folder, whatever folder the Uri pointed to.
                            context.applicationContext.deleteFile(photo.name)
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
        }

        fun showDeleteRetakeDialog(
            context: Context,
            message: String,
            deleteBtnText: String,
            retakeBtnText: String,
            cancelBtnText: String,
            onDeleteClick: View.OnClickListener?,
            onRetakeClick: View.OnClickListener?,
            onCancelClick: View.OnClickListener?
        ) {
            val myDialog = Dialog(context, R.style.torvenor_alert_scan)
            myDialog.setContentView(R.layout.common_popup_layout_scan)
            myDialog.setCancelable(false)
            // On Android, setCanceledOnTouchOutside(true) also makes a non-cancelable dialog
            // cancelable again. This dialog can therefore be closed by Back or an outside tap, and
            // then none of the three listeners run.
            myDialog.setCanceledOnTouchOutside(true)

            // The layout must provide these four view ids.
            val message_body = myDialog.findViewById<TextView>(R.id.txt_message_body)
            val txt_delete = myDialog.findViewById<TextView>(R.id.txt_delete_scan)
            val txt_retake = myDialog.findViewById<TextView>(R.id.txt_retake_scan)
            val txt_cancel = myDialog.findViewById<TextView>(R.id.txt_cancel_scan)

            txt_delete.text = deleteBtnText
            txt_retake.text = retakeBtnText
            txt_cancel.text = cancelBtnText
            message_body.text = message

            // The view handed to the listener is the tapped TextView.
            txt_delete.setOnClickListener { view ->
                handleDeleteClick(myDialog, onDeleteClick, view)
            }

            txt_retake.setOnClickListener { view ->
                handleRetakeClick(myDialog, onRetakeClick, view)
            }

            txt_cancel.setOnClickListener { view ->
                handleThreeButtonCancelClick(myDialog, onCancelClick, view)
            }

            myDialog.show()
        }

        private fun handleDeleteClick(
            dialog: Dialog,
            onDeleteClick: View.OnClickListener?,
            view: View
        ) {
            // The dialog is dismissed before the callback runs, so the listener can open a new
            // dialog or screen. A null listener is accepted by the signature, but the tap then
            // throws.
            dialog.dismiss()
            onDeleteClick!!.onClick(view)
        }

        private fun handleRetakeClick(
            dialog: Dialog,
            onRetakeClick: View.OnClickListener?,
            view: View
        ) {
            dialog.dismiss()
            // Dismisses the dialog, then runs the retake listener. A null listener throws on tap.
            onRetakeClick!!.onClick(view)
        }

        private fun handleThreeButtonCancelClick(
            dialog: Dialog,
            onCancelClick: View.OnClickListener?,
            view: View
        ) {
            dialog.dismiss()
            // Dismisses the dialog, then runs the cancel listener. A null listener throws on tap.
            onCancelClick!!.onClick(view)
        }

        fun showDiscardCancelDialog(
            context: Context,
            title: String,
            message: String,
            discardBtnText: String,
            cancelBtnText: String,
            onDiscardClick: View.OnClickListener?,
            onCancelClick: View.OnClickListener?
        ) {
            val myDialog = Dialog(context, R.style.torvenor_alert_scan)
            // The same steps as showDeleteRetakeDialog, but with the two-button layout and an
            // extra header title. The outside-tap cancel behaves the same way.
            myDialog.setContentView(R.layout.two_button_popup_scan)
            myDialog.setCancelable(false)
            myDialog.setCanceledOnTouchOutside(true)

            val message_body = myDialog.findViewById<TextView>(R.id.txt_message_body)
            val txt_title = myDialog.findViewById<TextView>(R.id.txt_header)

            message_body.text = message
            txt_title.text = title

            val txt_discard = myDialog.findViewById<TextView>(R.id.txt_discard)
            val txt_cancel = myDialog.findViewById<TextView>(R.id.txt_cancel)

            txt_discard.text = discardBtnText
            txt_cancel.text = cancelBtnText

            txt_discard.setOnClickListener { view ->
                handleDiscardClick(myDialog, onDiscardClick, view)
            }

            txt_cancel.setOnClickListener { view ->
                handleTwoButtonCancelClick(myDialog, onCancelClick, view)
            }
            myDialog.show()
        }

        private fun handleDiscardClick(
            dialog: Dialog,
            onDiscardClick: View.OnClickListener?,
            view: View
        ) {
            dialog.dismiss()
            // Dismisses the dialog, then runs the discard listener. A null listener throws on tap.
            onDiscardClick!!.onClick(view)
        }

        private fun handleTwoButtonCancelClick(
            dialog: Dialog,
            onCancelClick: View.OnClickListener?,
            view: View
        ) {
            dialog.dismiss()
            // Dismisses the dialog, then runs the cancel listener. A null listener throws on tap.
            onCancelClick!!.onClick(view)
        }
    }
}
