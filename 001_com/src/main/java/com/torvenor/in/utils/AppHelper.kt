/*
 * Static helpers in a companion object for capture files, permissions, dialogs, toasts, snackbars,
 * tutorial highlights, in-app review and file cleanup. Several helpers wrap their callbacks in the
 * private listener classes below. The two dialog listeners dismiss the dialog and then call an
 * optional callback. The review listener launches the review flow only after the request task
 * succeeds. The guide listener hides an invisible target and posts a bus event. launchCamera takes
 * a File, such as one from createImageFile in app-specific external storage, and shares it with
 * the camera app through a FileProvider URI.
 */
package com.torvenor.`in`.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.torvenor.`in`.R
import com.torvenor.`in`.analytics.AnalyticsTracker
import com.torvenor.`in`.analytics.events.AnalyticsEvent
import com.torvenor.`in`.data.BusEvents
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task
import java.io.File
import smartdevelop.ir.eram.showcaseviewlib.GuideView
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener

class AppHelper {
    companion object {
        /**
         * The name comes from the current time in milliseconds, so 1700000000000 gives a file
         * ending in "1700000000000.jpeg". A file already at that path is deleted and recreated
         * empty.
         */
        fun createImageFile(context: Context): File {
            val storageDir: File =
                File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM).toString() + "/Acme/Images")
            storageDir.mkdirs()
            val name:String = "Acme${System.currentTimeMillis()}"
            val image = File(storageDir, "$name.jpeg")
            if(image.exists())
                image.delete()
            image.createNewFile()
            return image
        }

        /**
         * Does nothing if no installed app handles the capture intent. The result arrives in the
         * activity's onActivityResult under requestType.
         */
        fun launchCamera(activity: Activity, file:File, requestType:Int) {
            // start intent
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
                // The authority is the package name plus a fixed suffix and must match a
                // FileProvider authority declared for the app, or getUriForFile throws.
                val photoUri =
                    FileProvider.getUriForFile(activity, activity.getPackageName() + ".com.torvenor.in.provider", file)
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                // These flags let the camera app read and write the shared URI.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                activity.startActivityForResult(takePictureIntent, requestType)
            }
        }

        fun getPdfDir(context: Context): File {
            val storageDir: File =
                File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).toString() + "/Acme/Pdf")
            // mkdirs returns false when the folder already exists; that result is ignored and the
            // directory is returned either way.
            storageDir.mkdirs()
            return storageDir
        }

        fun showToast(context: Context, message:String){
            val toast =Toast.makeText(context,message, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
        fun logError(key:String, message:String){
            Log.e(key,message)
        }

        /**
         * The review request is asynchronous, so the flow is launched from ReviewListener when the
         * task completes. context must be an Activity for that launch.
         */
        fun requestReview(context: Context, analytics: AnalyticsTracker) {
            val reviewManager = ReviewManagerFactory.create(context)
            val request = reviewManager.requestReviewFlow()
            request.addOnCompleteListener(ReviewListener(reviewManager, context, analytics))
        }
        /**
         * Returns true only if every permission is granted. The loop keeps checking after a
         * denial, and an empty array gives true.
         */
        fun hasPermissions(activity: Activity, requiredPermissions: Array<String>): Boolean {
            var hasPermissions = true
            for (permission in requiredPermissions) {
                val permissionCheck = androidx.core.content.ContextCompat.checkSelfPermission(activity, permission)
                hasPermissions = (hasPermissions && permissionCheck == PackageManager.PERMISSION_GRANTED)
            }
            return hasPermissions
        }

        fun requestPermissions(activity: Activity, requiredPermissions: Array<String>, code: Int) {
            ActivityCompat.requestPermissions(activity, requiredPermissions, code)
        }

        /**
         * The dialog cannot be cancelled by back or an outside tap, so only its two buttons close
         * it. Either listener may be null, and then that button only dismisses.
         */
        fun showDialog(context: Context, message:String,positiveBtn:String,negativeBtn:String,positiveListener: View.OnClickListener?, negativeListener: View.OnClickListener?) {
            val dialog = Dialog( context,
                R.style.torvenor_alert_pop
            )
            dialog.setContentView(R.layout.common_popup_layout)
            dialog.setCancelable(false)
            val tvMessage = dialog.findViewById<TextView>(R.id.txt_message_body)
            tvMessage.text = message
            val tvPositive = dialog.findViewById<TextView>(R.id.txt_positive)
            val tvNegative = dialog.findViewById<TextView>(R.id.txt_negative)
            tvPositive.text = positiveBtn
            tvNegative.text = negativeBtn
            tvPositive.setOnClickListener(PositiveClickListener(dialog, positiveListener))
            tvNegative.setOnClickListener(NegativeClickListener(dialog, negativeListener))
            dialog.show()
        }

        fun isRooted(): Boolean {
            return RootDetector.check("su")
        }

        fun showTutorial(
            activity: Activity,
            view: View,
            title: String?,
            content: String,
            eventBus: com.squareup.otto.Bus?
        ) {
            // DismissType.outside closes the guide on a tap outside it. HighlightDismissListener
            // then reacts to the target's visibility.
            GuideView.Builder(activity)
                .setTitle(title)
                .setContentText(content)
                .setGravity(smartdevelop.ir.eram.showcaseviewlib.config.Gravity.auto)
                .setTargetView(view)
                .setContentTextSize(11)
                .setTitleTextSize(13)
                .setDismissType(DismissType.outside)
                .setGuideListener(HighlightDismissListener(view,eventBus))
                .build()
                .show()
        }
        /**
         * Each Uri string is treated as a file path. The helper tries a direct delete, then the
         * canonical path, then the app's private files by name. An exception on one entry is
         * ignored and the loop goes on to the next.
         */
        fun deleteFiles(context: Context,fileList:ArrayList<Uri>){
            for (uri in fileList){
                try {
                    var file= File(uri.toString())
                    file.delete()
                    if (file.exists()) {
                        file.canonicalFile.delete()
                        if (file.exists()) {
                            context.applicationContext.deleteFile(file.name)
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
        fun showSnackbar(
            view: View,
            message: String,
            action: String,
            duration: Int,
            callback: View.OnClickListener
        ) {
            val snackBar = Snackbar
                .make(view, message, duration)
                .setAction(action, SnackbarActionListener(callback))
            snackBar.setActionTextColor(Color.RED)
            val snackBarView = snackBar.view
            snackBarView.setBackgroundColor(Color.DKGRAY)
            // Up to five lines at 15sp, so long messages wrap instead of being cut to the default
            // line limit.
            val textView = snackBarView.findViewById<TextView>(R.id.snackbar_text)
            textView.setTextColor(Color.WHITE)
            textView.maxLines = 5
            textView.textSize = 15f
            snackBar.show()
        }
        fun clearCache(context:Context){
            // Removes the cache directory itself along with everything under it.
            context.cacheDir.deleteRecursively()
        }

        /**
         * Wraps the caller's callback so the snackbar action forwards the click to it.
         */
        private class SnackbarActionListener(private val callback: View.OnClickListener) :
            View.OnClickListener {
            override fun onClick(view: View) {
                callback.onClick(view)
            }
        }
    }

      /**
       * The dialog is dismissed before the callback runs, and a null callback is skipped.
       */
      private class NegativeClickListener(
        private val dialog: Dialog,
        private val callback: View.OnClickListener?
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
            if (callback!=null){
                callback.onClick(v)
            }
        }
    }

      /**
       * Same order as the negative button: dismiss first, then the callback if one was given.
       */
      private class PositiveClickListener(
        private val dialog: Dialog,
        private val callback: View.OnClickListener?
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
            if (callback!=null) {
                callback.onClick(v)
            }
        }

    }

    private class HighlightDismissListener(private val targetView: View, private val eventBus: com.squareup.otto.Bus?) :
        GuideListener {
        override fun onDismiss(view: View?) {
            // Only a target already made INVISIBLE is collapsed to GONE and announced on the bus.
            // A visible target is left alone and no event is posted.
            if(targetView.visibility==View.INVISIBLE){
                targetView.visibility = View.GONE
                eventBus?.post(BusEvents.HighlightDemo())
            }
        }
    }
    private class ReviewListener(
        private val reviewManager: ReviewManager,
        private val context: Context,
        private val analytics:AnalyticsTracker
    ) : OnCompleteListener<ReviewInfo> {
        override fun onComplete(request: Task<ReviewInfo>) {
            // A failed request launches nothing and records no event.
            if (request.isSuccessful) {
                // We can get the ReviewInfo object
                val reviewInfo = request.result
                // Casting context to Activity throws ClassCastException for any other context. The
                // analytics event is recorded right after the launch call, whatever the user then
                // does in the flow.
                reviewManager.launchReviewFlow((context as Activity), reviewInfo)
                val metaData: MutableMap<String, String> = HashMap()
                metaData["name"] = "in_app_review"
                analytics.trackEvent(AnalyticsEvent("review", metaData))
            }
        }
    }

}
