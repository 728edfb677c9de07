/*
 * Reads and writes the camera's settings in the default SharedPreferences, with each key taken
 * from a string resource. The analysis size is stored as text and parsed on read. Face detector
 * options are built here rather than stored, with the classification mode falling back to none.
 */
package com.camera.`in`.mycamera.mlkit

import android.content.Context
import android.preference.PreferenceManager
import android.util.Size
import androidx.annotation.StringRes
import com.camera.`in`.mycamera.R
import com.google.mlkit.vision.face.FaceDetectorOptions

/** The camera's settings, kept in the default shared preferences. */
object PreferenceUtils {

    /**
     * apply() writes asynchronously. The key is the string behind prefKeyId, so the value is read
     * back under the same resource.
     */
    fun setCameraLiveViewportEnabled(context: Context, enabled: Boolean, @StringRes prefKeyId: Int) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(context.getString(prefKeyId), enabled).apply()
    }

    /**
     * A null classificationMode becomes CLASSIFICATION_MODE_NONE; only that option is set, and the
     * others keep the builder's defaults.
     */
    fun getFaceDetectorOptionsForLivePreview(context: Context, classificationMode: Int?): FaceDetectorOptions =
        FaceDetectorOptions.Builder()
            .setClassificationMode(classificationMode ?: FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
            .build()

    /** The analysis size set as "WIDTHxHEIGHT", or null (CameraX chooses) when none is set. */
    fun getCameraXTargetAnalysisSize(context: Context): Size? {
        // Returns null at once when nothing is stored under the key.
        val value = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(context.getString(R.string.pref_key_camerax_target_analysis_size), null) ?: return null
        return try {
            // "640x480" parses to Size(640, 480). Text that cannot be parsed throws
            // NumberFormatException, which the catch turns into null.
            Size.parseSize(value)
        } catch (e: NumberFormatException) {
            null
        }
    }
}
