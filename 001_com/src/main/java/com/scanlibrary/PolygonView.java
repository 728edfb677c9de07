/*
 * Draws a four-sided outline from keyed corner points and lets the user drag any corner within
 * reach. Touches are shifted by the padding into image coordinates, the nearest corner within
 * three paddings is picked on touch down, and moves then clamp it to the image area.
 * getOrderedPoints turns an unordered list into the keyed map that setPoints, onDraw and
 * isValidShape expect. getPoints and setPoints copy the map, and a drag stores a new PointF, so
 * the caller's points are not moved by drags.
 */
package com.scanlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The crop outline over a page: four corners the user drags. Points are in the image's
 * coordinates; the view is the image plus scanPadding on each side. Keys: 0 top-left,
 * 1 top-right, 2 bottom-left, 3 bottom-right.
 */
public class PolygonView extends FrameLayout {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float padding;
    private Map<Integer, PointF> points = new HashMap<>();
    /**
     * -1 means no corner is being dragged.
     */
    private int dragged = -1;

    public PolygonView(Context context) {
        this(context, null);
    }

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default, so without this the outline would never be drawn.
        setWillNotDraw(false);
        // The padding in pixels is also the radius of the corner circles and sets the grab
        // distance in onTouchEvent.
        padding = getResources().getDimension(R.dimen.scanPadding);
        linePaint.setColor(Color.CYAN);
        linePaint.setStrokeWidth(3);
        cornerPaint.setColor(Color.CYAN);
        cornerPaint.setAlpha(160);
    }

    public Map<Integer, PointF> getPoints() {
        // The copy is shallow, so edits to the returned map do not change the view.
        return new HashMap<>(points);
    }

    public void setPoints(Map<Integer, PointF> pointFMap) {
        points = new HashMap<>(pointFMap);
        invalidate();
    }

    /**
     * Places each point by its side of the points' centre; two points on the same side leave a
     * key out.
     */
    public Map<Integer, PointF> getOrderedPoints(List<PointF> pointFList) {
        // The centre is the mean of the points, because each coordinate is divided by the count
        // before it is added. An empty list gives an empty map.
        float centreX = 0;
        float centreY = 0;
        for (PointF point : pointFList) {
            centreX += point.x / pointFList.size();
            centreY += point.y / pointFList.size();
        }
        Map<Integer, PointF> ordered = new HashMap<>();
        for (PointF point : pointFList) {
            // Top adds 0 and bottom adds 2; left adds 0 and right adds 1. Example: (0,0), (100,0),
            // (0,80) and (100,80) have centre (50,40) and get keys 0, 1, 2 and 3. A point exactly
            // on the centre counts as bottom and right, and a later point with the same key
            // overwrites the earlier one.
            int key = (point.y < centreY ? 0 : 2) + (point.x < centreX ? 0 : 1);
            ordered.put(key, point);
        }
        return ordered;
    }

    public boolean isValidShape(Map<Integer, PointF> pointFMap) {
        // Only the count is checked; with keys from getOrderedPoints, a size of 4 means that all
        // four corners are present.
        return pointFMap.size() == 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With fewer than four corners nothing is drawn, which avoids a null from get below.
        if (points.size() != 4) {
            return;
        }
        // The order 0-1-3-2 walks the outline's edge; joining 1 to 2 would draw a diagonal.
        int[][] edges = {{0, 1}, {1, 3}, {3, 2}, {2, 0}};
        for (int[] edge : edges) {
            PointF a = points.get(edge[0]);
            PointF b = points.get(edge[1]);
            canvas.drawLine(a.x + padding, a.y + padding, b.x + padding, b.y + padding, linePaint);
        }
        for (PointF point : points.values()) {
            canvas.drawCircle(point.x + padding, point.y + padding, padding, cornerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - padding;
        float y = event.getY() - padding;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = -1;
                // Example: with padding 16, a touch must land within 48 pixels of a corner.
                float nearest = 3 * padding;
                for (Map.Entry<Integer, PointF> entry : points.entrySet()) {
                    float distance = (float) Math.hypot(entry.getValue().x - x, entry.getValue().y - y);
                    if (distance < nearest) {
                        nearest = distance;
                        dragged = entry.getKey();
                    }
                }
                // Returning false when no corner is hit leaves the gesture to the parent, and this
                // view gets no further events from it.
                return dragged != -1;
            case MotionEvent.ACTION_MOVE:
                if (dragged != -1) {
                    // Example: a view 432 wide with padding 16 gives maxX 400, so x of -5 becomes
                    // 0 and x of 410 becomes 400.
                    float maxX = getWidth() - 2 * padding;
                    float maxY = getHeight() - 2 * padding;
                    points.put(dragged, new PointF(Math.max(0, Math.min(maxX, x)), Math.max(0, Math.min(maxY, y))));
                    invalidate();
                }
                return true;
            default:
                // Up, cancel and any other action release the corner.
                dragged = -1;
                return true;
        }
    }
}
