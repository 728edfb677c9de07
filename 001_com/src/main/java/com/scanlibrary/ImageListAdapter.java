/*
 * Shows a list of bitmaps, one per item, and lets the BitmapListener work out each item's crop
 * corners. On each bind the adapter sets the image and then passes the bitmap and its holder to
 * the listener, which can call updatePoints with that holder to size the PolygonView and place its
 * corners. The adapter keeps the caller's list itself, so the item count follows that list.
 */
package com.scanlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Map;

/**
 * The selected images side by side, each with its crop outline. The listener finds the corners
 * of each image as it is bound.
 */
public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ViewHolder> {

    /**
     * Runs on every bind, including rebinds of recycled holders, so it can run more than once for
     * the same bitmap.
     */
    public interface BitmapListener {
        void onBitmapReady(Bitmap bitmap, ViewHolder item);
    }

    private final Context context;
    private final ArrayList<Bitmap> bitmaps;
    private final BitmapListener listener;

    public ImageListAdapter(Context context, ArrayList<Bitmap> bitmaps, BitmapListener listener) {
        this.context = context;
        this.bitmaps = bitmaps;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.scan_image_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Bitmap bitmap = bitmaps.get(position);
        holder.imageView.setImageBitmap(bitmap);
        // The image is set first, so the listener works on a holder that already shows its bitmap.
        listener.onBitmapReady(bitmap, holder);
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    /**
     * Sizes the item's outline to the bitmap plus scanPadding on each side and sets its corners.
     */
    public void updatePoints(Map<Integer, PointF> points, ViewHolder item, Bitmap bitmap) {
        // getDimension gives pixels as a float and the cast truncates. Example: padding 16 and a
        // 400x300 bitmap give an outline view of 432x332, which matches the offset PolygonView
        // adds on each side.
        int padding = (int) context.getResources().getDimension(R.dimen.scanPadding);
        item.polygonView.setLayoutParams(new FrameLayout.LayoutParams(bitmap.getWidth() + 2 * padding,
                bitmap.getHeight() + 2 * padding, android.view.Gravity.CENTER));
        item.polygonView.setPoints(points);
    }

    /**
     * The fields are package-private so that updatePoints can reach them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        PolygonView polygonView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_item);
            polygonView = itemView.findViewById(R.id.polygon_item);
        }
    }
}
