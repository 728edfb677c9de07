package com.torvenor.in.ui.electronic_signature;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

/**
 * Movable, resizable signature box. The hit rectangles put the move handle at corners[0]
 * (top-left), delete at corners[1] (top-right) and expand at corners[3] (bottom-right).
 */
public class SignatureOverlay {
  
  // Parameters for the corners of the overlay sign image  
  private Point[] corners;
  private Point[] savedCorners;

  // Minimum width and height of the overlay sign  
  private int minWidth = 350;
  private int minHeight = 150;
  
  // Width and height of the handles for user interactions  
  private int handleSize = 30;
  
  // The width and height of the overlay sign
  private int width = 350;
  private int height = 150;
  private int savedWidth;
  private int savedHeight;

  // Icons and their rectangular sizes for resizing  
  Drawable moveIcon;
  Drawable expandIcon;
  Drawable deleteIcon;
  // Hit rectangles for the move, resize, and delete buttons  
  private RectBounds moveBounds;
  private RectBounds expandBounds;
  private RectBounds deleteBounds;
  
  
  /**
   * This constructor leaves the hit rectangles null, so the icon setters and hitTest need the
   * Point[] constructor.
   */
  public SignatureOverlay() {
    initPoints();
  }
  
  /**
   * Copies coordinates instead of keeping the caller's Points, so later changes to the argument do
   * not move the overlay. Needs at least four points.
   */
  public SignatureOverlay(Point[] points) {
    initPoints();
    
    moveBounds = new RectBounds();
    expandBounds = new RectBounds();
    deleteBounds = new RectBounds();
    
    corners[0].x = points[0].x;
    corners[0].y = points[0].y;
    corners[1].x = points[1].x;
    corners[1].y = points[1].y;
    corners[2].x = points[2].x;
    corners[2].y = points[2].y;
    corners[3].x = points[3].x;
    corners[3].y = points[3].y;
  }

  /**
   * Each slot gets its own Point, so the copies in saveState and setCorners move values, not
   * references.
   */
  private void initPoints() {
    corners = new Point[4];
    corners[0] = new Point();
    corners[1] = new Point();
    corners[2] = new Point();
    corners[3] = new Point();

    savedCorners = new Point[4];
    savedCorners[0] = new Point();
    savedCorners[1] = new Point();
    savedCorners[2] = new Point();
    savedCorners[3] = new Point();
  }
  
  /**
   * Returns the points of corners of the signature.
   */
  public Point[] getCorners() {
    return corners;
  }
  
  /**
   * Sets the icon for moving signature.
   */
  public void setMoveIcon(Drawable icon) {
    // newDrawable gives this overlay its own Drawable, so setBounds here does not resize the icon
    // where else it is used.
    moveIcon = icon.getConstantState().newDrawable();
    updateMoveBounds();
  }
  
  /**
   * Updates the sizes of the move buttons.
   */
  public void updateMoveBounds() {
    // The handle is a square of handleSize * 2 (60 px). A corner at (100,200) gives x 100..160 and
    // y 200..260.
    int left = corners[0].x;
    int top = corners[0].y;
    int right = corners[0].x + handleSize * 2;
    int bottom = corners[0].y + handleSize * 2;

    // Update the move bounds.  
    this.moveBounds.left = left;
    this.moveBounds.top = top;
    this.moveBounds.right = right;
    this.moveBounds.bottom = bottom;

    // Update the move icon size.  
    moveIcon.setBounds(left, top, right, bottom);
  }

  /**
   * Sets expand icon for signature.
   */
  public void setExpandIcon(Drawable icon) {
    expandIcon = icon.getConstantState().newDrawable();
    updateExpandBounds();
  }
  
  /**
   * Updates the correct sizes and corners for the expand buttons on the signature.
   */
  public void updateExpandBounds() {
    // The square ends at the bottom-right corner and extends 60 px up and left from it.
    int left = corners[3].x - handleSize * 2;
    int top = corners[3].y - handleSize * 2;
    int right = corners[3].x;
    int bottom = corners[3].y;
    
    // Update the expand bounds.  
    this.expandBounds.left = left;
    this.expandBounds.top = top;
    this.expandBounds.right = right;
    this.expandBounds.bottom = bottom;
    
    // Update the expand icon sizes.  
    expandIcon.setBounds(left, top, right, bottom);
  }
  
  /**
   * Sets the delete icon for the signature.
   */
  public void setDeleteIcon(Drawable icon) {
    deleteIcon = icon.getConstantState().newDrawable();
    updateDeleteBounds();
  }

  /**
   * Updates the correct sizes and corner points of the delete button.
   */
  public void updateDeleteBounds() {
    // The square's right edge is corners[1].x and its top is corners[0].y, so it sits in the
    // top-right corner.
    int left = corners[1].x - handleSize * 2;
    int top = corners[0].y;
    int right = corners[1].x;
    int bottom = corners[0].y + handleSize * 2;
      
    // Update the delete bounds.  
    this.deleteBounds.left = left;
    this.deleteBounds.top = top;
    this.deleteBounds.right = right;
    this.deleteBounds.bottom = bottom;
    
    // Update the delete icon position.  
    deleteIcon.setBounds(left, top, right, bottom);
  }
  
  /**
   * Checks which touch action is done on the signature.
   */
  public TouchMode hitTest(int x, int y) {
    // Handles are checked in move, expand, delete order, so where squares overlap on a small box
    // the earlier handle wins.
    if (moveBounds.contains(x, y)) {
      return TouchMode.MOVE;
    }
    if (expandBounds.contains(x, y)) {
      return TouchMode.EXPAND;
    }
    if (deleteBounds.contains(x, y)) {
      return TouchMode.DELETE;
    }
    
    return TouchMode.NONE;
  }
  
  /**
   * Sets corner points from user selections.
   */
  public void setCorners(Point[] corners) {
    // Only values are copied, and the hit rectangles are not refreshed here. Call the
    // update*Bounds methods afterwards.
    this.corners[0].x = corners[0].x;
    this.corners[1].x = corners[1].x;
    this.corners[2].x = corners[2].x;
    this.corners[3].x = corners[3].x;
    
    this.corners[0].y = corners[0].y;
    this.corners[1].y = corners[1].y;
    this.corners[2].y = corners[2].y;
    this.corners[3].y = corners[3].y;
  }

  /**
   * Returns the corners and where the signature can be placed.
   */
  public Point[] clampMove(int touchX, int touchY, int originX,
                           int originY, int dragOffsetX, int dragOffsetY, int maxWidth, int maxHeight) {
    
    // Returns new points and leaves this.corners untouched. The caller applies them through
    // setCorners.
    Point[] corners = new Point[4];
    corners[0] = new Point();
    corners[1] = new Point();
    corners[2] = new Point();
    corners[3] = new Point();
    
    // The shift is the drag distance, capped so the box plus one handle stays within maxWidth.
    // With maxWidth 1000, corner x 500 and width 350, the cap is 1000 - 500 - 60 - 350 = 90.
    int dx = (int) Math.min(
        Math.floor(touchX - originX - dragOffsetX), 
        Math.floor(maxWidth - this.corners[0].x - handleSize * 2 - this.width));
    corners[0].x = Math.max(this.corners[0].x + dx, 0);
    dx = (int) Math.min(
        Math.floor(touchX - originX - dragOffsetX), 
        Math.floor(maxWidth - this.corners[1].x - handleSize * 2));
    // Right-side corners cannot go below width, which keeps the box from passing the left edge.
    corners[1].x = Math.max(this.corners[1].x + dx, this.width);
    dx = (int) Math.min(
        Math.floor(touchX - originX - dragOffsetX), 
        Math.floor(maxWidth - this.corners[2].x - handleSize * 2 - this.width));
    corners[2].x = Math.max(this.corners[2].x + dx, 0);
    dx = (int) Math.min(
        Math.floor(touchX - originX - dragOffsetX), 
        Math.floor(maxWidth - this.corners[3].x - handleSize * 2));
    corners[3].x = Math.max(this.corners[3].x + dx, this.width);
    
    int dy = (int) Math.min(
        Math.floor(touchY - originY - dragOffsetY), 
        Math.floor(maxHeight - this.corners[0].y - handleSize * 2 - this.height));
    corners[0].y = Math.max(this.corners[0].y + dy, 0);
    dy = (int) Math.min(
        Math.floor(touchY - originY - dragOffsetY), 
        Math.floor(maxHeight - this.corners[1].y - handleSize * 2 - this.height));
    corners[1].y = Math.max(this.corners[1].y + dy, 0);
    dy = (int) Math.min(
        Math.floor(touchY - originY - dragOffsetY), 
        Math.floor(maxHeight - this.corners[2].y - handleSize * 2));
    // Bottom corners cannot go above height, which keeps the box from passing the top edge.
    corners[2].y = Math.max(this.corners[2].y + dy, this.height);
    dy = (int) Math.min(
        Math.floor(touchY - originY - dragOffsetY), 
        Math.floor(maxHeight - this.corners[3].y - handleSize * 2));
    corners[3].y = Math.max(this.corners[3].y + dy, this.height);
    
    return corners;
  }

  /**
   * Calculates the corners of the signature in case of resize.
   */
  public Point[] clampResize(int touchX, int touchY, int originX,
                             int originY, int dragOffsetX, int dragOffsetY,
                             int maxWidth, int maxHeight) {
    
    Point[] corners = new Point[4];
    corners[0] = new Point();
    corners[1] = new Point();
    corners[2] = new Point();
    corners[3] = new Point();
    
    // Resizing keeps the top-left corner fixed and grows the box toward the bottom-right.
    corners[0].x = this.corners[0].x;
    corners[0].y = this.corners[0].y;

    // The dragged size is at least minWidth (350), and is capped so the bottom-right corner plus a
    // handle stays inside maxWidth and maxHeight.
    int delta = Math.min(
        Math.min(
            Math.max(minWidth, (int) (this.width + Math.floor(touchX - originX - dragOffsetX))), 
            this.width + (maxWidth - this.corners[3].x - handleSize * 2)), this.width + (maxHeight - this.corners[3].y - handleSize * 2));
    // Unlike clampMove, this writes the width field directly. restoreState is the only way back.
    width = Math.min(delta, Math.min(
        Math.min(
            Math.max(minWidth, (int) (this.width + Math.floor(touchY - originY - dragOffsetY))), 
            this.width + (maxHeight - this.corners[3].y - handleSize * 2)), this.width + (maxWidth - this.corners[3].x - handleSize * 2)));
    // Height has the same floor rule, using minHeight (150).
    height = Math.min(Math.min(Math.min(
            Math.max(minHeight, (int) (this.height + Math.floor(touchY - originY - dragOffsetY))), 
            this.height + (maxWidth - this.corners[3].x - handleSize * 2)), this.height + (maxHeight - this.corners[3].y - handleSize * 2)),
        Math.min(Math.min(Math.max(minHeight, (int) (this.height + Math.floor(touchY - originY - dragOffsetY))),
                this.height + (maxHeight - this.corners[3].y - handleSize * 2)), width + (maxWidth - this.corners[3].x - handleSize * 2)));
    
    // The returned corners use the width and height computed just above.
    corners[1].y = this.corners[0].y;
    corners[2].x = this.corners[0].x;
    corners[2].y = this.corners[0].y + this.height;
    corners[3].y = this.corners[0].y + this.height;
    corners[3].x = this.corners[0].x + this.width;
    corners[1].x = this.corners[0].x + this.width;
    
    return corners;
  }
  
  /**
   * Returns the handle size of signature
   */
  public int getHandleSize() {
    return this.handleSize;
  }
  
  /**
   * Returns the height of the signature.
   */
  public int getHeight() {
    return this.height;
  }
  
  /**
   * Saves the state of the current overlay.
   */
  public void saveState() {
    // Snapshot for restoreState. Values are copied into separate Points.
    this.savedCorners[0].x = this.corners[0].x;
    this.savedCorners[0].y = this.corners[0].y;
    this.savedCorners[1].x = this.corners[1].x;
    this.savedCorners[1].y = this.corners[1].y;
    this.savedCorners[2].x = this.corners[2].x;
    this.savedCorners[2].y = this.corners[2].y;
    this.savedCorners[3].x = this.corners[3].x;
    this.savedCorners[3].y = this.corners[3].y;
    
    this.savedWidth = this.width;
    this.savedHeight = this.height;
  }
  
  /**
   * Restores the signature state to the original one.
   */
  public void restoreState() {
    this.corners[0].x = this.savedCorners[0].x;
    this.corners[0].y = this.savedCorners[0].y;
    this.corners[1].x = this.savedCorners[1].x;
    this.corners[1].y = this.savedCorners[1].y;
    this.corners[2].x = this.savedCorners[2].x;
    this.corners[2].y = this.savedCorners[2].y;
    this.corners[3].x = this.savedCorners[3].x;
    this.corners[3].y = this.savedCorners[3].y;
    
    this.width = this.savedWidth;
    this.height = this.savedHeight;
    
    // Refreshing all three hit rectangles requires that all three icons have been set.
    updateMoveBounds();
    updateExpandBounds();
    updateDeleteBounds();
  }
}
