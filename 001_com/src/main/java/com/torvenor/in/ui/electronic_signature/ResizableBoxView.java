/*
 * Shows one box with corner handle icons that the user can drag by its top-left handle or resize
 * by its bottom-right handle; touching the top-right handle asks for deletion. A touch-down
 * hit-tests the four corner points and records where inside the handle the finger landed. Each
 * later move turns the finger position into new corner points or a new boxWidth/boxHeight, then
 * calls invalidate so onDraw repaints from those fields. The MovementListener is told when a drag
 * or resize begins and when the delete handle is touched, and getPoints exposes the corner array
 * itself.
 */
package com.torvenor.in.ui.electronic_signature;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.torvenor.in.R;

public class ResizableBoxView extends View {

    /**
     * Called from onTouchEvent: onMovementStarted on a touch-down on handle 0 or 3, and
     * onDeleteButtonClick on every move or up event while handle 1 is active.
     */
    public interface MovementListener {
        void onMovementStarted();

        void onDeleteButtonClick();
    }

    Activity activity;

    private Paint paint;
    /**
     * Handle positions in the order top-left, top-right, bottom-left, bottom-right; each point is
     * the top-left of a square 2 * handleRadius wide in which that handle's icon is drawn and
     * hit-tested.
     */
    private Point[] corners;
    private int handleRadius;
    private int handleColor;
    /**
     * Index into corners of the handle under the last touch-down, or 5 when no handle was hit.
     */
    private int activeHandle;
    private boolean visible;

    /**
     * After touch-down this holds the touched corner's point, or the raw touch when no handle was
     * hit. After each move it is reset to the handle's new point, so the next move applies only
     * the new delta.
     */
    private Point dragOrigin;
    /**
     * Distance from the handle's corner point to the finger at touch-down; it is subtracted on
     * every move so the handle does not jump under the finger.
     */
    private Point dragOffset;

    /**
     * Size of the filled rectangle, which starts handleRadius inside corners[0]; resizing keeps it
     * at least minWidth by minHeight.
     */
    private int boxWidth;
    private int boxHeight;

    private int minWidth;
    private int minHeight;

    /**
     * Cleared when a drag or resize begins and set on the next up event.
     */
    private boolean wasMoved;

    private Drawable topLeftIcon;
    private Drawable topRightIcon;
    private Drawable bottomRightIcon;
    private Drawable bottomLeftIcon;

    private MovementListener movementListener;

    /**
     * Only the corner points and dragOrigin are created here; the paint, icons, activity, sizes
     * and listener are read later by onDraw and onTouchEvent.
     */
    public ResizableBoxView(Context context) {
        super(context);
        corners = new Point[]{new Point(), new Point(), new Point(), new Point()};
        dragOrigin = new Point();
    }

    public void setMovementListener(MovementListener movementListener) {
        this.movementListener = movementListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (visible) {
            // Draw the box
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(ContextCompat.getColor(activity, R.color.electronic_sign_bg));
            paint.setStrokeWidth(2);
            // The rectangle runs from the centre of handle 0 to boxWidth by boxHeight beyond it,
            // so its far corner lands on handle 3's centre while corners[3] equals corners[0] plus
            // the size; e.g. corners[0] (100,50), radius 20 and size 300x120 draw
            // (120,70)-(420,190).
            canvas.drawRect(
                    corners[0].x + handleRadius, corners[0].y + handleRadius,
                    corners[0].x + handleRadius + boxWidth, corners[0].y + handleRadius + boxHeight,
                    paint
            );

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(handleColor);
            int fromX = corners[0].x;
            int fromY = corners[0].y;
            int toX = corners[0].x + 2 * handleRadius;
            int toY = corners[0].y + 2 * handleRadius;
            int fromXRB = corners[3].x;
            int fromYRB = corners[3].y;
            int toXRB = corners[3].x + 2 * handleRadius;
            int toYRB = corners[3].y + 2 * handleRadius;
            // Each icon fills the 2 * handleRadius square whose top-left is its corner point, the
            // same square hitTestHandle checks, so a touch on a drawn icon selects that handle.
            topLeftIcon.setBounds(fromX, fromY, toX, toY);
            topRightIcon.setBounds(corners[1].x, corners[1].y, corners[1].x + 2 * handleRadius, corners[1].y + 2 * handleRadius);
            bottomLeftIcon.setBounds(corners[2].x, corners[2].y, corners[2].x + 2 * handleRadius, corners[2].y + 2 * handleRadius);
            bottomRightIcon.setBounds(fromXRB, fromYRB, toXRB, toYRB);


            // Only the top-left, top-right and bottom-right icons are painted; the bottom-left
            // icon gets bounds but is not drawn.
            topLeftIcon.draw(canvas);
            topRightIcon.draw(canvas);
            bottomRightIcon.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragOrigin.x = (int) event.getX();
                dragOrigin.y = (int) event.getY();
                activeHandle = hitTestHandle(dragOrigin.x, dragOrigin.y);
                dragOffset = computeDragOffset(dragOrigin.x, dragOrigin.y, activeHandle);

                // This leaves dragOrigin on the touched handle's corner point: a touch at (130,60)
                // on a handle at (100,50) gives offset (30,10) and origin (100,50). With no handle
                // hit the offset is zero and the origin stays at the touch.
                dragOrigin.x -= dragOffset.x;
                dragOrigin.y -= dragOffset.y;

                //start moving if user is dragging the top left or bottom right buttons
                if (activeHandle == 0 || activeHandle == 3) {
                    wasMoved = false;
                    // movementListener must be set before the user touches handle 0, 1 or 3,
                    // because it is called without a null check.
                    movementListener.onMovementStarted();
                }
                break;
            case MotionEvent.ACTION_MOVE:
            // Up is handled like a last move, so the final finger position is applied before the
            // gesture ends.
            case MotionEvent.ACTION_UP:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    wasMoved = true;
                }
                // Dragging handle 0 shifts all four corners by finger x minus dragOrigin minus
                // dragOffset; e.g. corner at 100, offset 30 and finger at 150 give +20. Each step
                // is capped by the room left before the right edge, less boxWidth for left-side
                // corners. It is floored at 0 for left-side corners and at boxWidth for right-side
                // ones, and the y steps use getHeight and boxHeight the same way.
                if (activeHandle == 0) {
                    corners[0].x = Math.max(corners[0].x + (int) Math.min(
                            Math.floor(event.getX() - dragOrigin.x - dragOffset.x),
                            Math.floor(getWidth() - corners[0].x - 2 * handleRadius - boxWidth)
                    ), 0);
                    corners[1].x = Math.max(corners[1].x + (int) Math.min(
                            Math.floor(event.getX() - dragOrigin.x - dragOffset.x),
                            Math.floor(getWidth() - corners[1].x - 2 * handleRadius)
                    ), boxWidth);
                    corners[2].x = Math.max(corners[2].x + (int) Math.min(
                            Math.floor(event.getX() - dragOrigin.x - dragOffset.x),
                            Math.floor(getWidth() - corners[2].x - 2 * handleRadius - boxWidth)
                    ), 0);
                    corners[3].x = Math.max(corners[3].x + (int) Math.min(
                            Math.floor(event.getX() - dragOrigin.x - dragOffset.x),
                            Math.floor(getWidth() - corners[3].x - 2 * handleRadius)
                    ), boxWidth);
                    corners[0].y = Math.max(corners[0].y + (int) Math.min(
                            Math.floor(event.getY() - dragOrigin.y - dragOffset.y),
                            Math.floor(getHeight() - corners[0].y - 2 * handleRadius - boxHeight)
                    ), 0);
                    corners[1].y = Math.max(corners[1].y + (int) Math.min(
                            Math.floor(event.getY() - dragOrigin.y - dragOffset.y),
                            Math.floor(getHeight() - corners[1].y - 2 * handleRadius - boxHeight)
                    ), 0);
                    corners[2].y = Math.max(corners[2].y + (int) Math.min(
                            Math.floor(event.getY() - dragOrigin.y - dragOffset.y),
                            Math.floor(getHeight() - corners[2].y - 2 * handleRadius)
                    ), boxHeight);
                    corners[3].y = Math.max(corners[3].y + (int) Math.min(
                            Math.floor(event.getY() - dragOrigin.y - dragOffset.y),
                            Math.floor(getHeight() - corners[3].y - 2 * handleRadius)
                    ), boxHeight);
                    // Re-anchoring to the new corner makes the next event's delta count from here
                    // rather than from the touch-down point.
                    dragOrigin.x = corners[0].x;
                    dragOrigin.y = corners[0].y;
                    invalidate();
                }
                // This fires once per move or up event for as long as the gesture stays on handle
                // 1.
                if (activeHandle == 1) {
                    movementListener.onDeleteButtonClick();
                }
                if (activeHandle == 3) {
                    // The new width is the smaller of two candidates, one grown by the horizontal
                    // and one by the vertical finger delta, each raised to minWidth and capped so
                    // handle 3 stays inside the right and bottom edges. E.g. width 200 with the
                    // finger 30 right and 10 down of the handle, caps not reached, gives min(230,
                    // 210) = 210.
                    boxWidth = Math.min(
                            Math.min(
                                    Math.min(
                                            Math.max(
                                                    minWidth,
                                                    (int) (boxWidth + Math.floor(event.getX()) - dragOrigin.x - dragOffset.x)
                                            ),
                                            boxWidth + (getWidth() - corners[3].x - 2 * handleRadius)
                                    ),
                                    boxWidth + (getHeight() - corners[3].y - 2 * handleRadius)
                            ),
                            Math.min(
                                    Math.min(
                                            Math.max(
                                                    minWidth,
                                                    (int) (boxWidth + Math.floor(event.getY()) - dragOrigin.y - dragOffset.y)
                                            ),
                                            boxWidth + (getHeight() - corners[3].y - 2 * handleRadius)
                                    ),
                                    boxWidth + (getWidth() - corners[3].x - 2 * handleRadius)
                            )
                    );
                    // Height grows by the vertical finger delta only, raised to minHeight and
                    // capped by the room right of and below handle 3; e.g. height 120 dragged 25
                    // down becomes 145.
                    boxHeight = Math.min(
                            Math.min(
                                    Math.min(
                                            Math.max(
                                                    minHeight,
                                                    (int) (boxHeight + Math.floor(event.getY()) - dragOrigin.y - dragOffset.y)
                                            ),
                                            boxHeight + (getWidth() - corners[3].x - 2 * handleRadius)
                                    ),
                                    boxHeight + (getHeight() - corners[3].y - 2 * handleRadius)
                            ),
                            Math.min(
                                    Math.min(
                                            Math.max(
                                                    minHeight,
                                                    (int) (boxHeight + Math.floor(event.getY()) - dragOrigin.y - dragOffset.y)
                                            ),
                                            boxHeight + (getHeight() - corners[3].y - 2 * handleRadius)
                                    ),
                                    boxHeight + (getWidth() - corners[3].x - 2 * handleRadius)
                            )
                    );
                }
                // The other handles are rebuilt from corners[0] plus the new size, and dragOrigin
                // moves to handle 3's new point so the next move measures from there.
                if (activeHandle == 3) {
                    corners[1].x = corners[0].x + boxWidth;
                    corners[3].x = corners[0].x + boxWidth;
                    corners[3].y = corners[0].y + boxHeight;
                    corners[2].y = corners[0].y + boxHeight;
                    dragOrigin.x = corners[3].x;
                    corners[2].y = corners[0].y + boxHeight;
                    corners[3].y = corners[0].y + boxHeight;
                    corners[3].x = corners[0].x + boxWidth;
                    corners[1].x = corners[0].x + boxWidth;
                    dragOrigin.y = corners[3].y;
                    invalidate();
                }
                break;
        }

        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Returns the first corner whose square, 2 * handleRadius wide to the right of and below the
     * point, holds the touch, edges included; e.g. radius 20 and corner (100,50) hit from (100,50)
     * to (140,90). Returns 5 when no corner matches.
     */
    private int hitTestHandle(float touchX, float touchY) {
        for (int i = 0; i < corners.length; ++i) {
            float deltaX = touchX - corners[i].x;
            float deltaY = touchY - corners[i].y;

            if (deltaX <= handleRadius * 2 && deltaX >= 0f
                    && deltaY <= handleRadius * 2 && deltaY >= 0f) {
                return i;
            }
        }

        return 5;
    }

    private Point computeDragOffset(int touchX, int touchY, int activeHandle) {
        Point dragOffset = new Point();

        // If the user selected a corner, set the drag offset relative to that corner
        // Otherwise, we set the drag offset to (0, 0)
        if (activeHandle == 5) {
            dragOffset.x = 0;
            dragOffset.y = 0;
        } else {
            // activeHandle here is 0 to 3, since hitTestHandle returns only those or 5.
            dragOffset.x = touchX - corners[activeHandle].x;
            dragOffset.y = touchY - corners[activeHandle].y;
        }

        return dragOffset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns the live array, so a caller's changes move the handles on the next draw and touch.
     */
    public Point[] getPoints() {
        return corners;
    }

}
