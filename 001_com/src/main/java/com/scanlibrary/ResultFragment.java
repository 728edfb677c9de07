/*
 * Shows one cropped page loaded from the "croppedUri" argument, applies the filter and rotation
 * the user chooses, and saves the result. The loaded bitmap is kept as original, and each filter
 * is computed from it by the hosting ScanActivity. The result goes into shown, which is also what
 * save writes. After the first successful display, a CropFinishedEvent goes out on the bus.
 */
package com.scanlibrary;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.scanlibrary.bus.BusEvents;
import com.scanlibrary.bus.RxBusBase;

import java.io.IOException;

/**
 * One cropped page in the crop stage: shows it with the chosen filter and rotation, and saves
 * what it shows as a new file for the host (IScanner.onPageSaved).
 */
public class ResultFragment extends Fragment {

    /**
     * original is the input of every filter; shown is what the screen shows and what save writes.
     */
    private Bitmap original;
    private Bitmap shown;
    private ImageView scannedImageView;

    /**
     * The URI is kept in the fragment's arguments, which the platform keeps when it recreates the
     * fragment.
     */
    public static ResultFragment newInstance(Uri uri) {
        ResultFragment fragment = new ResultFragment();
        Bundle args = new Bundle();
        args.putParcelable("croppedUri", uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scan_result_layout, container, false);
        scannedImageView = view.findViewById(R.id.scannedImage);
        try {
            // On an IOException the empty view is still returned, original stays null and no event
            // is sent.
            original = ScanUtils.Companion.loadBitmap(getActivity(), getArguments().getParcelable("croppedUri"));
            show(original);
            RxBusBase.bus.send(new BusEvents.CropFinishedEvent());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return view;
    }

    private void show(Bitmap bitmap) {
        shown = bitmap;
        scannedImageView.setImageBitmap(bitmap);
    }

    /**
     * Throws ClassCastException if the host is not ScanActivity.
     */
    private ScanActivity scanner() {
        return (ScanActivity) getActivity();
    }

    public void applyOriginal() {
        show(original);
    }

    public void applyMagicColor() {
        // Filters always start from original, so they do not stack: choosing magic colour and then
        // gray gives gray of the unfiltered page.
        show(scanner().getMagicColorBitmap(original));
    }

    public void applyGray() {
        show(scanner().getGrayBitmap(original));
    }

    public void applyBlackWhite() {
        show(scanner().getBWBitmap(original));
    }

    /**
     * Turns the page a quarter clockwise; a filter chosen afterwards keeps the turn.
     */
    public void rotate() {
        // Turning shown as well keeps the current filter on screen without computing it again.
        original = ScanUtils.Companion.rotateBitmap(original, 90);
        show(ScanUtils.Companion.rotateBitmap(shown, 90));
    }

    public void save() {
        // The saved file holds the filter and rotation as shown; the host must implement IScanner
        // or the cast throws.
        Uri uri = ScanUtils.Companion.saveBitmap(getActivity(), shown);
        ((IScanner) getActivity()).onPageSaved(uri);
    }
}
