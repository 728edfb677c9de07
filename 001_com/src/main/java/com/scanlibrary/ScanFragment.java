/*
 * Shows one image for cropping. It decodes the URI from its arguments, fits the image into the
 * source frame, places a PolygonView over it at the detected corners, and crops when onScanClicked
 * is called. Corner detection and the four-point crop are both handed to the hosting ScanActivity,
 * which must also implement IScanner. Polygon points are in the scaled image's coordinates, so
 * cropByPoints multiplies them by the original-to-view size ratio first. The crop and save run in
 * an AsyncTask whose URI goes to IScanner.onPageCropped, while the remove and preview views post
 * delete and finish events on RxBusBase.bus instead of calling the host.
 */
package com.scanlibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.scanlibrary.bus.BusEvents;
import com.scanlibrary.bus.RxBusBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanFragment extends Fragment {

    /**
     * Public so the host can reach these views; they stay null until onCreateView has run
     * bindViews.
     */
    public RelativeLayout rootLayout;

    private AppCompatActivity activity;
    private Uri selectedUri;
    private View fragmentView;
    private Bitmap originalBitmap;
    private ImageView sourceImageView;
    private PolygonView polygonView;
    private IScanner scanner;
    public FrameLayout imageFrame;
    private ProgressBar progressBar;
    private RelativeLayout sourceFrame, previewLayout;
    public ImageView removeButton, removeGalleryButton;
    /**
     * Sent back in every DeleteRequestEvent so the receiver can tell which page to remove.
     */
    private int position = -1;
    private boolean isLastIndex = false, isGallery;

    /**
     * Packs the page index, flags and image URI into arguments, so a re-created fragment reads the
     * same values in readArguments.
     */
    public static ScanFragment newInstance(Uri uri, int pos, int type, boolean isLastIndex, boolean isGallery) {
        ScanFragment fragment = new ScanFragment();
        Bundle args = new Bundle();
        args.putInt("position", pos);
        args.putBoolean("isLastIndex", isLastIndex);
        args.putBoolean("isGallery", isGallery);
        args.putParcelable("selectedBitmap", uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if(context instanceof IScanner) {
            scanner = (IScanner) context;
        } else {
            throw new ClassCastException("Activity must implement IScanner");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast fails unless the host is an AppCompatActivity; getPolygonPoints and
        // cropByPoints later cast the same object to ScanActivity.
        this.activity = (AppCompatActivity) getActivity();
        fragmentView = inflater.inflate(R.layout.scan_fragment_layout, null);
        readArguments();
        // readArguments must run before bindViews, because loadImage, called at the end of
        // bindViews, branches on selectedUri.
        bindViews();
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Read args
     */
    public void readArguments() {
        // Position -1 means no position was passed, and DeleteRequestEvents then carry -1.
        position = getArguments().getInt("position", -1);
        isLastIndex = getArguments().getBoolean("isLastIndex", false);
        selectedUri = getArguments().getParcelable("selectedBitmap");
        isGallery = getArguments().getBoolean("isGallery", false);
    }

    /**
     * setup views
     */
    private void bindViews() {
        sourceImageView = fragmentView.findViewById(R.id.sourceImageView);
        sourceFrame = fragmentView.findViewById(R.id.sourceFrame);
        polygonView = fragmentView.findViewById(R.id.polygonView);
        imageFrame = fragmentView.findViewById(R.id.image_frame_layout);
        rootLayout = fragmentView.findViewById(R.id.root_layout);
        progressBar = fragmentView.findViewById(R.id.frag_progress);
        removeButton = fragmentView.findViewById(R.id.torvenor_remove_img);
        removeGalleryButton = fragmentView.findViewById(R.id.torvenor_remove_img_gallery);
        previewLayout = fragmentView.findViewById(R.id.lnr_preview_layout);
        // These starting states are overridden right away by loadImage at the end of this method.
        progressBar.setVisibility(View.VISIBLE);
        previewLayout.setVisibility(View.GONE);
        removeButton.setVisibility(View.GONE);
        removeGalleryButton.setVisibility(View.GONE);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion goes through the bus with this fragment's position, so whoever
                // subscribes removes the page; nothing is removed here.
                RxBusBase.bus.send(new BusEvents.DeleteRequestEvent(position));
            }
        });
        removeGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBusBase.bus.send(new BusEvents.DeleteRequestEvent(position));
            }
        });
        previewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the preview area sends FinishEvent with false, and what happens next is
                // decided by the bus subscriber.
                RxBusBase.bus.send(new BusEvents.FinishEvent(false));
            }
        });
        loadImage();
        setUp();
    }

    /**
     * Load images
     */
    void loadImage() {
        if (selectedUri != null) {
            previewLayout.setVisibility(View.GONE);
            imageFrame.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // Queues the decode as a later main-thread message so that displayBitmap reads
            // sourceFrame's size after the current pass; the decode itself still runs on the main
            // thread.
            sourceFrame.post(new Runnable() {
                @Override
                public void run() {
                    originalBitmap = decodeSelectedBitmap();
                    // A failed decode leaves the progress bar showing and no polygon placed.
                    if (originalBitmap != null) {
                        displayBitmap(originalBitmap);
                    }
                }
            });
        } else {
            // With no URI the fragment shows only the preview layout, which sends FinishEvent when
            // tapped.
            previewLayout.setVisibility(View.VISIBLE);
            imageFrame.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }


    private Bitmap decodeSelectedBitmap() {
        //load the selected uri into a bitmap
        Bitmap  bitmap = null;

        Uri uri = getSelectedUri();
        try {
            bitmap = ScanUtils.Companion.loadBitmap(activity, uri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    private Uri getSelectedUri() {
        return getArguments().getParcelable("selectedBitmap");
    }

    /**
     * Display the bitmap in imageview
     */

    private void displayBitmap(Bitmap bitmap) {
        // ScaleToFit.CENTER keeps the aspect ratio: a 4000x3000 bitmap in a 1080x1500 frame is
        // scaled by min(1080/4000, 1500/3000) = 0.27 to 1080x810.
        Bitmap scaledBitmap = scaleBitmap(bitmap, sourceFrame.getWidth(), sourceFrame.getHeight());
        progressBar.setVisibility(View.GONE);
        sourceImageView.setImageBitmap(scaledBitmap);
        // Corners are detected on the scaled bitmap, so the polygon points are in displayed-image
        // pixels.
        Bitmap tempBitmap = ((BitmapDrawable) sourceImageView.getDrawable()).getBitmap();
        Map<Integer, PointF> pointFMap = detectCorners(tempBitmap);
        polygonView.setPoints(pointFMap);
        polygonView.setVisibility(View.VISIBLE);
        int padding = (int) getResources().getDimension(R.dimen.scanPadding);
        int scanPadding = 2 * padding;
        // The polygon view is the image size plus scanPadding on each side, e.g. a 1080x810 image
        // with 16 px padding gives 1112x842, centered.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(tempBitmap.getWidth() + scanPadding, tempBitmap.getHeight() + scanPadding);
        layoutParams.gravity = Gravity.CENTER;
        polygonView.setLayoutParams(layoutParams);

        if (!isGallery) {
            removeButton.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams relParams = new FrameLayout.LayoutParams(removeButton.getLayoutParams().width,  removeButton.getLayoutParams().height);
            // The (int) cast applies to density alone before multiplying, e.g. density 2.75 gives
            // 2 * 3 = 6 px of left margin.
            relParams.setMargins((int) getResources().getDisplayMetrics().density * 3, 0, 0, 0);
            removeButton.setLayoutParams(relParams);
        } else {
            removeGalleryButton.setVisibility(View.VISIBLE);
            // The new params copy only width and height and set zero margins.
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(removeGalleryButton.getLayoutParams().width,  removeGalleryButton.getLayoutParams().height);
            relParams.setMargins(0, 0, 0, 0);
            removeGalleryButton.setLayoutParams(relParams);
        }
    }

    private Map<Integer, PointF> detectCorners(Bitmap bitmap) {
        List<PointF> pointFS = getPolygonPoints(bitmap);
        return getValidPoints(bitmap, pointFS);
    }

    @SuppressLint("CheckResult")
    private List<PointF> getPolygonPoints(Bitmap bitmap) {
        ScanActivity scanActivity = (ScanActivity) activity;
        // Indices 0-3 are x values and 4-7 y values, paired by index: {10,90,10,90,5,5,95,95}
        // gives (10,5), (90,5), (10,95), (90,95).
        float[] points = scanActivity.getPoints(bitmap);
        float x1 = points[0];
        float x2 = points[1];
        float x3 = points[2];
        float x4 = points[3];

        float y1 = points[4];
        float y2 = points[5];
        float y3 = points[6];
        float y4 = points[7];
        List<PointF> pointFS = new ArrayList<>();
        pointFS.add(new PointF(x1, y1));
        pointFS.add(new PointF(x2, y2));
        pointFS.add(new PointF(x3, y3));
        pointFS.add(new PointF(x4, y4));
        return pointFS;
    }

    /**
     * Full-image fallback with keys 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, sized
     * from the scaled bitmap passed in.
     */
    private Map<Integer, PointF> defaultPoints(Bitmap bitmap) {
        Map<Integer, PointF> pointFMap = new HashMap<>();
        float padding = 0;
        pointFMap.put(0, new PointF(padding, padding));
        pointFMap.put(1, new PointF(bitmap.getWidth(), padding));
        pointFMap.put(2, new PointF(padding, bitmap.getHeight()));
        pointFMap.put(3, new PointF(bitmap.getWidth(), bitmap.getHeight()));
        return pointFMap;
    }

    private Map<Integer, PointF> getValidPoints(Bitmap bitmap, List<PointF> pointFList) {
        // PolygonView does the ordering; a shape it rejects is replaced by the rectangle from
        // defaultPoints.
        Map<Integer, PointF> pointFMap = polygonView.getOrderedPoints(pointFList);
        if (polygonView.isValidShape(pointFMap)) {
            return pointFMap;
        }
        return defaultPoints(bitmap);
    }

    private void showCropError() {
        // The dialog's button has an empty click listener, so pressing it only closes the dialog.
        DialogFragment dialogFragment =
                new MessageDialogFragment(R.string.ok,
                        getString(R.string.cantCrop),
                        "Error",
                        true);
        dialogFragment.show(activity.getSupportFragmentManager(),
                MessageDialogFragment.class.toString());
    }

    private boolean hasFourPoints(Map<Integer, PointF> pointFMap) {
        // Only the count is checked; cropByPoints still needs the keys 0 to 3 to be present.
        return pointFMap.size() == 4;
    }

    private Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dst = new RectF(0, 0, width, height);
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // Maps the corner points from the displayed image back to the original bitmap's scale
    private Bitmap cropByPoints(Bitmap originalBitmap, Map<Integer, PointF> points) {
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();

        int points0 = 0;
        int points1 = 1;
        int points2 = 2;
        int points3 = 3;

        // The ratios use the ImageView's size, not the scaled bitmap's: a 4000-wide original in a
        // 1080-wide view gives xRatio ≈ 3.70, so a point at x 540 maps to about 2000.
        float xRatio = (float) originalBitmap.getWidth() / sourceImageView.getWidth();
        float yRatio = (float) originalBitmap.getHeight() / sourceImageView.getHeight();

        float x1 = (points.get(points0).x) * xRatio;
        float x2 = (points.get(points1).x) * xRatio;
        float x3 = (points.get(points2).x) * xRatio;
        float x4 = (points.get(points3).x) * xRatio;
        float y1 = (points.get(points0).y) * yRatio;
        float y2 = (points.get(points1).y) * yRatio;
        float y3 = (points.get(points2).y) * yRatio;
        float y4 = (points.get(points3).y) * yRatio;

        ScanActivity scan = (ScanActivity) activity;
        // Coordinates are passed as x,y pairs in key order 0, 1, 2, 3.
        return scan.getScannedBitmap(originalBitmap, x1, y1, x2, y2, x3, y3, x4, y4);
    }

    void setUp() {

    }

    public void onScanClicked() {
        // The points are read at click time, and CropTask receives that map.
        Map<Integer, PointF> points = polygonView.getPoints();

        if (hasFourPoints(points)) {
            CropTask cropTask = new CropTask(points);
            // Calling onScanClicked again before a task ends starts another CropTask.
            cropTask.execute();
        } else {
            showCropError();
        }
    }

    private class CropTask extends AsyncTask <Void, Void, Bitmap> {
        private Map<Integer, PointF> points;

        public CropTask(Map<Integer, PointF> points) {
            this.points = points;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... param) {
            // This runs off the main thread, and scanner.onPageCropped is called on that same
            // background thread.
            Bitmap croppedBitmap = cropByPoints(originalBitmap, points);
            // ScanUtils.saveBitmap writes the cropped page out, and only its URI reaches the
            // scanner.
            Uri result = ScanUtils.Companion.saveBitmap(activity, croppedBitmap);
            scanner.onPageCropped(result);
            return croppedBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmapResult) {
            super.onPostExecute(bitmapResult);
            // The cropped bitmap is recycled once saved, so nothing may use it after
            // onPostExecute.
            bitmapResult.recycle();
        }
    }

}
