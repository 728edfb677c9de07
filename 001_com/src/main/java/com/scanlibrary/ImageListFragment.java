/*
 * Shows the images whose URIs arrive in the "selectedBitmap" argument list in a horizontal
 * RecyclerView, and finds a crop shape for each one. The adapter calls onBitmapReady with a row's
 * ViewHolder. That callback asks the hosting ScanActivity for corners and orders and checks them
 * with the row's PolygonView. If the shape is rejected, it falls back to the full bitmap. It then
 * returns the result through adapter.updatePoints.
 */
package com.scanlibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageListFragment extends Fragment implements ImageListAdapter.BitmapListener {

    private View rootView;
    ImageListAdapter adapter;
    RecyclerView recyclerView;
    private IScanner scannerListener;
    private Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails fast with ClassCastException when the host does not implement IScanner, before any
        // view is created.
        if(context instanceof IScanner) {
            scannerListener = (IScanner) context;
        } else {
            throw new ClassCastException("Activity must implement IScanner");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.scan_fragment2_layout, null);
        setupRecyclerView();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    void setupRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recycler_view_image);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // All bitmaps are decoded here, synchronously on the calling thread, before the adapter
        // exists.
        adapter = new ImageListAdapter(getActivity(), loadBitmaps(), this);
        recyclerView.setAdapter(adapter);

    }

    private ArrayList<Bitmap> loadBitmaps() {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();

        for (Uri selectedUri : getSelectedUris()) {
            try {
                Bitmap bitmap = ScanUtils.Companion.loadBitmap(getActivity(), selectedUri);
                bitmaps.add(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmaps;
    }

    private ArrayList<Uri> getSelectedUris() {
        // Requires arguments holding a "selectedBitmap" parcelable list; the list is read once
        // here only to log each URI and again for the return value.
        for ( Uri uri : getArguments().<Uri>getParcelableArrayList("selectedBitmap") ) {
            Log.e("CheckData", "getUri "+uri);
        }
        return getArguments().getParcelableArrayList("selectedBitmap");
    }

    private Map<Integer, PointF> detectCorners(Bitmap bitmap, ImageListAdapter.ViewHolder item) {
        List<PointF> pointFS = getPolygonPoints(bitmap);
        return getValidPoints(bitmap, pointFS, item);
    }

    @SuppressLint("CheckResult")
    private List<PointF> getPolygonPoints(Bitmap bitmap) {
        ScanActivity scanActivity = (ScanActivity) getActivity();
        // The array must hold at least eight floats: indices 0-3 are the x values and 4-7 the y
        // values of the four corners.
        float[] points = scanActivity.getPoints(bitmap);
        float x1 = points[0];
        float x2 = points[1];
        float x3 = points[2];
        float x4 = points[3];

        float y1 = points[4];
        float y2 = points[5];
        float y3 = points[6];
        float y4 = points[7];
        // Pairs x and y by index, e.g. {10,90,10,90,5,5,95,95} gives (10,5), (90,5), (10,95),
        // (90,95).
        List<PointF> pointFS = new ArrayList<>();
        pointFS.add(new PointF(x1, y1));
        pointFS.add(new PointF(x2, y2));
        pointFS.add(new PointF(x3, y3));
        pointFS.add(new PointF(x4, y4));
        return pointFS;
    }

    /**
     * Whole-bitmap fallback with key 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, so an
     * 800x600 bitmap gives (0,0), (800,0), (0,600), (800,600).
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

    private Map<Integer, PointF> getValidPoints(Bitmap bitmap, List<PointF> pointFList, ImageListAdapter.ViewHolder item) {
        // The row's own PolygonView assigns the corner keys, and only a shape it accepts is kept.
        Map<Integer, PointF> pointFMap = item.polygonView.getOrderedPoints(pointFList);
        if (item.polygonView.isValidShape(pointFMap)) {
            return pointFMap;
        }
        return defaultPoints(bitmap);
    }

    @Override
    public void onBitmapReady(Bitmap bitmap, ImageListAdapter.ViewHolder item) {
        Map<Integer, PointF> pointFMap = detectCorners(bitmap, item);
        adapter.updatePoints(pointFMap, item, bitmap);
    }
}
