/*
 * Static helpers that format a millisecond duration as clock text and log a file's size in
 * kilobytes.
 */
package com.camera.`in`.mycamera.utils

import android.util.Log
import java.io.File

class TorvenorCameraUtils {
    companion object {
        /**
         * Extract time from millisecond.
         */
        fun timeConversion(value: Long): String? {
            var s: String = ""
            val dur = value.toInt()
            val hrs = dur / 3600000
            val mns = dur / 60000 % 60
            val scs = dur % 60000 / 1000
            // Hours show only when nonzero: 3,725,000 ms gives "01:02:05", 125,000 ms gives
            // "02:05".
            if (hrs > 0) s = String.format("%02d:%02d:%02d", hrs, mns, scs)
            else s = String.format("%02d:%02d", mns, scs)
            return s
        }

        /**
         * Log the image size of a file.
         */
        fun calculateImageSize(file: File) {
            var file_size: Long = file.length()
            // Integer division truncates, so 1,500 bytes logs as 1KB.
            file_size = file_size / 1024

            Log.d("Torvenor", "file_Size " + file_size + "KB, path: " + file.absolutePath)
        }
    }
}
