package com.scanlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;

import java.util.ArrayList;

/**
 * Entry point for callers. It collects options and builds the intent that starts ScanActivity.
 */
public class ScanOptions {
    /**
     * Builder for building the intent for the activity
     */
    public static final class Builder {
        /**
         * Colours that are never set stay 0, which is also the default ScanActivity uses when
         * reading them.
         */
        private int primaryColor;
        private int secondaryColor;
        private int primaryTextColor;
        private int negativeColor;
        /**
         * Stays null when setImages is never called. ScanActivity then shows no scanner pages.
         */
        private ArrayList<Uri> imageUris;
        private int maxPages;
        private int selectContent;
        private boolean fromGallery;

        /**
         * Set images for the activity.
         *
         * @param imageUris The image Uris for cropping/scanning.
         * @return the Builder object
         */
        public ScanOptions.Builder setImages(ArrayList<Uri> imageUris) {

            // Stored as given; no copy is made here.
            this.imageUris = imageUris;
            return this;
        }

        /**
         * @param maxPages The maximum number of pages.
         * @return the Builder object
         */
        public ScanOptions.Builder setMaxPages(int maxPages) {
            this.maxPages = maxPages;
            return this;
        }

        /**
         * @param primaryColor The primary color.
         * @return the Builder object
         */
        public ScanOptions.Builder setPrimaryColor(int primaryColor) {
            this.primaryColor = primaryColor;
            return this;
        }

        /**
         * @param secondaryColor The secondary color.
         * @return the Builder object
         */
        public ScanOptions.Builder setSecondaryColor(int secondaryColor) {
            this.secondaryColor = secondaryColor;
            return this;
        }

        /**
         * @param primaryTextColor The text color to be used for the primary texts.
         * @return the Builder object
         */
        public ScanOptions.Builder setPrimaryTextColor(int primaryTextColor) {
            this.primaryTextColor = primaryTextColor;
            return this;
        }

        /**
         * @param negativeColor The negative color.
         * @return the Builder object
         */
        public ScanOptions.Builder setNegativeColor(int negativeColor) {
            this.negativeColor = negativeColor;
            return this;
        }

        /**
         * Sets the content selection option passed to the activity.
         *
         * @param selectContent the content selection option
         */
        public ScanOptions.Builder setSelectContent(int selectContent) {
            this.selectContent = selectContent;
            return this;
        }

        public ScanOptions.Builder setFromGallery(boolean isFromGallery) {
            this.fromGallery = isFromGallery;
            return this;
        }

        /**
         * Launches the activity once the builder is done with the config
         *
         * @param launcher          The registered ActivityResultLauncher
         * @param componentActivity The activity used to build the intent
         */
        public void launch(ActivityResultLauncher<Intent> launcher, Activity componentActivity) {
            // The result reaches the launcher's callback with the pages under the "scannedResult"
            // extra.
            launcher.launch(createIntent(componentActivity));
        }

        /**
         * Creates the intent with the config.
         *
         * @param componentActivity The context used to build the intent
         * @return The intent to be triggered.
         */
        public Intent createIntent(Context componentActivity) {
            return createIntentFor(componentActivity, ScanActivity.class);
        }

        /**
         * Creates the intent with the config.
         *
         * @param componentActivity The context used to build the intent
         * @param cls               Class for invoking ScanActivity.
         * @return The intent to be triggered.
         */
        public Intent createIntentFor(Context componentActivity, Class<?> cls) {
            // These keys must match the names ScanActivity reads. A mismatch falls back to that
            // side's defaults without any error.
            Intent result = new Intent();
            // cls allows a subclass of ScanActivity to be started with the same extras.
            result.setClass(componentActivity, cls);
            result.putExtra("selectedBitmap", imageUris);
            result.putExtra("primary_color", primaryColor);
            result.putExtra("secondary_color", secondaryColor);
            result.putExtra("primary_text_color", primaryTextColor);
            result.putExtra("negative_color", negativeColor);
            result.putExtra("selectContent", selectContent);
            result.putExtra("from_gallery", fromGallery);
            return result;
        }
    }
}
