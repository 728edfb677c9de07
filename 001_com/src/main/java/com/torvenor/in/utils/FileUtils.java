/*
 * Small file helpers: a time-based image name, a media path looked up through the content
 * resolver, the name after the last slash, and a size in whole kilobytes.
 */
package com.torvenor.in.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class FileUtils {

    /**
     * Generate a timestamped image file name
     */
    public static String generateImageFileName(){
        // Two calls in the same millisecond give the same name.
        return "Torvenor" + String.valueOf(System.currentTimeMillis()) + ".jpg";
    }

    /**
     * Get path from Uri
     */
    public static String getPathFromUri(Context context, Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Get file name from the complete file path
     */
    public static String getFileNameFromPath(String filePath){
        StringBuilder stringBuilder = new StringBuilder(filePath);
        int lastIndex = stringBuilder.lastIndexOf("/");

        // With no slash lastIndexOf gives -1, so the whole string is returned; a path ending in
        // "/" gives an empty name.
        String fileName = stringBuilder.substring(lastIndex + 1, stringBuilder.length());
        return fileName;
    }

    /**
     * Get file size in KB
     */
    public static String getFileSizeKb(File file){
        // Integer division rounds down: 1500 bytes gives "1" and anything under 1024 bytes gives
        // "0".
        long sizeInBytes = file.length() / 1024;
        return String.valueOf(sizeInBytes);
    }

}
