/*
 * Holds up to three signature boxes (SignatureOverlay instances) over a page, each a filled
 * rectangle with move, resize and delete icons. addBox picks a 350 by 150 spot with
 * getAvailablePoints. Touches go through findBoxAt and the overlay's hitTest to set a TouchMode
 * for the gesture. A move or resize saves the box's state at touch-down, applies clamped corners
 * on each move, and on release rolls the box back if any two boxes overlap. toRegions turns the
 * boxes into SignatureCoordinates for their page.
 */
package com.torvenor.in.ui.electronic_signature;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.torvenor.in.R;
import com.torvenor.in.ui.electronic_signature.model.SignatureCoordinates;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to draw and manage signature boxes.
 */
public class SignatureBoxView extends View {

    /**
     * Set only at the end of init; until then onDraw draws nothing.
     */
    private boolean initialized = false;

    private Context context;
    private Paint paint;
    private Activity activity;

    private Drawable moveIcon;
    private Drawable resizeIcon;
    private Drawable deleteIcon;
    /**
     * Box under the last touch-down, or null when that touch hit none; moves, resizes and deletes
     * act on it.
     */
    private SignatureOverlay selectedBox;


    /**
     * Anchor handed to the overlay's clamp methods: the touch point at touch-down, then the box's
     * top-left after each move or its bottom-right after each resize.
     */
    private Point touchPoint;
    private Point origin;

    private int borderColor;

    private int horizontalMargin = 0;
    private int verticalMargin = 0;

    /**
     * Set by setViewSize and read by getAvailablePoints to judge room beside an existing box;
     * while both are 0, every "room" test against them fails.
     */
    private float viewWidth = 0;
    private float viewHeight = 0;

    List<SignatureOverlay> boxes = new ArrayList<>();

    /**
     * Grows by 300 per added box and shrinks by 300 per delete; nothing else in this class reads
     * it.
     */
    private int nextBoxOffset = 0;

    /**
     * Replaced only when a touch-down lands on a box, so a touch outside every box keeps the
     * previous gesture's mode while selectedBox is null.
     */
    private TouchMode touchMode = TouchMode.NONE;

    /**
     * Create a new SignatureBoxView
     *
     * @param context
     */
    public SignatureBoxView(Context context, Activity activity, int editPaneWidth, int editPaneHeight) {
        super(context);
        this.context = context;
        this.activity = activity;
        // setMargins must run before init, because init copies the margins into the layout params
        // once; later setMargins calls change only the fields.
        setMargins(editPaneWidth, editPaneHeight);
        init(null);
    }

    public void setMargins(int width, int height) {
        horizontalMargin = width;
        verticalMargin = height;
    }

    public void setViewSize(float width, float height) {
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * Initialize the views and class. Pass null to attrs to use default value.
     *
     * @param attrs
     */
    private void init(AttributeSet attrs) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The view fills its parent less horizontalMargin on the left and right and verticalMargin
        // on the top and bottom.
        params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);


        setLayoutParams(params);

        touchPoint = new Point();
        origin = new Point();

        // With null attrs and no default style, values come from the theme or from the fallback
        // below, and the array is recycled once read.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.IconCropView,
                0,
                0
        );

        //init paint and colors
        paint = new Paint();
        // One paint fills every box with the same colour resource.
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(ContextCompat.getColor(activity, R.color.electronic_sign_bg));
        paint.setStrokeWidth(2);

        borderColor = a.getColor(
                R.styleable.IconCropView_iconCropOutlineColor,
                Color.parseColor("#00000088")
        );


        a.recycle();

        //load icons
        moveIcon = ContextCompat.getDrawable(context, R.drawable.ic_drag_move);
        // These Drawable instances are handed to every box by addBox, not copied per box.
        resizeIcon = ContextCompat.getDrawable(context, R.drawable.ic_resize_button);
        deleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_hovering_delete);

        initialized = true;
    }

    /**
     * A fourth box is refused with a toast. The new box is drawn at once and checked for overlap
     * about a second later on the calling thread's looper, which only shows a toast and leaves the
     * box in place.
     */
    public void addBox() {

        if (boxes.size() < 3) {

            Point[] points = getAvailablePoints();

            if (points == null) return;
            SignatureOverlay box = new SignatureOverlay(getAvailablePoints());
            box.setMoveIcon(moveIcon);
            box.setExpandIcon(resizeIcon);
            box.setDeleteIcon(deleteIcon);

            boxes.add(box);
            nextBoxOffset += 300;

            invalidate();


            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    validateBoxes();
                }
            }, 1000);
        } else {
            Toast.makeText(activity, "More than 3 signature boxed not allowed", Toast.LENGTH_SHORT).show();
        }
    }

    private Point[] getAvailablePoints() {

        // Corner order matches the overlays: top-left, top-right, bottom-left, bottom-right. The
        // default spot (50,150)-(400,300) is kept when no box exists or when it overlaps none.
        Point[] willPoints = new Point[]{new Point(), new Point(), new Point(), new Point()};

        willPoints[0].x = 50;
        willPoints[0].y = 150;

        willPoints[1].x = willPoints[0].x + 350;
        willPoints[1].y = willPoints[0].y;

        willPoints[2].x = willPoints[0].x;
        willPoints[2].y = willPoints[0].y + 150;

        willPoints[3].x = willPoints[0].x + 350;
        willPoints[3].y = willPoints[0].y + 150;

        if (boxes == null || boxes.isEmpty()) return willPoints;
        if (!overlapsExistingBoxes(willPoints)) {
            return willPoints;
        }

        List<Point[]> points = new ArrayList<>();
        for (SignatureOverlay overlay : boxes) {
            points.add(overlay.getCorners());
        }

        // With one box, the new top-left goes 100 px right of it if its right edge plus 450 is
        // under viewWidth, else 450 px left of its left edge; y is chosen the same way below or
        // above. E.g. (50,150)-(400,300) in a 1080 by 1500 view gives (500,400).
        if (points.size() == 1) {
            Point[] existing = points.get(0);
            int x = 0, y = 0;
            x = existing[1].x + 450 < viewWidth ? existing[1].x + 100
                    : existing[0].x - 100 - 350;
            y = existing[2].y + 250 < viewHeight ? existing[2].y + 100
                    : existing[0].y - 100 - 150;
            willPoints[0].x = x;
            willPoints[0].y = y;

            willPoints[1].x = willPoints[0].x + 350;
            willPoints[1].y = willPoints[0].y;

            willPoints[2].x = willPoints[0].x;
            willPoints[2].y = willPoints[0].y + 150;

            willPoints[3].x = willPoints[0].x + 350;
            willPoints[3].y = willPoints[0].y + 150;

            return willPoints;

        }

        // getAvailablePoints is called only from addBox with fewer than three boxes, so at most
        // these two boxes exist here.
        Point[] existing1 = points.get(0);
        Point[] existing2 = points.get(1);

        // When either of the first box's top or bottom edges lies within the second box's vertical
        // span, the new box goes below the first box if its bottom plus 250 is under viewHeight.
        // Otherwise the later tests try above it, below the second box, then above the second box,
        // and the first to pass wins. If none passes, x stays at the first box's left edge and y
        // at 0.
        if ((existing1[0].y >= existing2[0].y && existing1[0].y <= existing2[2].y)
                || (existing1[2].y >= existing2[0].y && existing1[2].y <= existing2[2].y)) {
            int x = existing1[0].x, y = 0;
            if (existing1[2].y + 250 < viewHeight) {
                x = existing1[0].x;
                y = existing1[2].y + 100;
            } else if (existing1[2].y - 250 < viewHeight) {
                x = existing1[0].x;
                y = existing1[0].y - 100 - 150;
            } else if (existing2[2].y + 250 < viewHeight) {
                x = existing2[0].x;
                y = existing2[2].y + 100;
            } else if (existing1[2].y - 250 < viewHeight) {
                x = existing2[0].x;
                y = existing2[0].y - 100 - 150;
            }
            willPoints[0].x = x;
            willPoints[0].y = y;

            willPoints[1].x = willPoints[0].x + 350;
            willPoints[1].y = willPoints[0].y;

            willPoints[2].x = willPoints[0].x;
            willPoints[2].y = willPoints[0].y + 150;

            willPoints[3].x = willPoints[0].x + 350;
            willPoints[3].y = willPoints[0].y + 150;

            return willPoints;
        } else if ((existing1[1].x >= existing2[0].x && existing1[1].x <= existing2[1].x)
                || (existing1[0].x >= existing2[0].x && existing1[0].x <= existing2[1].x)) {

            int x = 0, y = existing1[0].y;
            if (existing1[1].x + 450 < viewWidth) {
                x = existing1[1].x + 100;
                y = existing1[0].y;
            } else if (existing1[2].x - 450 > 0) {
                x = existing1[0].x - 100 - 350;
                y = existing1[0].y;
            } else if (existing2[1].x + 450 < viewWidth) {
                x = existing2[1].x + 100;
                y = existing2[0].y;
            } else if (existing2[0].x - 450 > 0) {
                x = existing2[0].x - 100 - 350;
                y = existing2[0].y;
            }
            willPoints[0].x = x;
            willPoints[0].y = y;

            willPoints[1].x = willPoints[0].x + 350;
            willPoints[1].y = willPoints[0].y;

            willPoints[2].x = willPoints[0].x;
            willPoints[2].y = willPoints[0].y + 150;

            willPoints[3].x = willPoints[0].x + 350;
            willPoints[3].y = willPoints[0].y + 150;

            return willPoints;
        }



        // With neither span overlapping, the placement falls back to the same vertical tests as
        // the first branch.
        int x = existing1[0].x, y = 0;
        if (existing1[2].y + 250 < viewHeight) {
            x = existing1[0].x;
            y = existing1[2].y + 100;
        } else if (existing1[2].y - 250 < viewHeight) {
            x = existing1[0].x;
            y = existing1[0].y - 100 - 150;
        } else if (existing2[2].y + 250 < viewHeight) {
            x = existing2[0].x;
            y = existing2[2].y + 100;
        } else if (existing1[2].y - 250 < viewHeight) {
            x = existing2[0].x;
            y = existing2[0].y - 100 - 150;
        }
        willPoints[0].x = x;
        willPoints[0].y = y;

        willPoints[1].x = willPoints[0].x + 350;
        willPoints[1].y = willPoints[0].y;

        willPoints[2].x = willPoints[0].x;
        willPoints[2].y = willPoints[0].y + 150;

        willPoints[3].x = willPoints[0].x + 350;
        willPoints[3].y = willPoints[0].y + 150;

        return willPoints;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!initialized) return;
        if (boxes.isEmpty()) return;
        for (SignatureOverlay box : boxes) {
            drawBox(canvas, box);
        }
    }

    private void drawBox(Canvas canvas, SignatureOverlay box) {

        // The rectangle runs from corner 0 to corner 3, and the icons draw with whatever bounds
        // the overlay last set, so corner changes must be followed by the update*Bounds calls.
        Point[] points = box.getCorners();
        //draw box
        canvas.drawRect(points[0].x, points[0].y, points[3].x, points[3].y, paint);

        //draw buttons
        box.moveIcon.draw(canvas);
        box.expandIcon.draw(canvas);
        box.deleteIcon.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Each box is compared with every other, stopping at the first overlap with a toast and false;
     * fewer than two boxes always give true.
     */
    private boolean validateBoxes() {
        List<Point[]> points = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            SignatureOverlay overlay = boxes.get(i);
            if(overlapsOthers(overlay)) {
                Toast.makeText(context,"Overlap detected",Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Overlap uses inclusive edges, x spans from corners 0 and 1 and y spans from corners 0 and 2,
     * so boxes that only touch count; e.g. one ending at x 400 and one starting at 400 with
     * overlapping rows. The box itself is skipped by identity.
     */
    private boolean overlapsOthers(SignatureOverlay overlay) {
        Point[] points = overlay.getCorners();
        for (SignatureOverlay box : boxes) {
            if(box == overlay) continue;
            Point[] other = box.getCorners();
            if (points[1].x >= other[0].x && (other[1].x >= points[0].x)) {
                if (points[2].y >= other[0].y && other[2].y >= points[0].y)
                    return true;
            }
        }
        return false;
    }

    /**
     * Tests a new box's place against every box, the last one touched (still selectedBox) too.
     */
    private boolean overlapsExistingBoxes(Point[] points) {
        for (SignatureOverlay box : boxes) {
            Point[] other = box.getCorners();
            if (points[1].x >= other[0].x && (other[1].x >= points[0].x)) {
                if (points[2].y >= other[0].y && other[2].y >= points[0].y)
                    return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchPoint.x = (int) event.getX();
                touchPoint.y = (int) event.getY();
                selectedBox = findBoxAt(touchPoint.x, touchPoint.y);
                beginGesture(touchPoint.x, touchPoint.y);
                break;

            // A delete happens on the first move event of a gesture that began on the delete icon;
            // a tap released without moving deletes nothing.
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TouchMode.MOVE) {
                    moveBox((int) event.getX(), (int) event.getY());
                } else if (touchMode == TouchMode.EXPAND) {
                    resizeBox((int) event.getX(), (int) event.getY());
                } else if (touchMode == TouchMode.DELETE) {
                    deleteSelected();
                }
                break;

            case MotionEvent.ACTION_UP:
                // A move or resize that leaves any two boxes overlapping is undone by restoring
                // the state saved at touch-down, so the box returns to where the gesture began.
                if (touchMode == TouchMode.MOVE || touchMode == TouchMode.EXPAND) {
                    if(!validateBoxes()) {
                        if(selectedBox != null) {
                            selectedBox.restoreState();
                            invalidate();
                        }

                    }
                }
                break;
        }

        return true;
    }

    private void moveBox(int touchX, int touchY) {
        if (selectedBox != null) {
            // The overlay gets the new touch, the anchor and the view's rectangle
            // 0,0,getWidth(),getHeight(); the anchor then becomes the box's new top-left for the
            // next event.
            Point[] corners = selectedBox.clampMove(
                    touchX, touchY, touchPoint.x, touchPoint.y,
                    0, 0, getWidth(), getHeight()
            );

            selectedBox.setCorners(corners);
            touchPoint.x = selectedBox.getCorners()[0].x;
            touchPoint.y = selectedBox.getCorners()[0].y;
            selectedBox.updateMoveBounds();
            selectedBox.updateExpandBounds();
            selectedBox.updateDeleteBounds();

            invalidate();
        }
    }

    /**
     * Works like moveBox, but the anchor follows the bottom-right corner, the one the resize
     * drags.
     */
    private void resizeBox(int touchX, int touchY) {
        if (selectedBox != null) {
            Point[] corners = selectedBox.clampResize(
                    touchX, touchY, touchPoint.x, touchPoint.y,
                    0, 0, getWidth(), getHeight()
            );

            selectedBox.setCorners(corners);
            touchPoint.x = selectedBox.getCorners()[3].x;
            touchPoint.y = selectedBox.getCorners()[3].y;

            selectedBox.updateExpandBounds();
            selectedBox.updateMoveBounds();
            selectedBox.updateDeleteBounds();

            invalidate();
        }
    }

    private void deleteSelected() {
        if (boxes.size() > 0) {
            boxes.remove(selectedBox);
            // Clearing the selection means later move events in the same gesture find no box to
            // act on.
            selectedBox = null;

            nextBoxOffset -= 300;

            invalidate();
        }
    }

    /**
     * Check to see whether there is a signature box at the specified coordinates. If there is
     * one, return it, otherwise return null;
     *
     * @param touchX
     * @param touchY
     * @return The SignatureOverlay, if one exists at the given coordinates. Otherwise null.
     */
    private SignatureOverlay findBoxAt(int touchX, int touchY) {
        for (SignatureOverlay box : boxes) {
            Point[] corners = box.getCorners();
            // Only points strictly inside count, so a touch exactly on an edge returns null; where
            // boxes overlap, the earliest added box wins.
            if (touchX > corners[0].x && touchX < corners[1].x
                    && touchY > corners[0].y && touchY < corners[2].y) {
                return box;
            }
        }
        return null;
    }

    private void beginGesture(int x, int y) {
        if (selectedBox != null) {
            // The touched box reports which part was hit; a move or resize snapshots its state
            // first through deselect, so a rejected gesture can be rolled back on release.
            touchMode = selectedBox.hitTest(x, y);

            if (touchMode == TouchMode.MOVE || touchMode == TouchMode.EXPAND) {
                deselect();
            }
        }
    }

    /**
     * Builds one SignatureCoordinates per box in list order from the page bounds, the box corners,
     * this view's top and bottom, the box's handle size and height, and the page data; the
     * viewWidth and viewHeight passed in are used, not the fields set by setViewSize.
     */
    public List<SignatureCoordinates> toRegions(Rect bounds, float viewWidth, float viewHeight, final int pageHeight, final int pageNumber) {

        List<SignatureCoordinates> regions = new ArrayList<>();

        for (SignatureOverlay box : boxes) {
            Point[] corners = box.getCorners();

            SignatureCoordinates regionBounds = new SignatureCoordinates(bounds, corners, getTop(), getBottom(), box.getHandleSize(), box.getHeight(), viewWidth, viewHeight, pageHeight, pageNumber);
            regions.add(regionBounds);
        }

        return regions;
    }

    /**
     * Finish editing a Signature Box. Will save the state as well.
     */
    public void deselect() {
        // selectedBox must be non-null here; beginGesture calls this only after a box was found.
        selectedBox.saveState();
    }
}
