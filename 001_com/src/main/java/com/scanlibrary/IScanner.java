package com.scanlibrary;

import android.net.Uri;

import java.util.ArrayList;

/**
 * The host of the scanner's pages (ScanActivity): it takes the chosen images, each cropped page
 * and each saved page.
 */
public interface IScanner {

    void onImagesSelected(ArrayList<Uri> selectedImages);

    void onPageCropped(Uri uri);

    void onPageSaved(Uri uri);
}
