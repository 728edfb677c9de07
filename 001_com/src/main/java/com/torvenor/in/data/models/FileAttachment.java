/*
 * Holds a picked file's name, size and path for Gson, plus an Android Uri for local access to the
 * same file.
 */
package com.torvenor.in.data.models;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

public class FileAttachment{


    public void setFileName(String fileName) {
        this.fileName = fileName;
    }



    public String getFileName() {


        return fileName;


    }

    /**
     * The size is text, not a number, so callers get back whatever string was set or parsed.
     */
    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Uri getUri(){return uri;}

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @SerializedName("file_name")
    String fileName;

    @SerializedName("file_size")
    String fileSize;

    @SerializedName("file_path")
    String  filePath;

    Uri uri;


}
