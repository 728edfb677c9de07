package com.torvenor.in.ui.electronic_signature.model;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.gson.annotations.SerializedName;

/**
 * One signature box in page coordinates. The box is drawn over the page image, which fills
 * bounds inside the view; its corners (top-left, top-right, bottom-left, bottom-right, view
 * pixels) are scaled to a page pageHeight units high (the page image's own pixels), origin at the
 * page's top-left corner. The view's place (viewTop, viewBottom) and the box's handle size and
 * height come along from SignatureBoxView.toRegions; the mapping needs only the corners, bounds
 * (or, before the view is laid out, its size viewW x viewH) and pageHeight.
 */
public class SignatureCoordinates {

    @SerializedName("page")
    int pageNumber;

    @SerializedName("x1")
    int x1;

    @SerializedName("y1")
    int y1;

    @SerializedName("x2")
    int x2;

    @SerializedName("y2")
    int y2;

    public SignatureCoordinates(Rect bounds, Point[] corners, int viewTop, int viewBottom, int handleSize,
                                int boxHeight, float viewW, float viewH, int pageHeight, int pageNumber) {
        float shownHeight = bounds.height() > 0 ? bounds.height() : viewH;
        float scale = shownHeight > 0 ? pageHeight / shownHeight : 1f;
        this.pageNumber = pageNumber;
        this.x1 = Math.round((corners[0].x - bounds.left) * scale);
        this.y1 = Math.round((corners[0].y - bounds.top) * scale);
        this.x2 = Math.round((corners[3].x - bounds.left) * scale);
        this.y2 = Math.round((corners[3].y - bounds.top) * scale);
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getX1() {
        return x1;
    }

    public int getY1() {
        return y1;
    }

    public int getX2() {
        return x2;
    }

    public int getY2() {
        return y2;
    }
}
