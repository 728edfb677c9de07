package com.torvenor.in.ui.electronic_signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Signature pad. Finished strokes are painted into signBitmap, and the stroke in progress stays in
 * currentPath until the finger lifts.
 */
public class SignatureView extends View {
  
  private Bitmap signBitmap;
  private Canvas signCanvas;
  private Bitmap blankBitmap;

  // last touched position
  private float lastX;
  private float lastY;

  // the minimum movement to start drawing a new segment
  private float moveTolerance = 4;

  // the stroke width
  private float strokeWidth = 4;

  // drawing and canvas paint
  private Path currentPath = new Path();
  private Path completedPath;
  private Paint bitmapPaint;
  private Paint strokePaint;

  public SignatureView(Context context, AttributeSet attrs) {
    super(context, attrs);

    bitmapPaint = new Paint(Paint.DITHER_FLAG);

    // define paint and canvas
    strokePaint = new Paint();
    strokePaint.setAntiAlias(true);
    strokePaint.setDither(true);
    strokePaint.setColor(Color.argb(255, 0, 0, 0));
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeJoin(Paint.Join.ROUND);
    strokePaint.setStrokeCap(Paint.Cap.ROUND);
    strokePaint.setStrokeWidth(strokeWidth);

    // Ensures onDraw is called for this view.
    setWillNotDraw(false);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    // create bitmap, assign it to a canvas
    signBitmap = Bitmap.createBitmap(w, h > 0 ? h : ((View) getParent()).getHeight(), Bitmap.Config.ARGB_8888);
    // Nothing ever draws into blankBitmap, so it stays the empty reference that isBlank compares
    // against.
    blankBitmap = Bitmap.createBitmap(w, h > 0 ? h : ((View) getParent()).getHeight(), Bitmap.Config.ARGB_8888);
    // These are recreated on every size change, so a signature drawn before a resize is lost.
    signCanvas = new Canvas(signBitmap);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);


    // erase canvas
    canvas.drawColor(0, PorterDuff.Mode.OVERLAY);

    // draw existing canvas (sign)
    canvas.drawBitmap(signBitmap, 0, 0, bitmapPaint);

    // draw the current path
    canvas.drawPath(currentPath, strokePaint);
  }

  /**
   * Start a new stroke
   */
  private void startStroke(float x, float y) {
    currentPath.reset();
    currentPath.moveTo(x, y);
    lastX = x;
    lastY = y;
  }

  /**
   * Progress along an ongoing stroke
   */
  private void continueStroke(float x, float y) {

    float dx = Math.abs(x - lastX);
    float dy = Math.abs(y - lastY);
    // Moves under moveTolerance (4 px) on both axes are ignored to reduce jitter. From (10,10), a
    // touch at (12,13) adds nothing, while (15,11) adds a segment.
    if (dx >= moveTolerance || dy >= moveTolerance) {
      // Curves to the midpoint, using the previous point as the control point. From last (10,10)
      // to new (20,10), the segment ends at (15,10).
      currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
      lastX = x;
      lastY = y;
    }
  }

  /**
   * Finish a stroke. Add the stroke to the sign canvas, empty the current path
   * and save the finished path
   */
  private void endStroke() {

    // draw the stroke
    if (!currentPath.isEmpty()) {
      // Closes the gap between the last midpoint and the last accepted touch point.
      currentPath.lineTo(lastX, lastY);
      signCanvas.drawPath(currentPath, strokePaint);

      // just a dot
    } else {
      // A tap leaves only a moveTo, which isEmpty treats as empty, so a dot is drawn instead.
      signCanvas.drawPoint(lastX, lastY, strokePaint);
    }

    // A copy is kept because currentPath is reset next. setColor redraws this copy.
    completedPath = new Path(currentPath);
    currentPath.reset();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    super.onTouchEvent(event);
    float x = event.getX();
    float y = event.getY();

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // start a new stroke
        startStroke(x, y);
        invalidate();
        break;
      case MotionEvent.ACTION_MOVE:
        // continue the stroke
        continueStroke(x, y);
        invalidate();
        break;
      case MotionEvent.ACTION_UP:
        // end the stroke
        endStroke();
        invalidate();
        break;
      default:
        break;
    }

    // Returning true keeps the MOVE and UP events of the gesture coming to this view.
    return true;
  }

  /**
   * Clear the sign canvas
   */
  public void clear() {
    if (completedPath != null) {
      completedPath.reset();
    }
    // Resets every pixel to transparent, so isBlank is true again while the size is unchanged.
    signCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
    invalidate();
  }

  /**
   * Save image to byte array
   */
  public byte[] getBytes() {
    Bitmap bitmapImage = getBitmap();
    Log.d("Jordan", "Is path empty " +currentPath.isEmpty());
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, buffer);
    return buffer.toByteArray();
  }

  /**
   * Renders the parent rather than only this view, so siblings appear in the image. The parent
   * must already have a nonzero size, or createBitmap throws.
   */
  public Bitmap getBitmap() {
    // render the parent view into a new bitmap
    View tempview = (View) getParent();
    Bitmap bitmapInit = Bitmap.createBitmap(tempview.getWidth(), tempview.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmapInit);
    tempview.layout(tempview.getLeft(), tempview.getTop(), tempview.getRight(), tempview.getBottom());
    tempview.draw(canvas);
    return bitmapInit;
  }

  /**
   * Pixel comparison with the untouched bitmap, so a single stroke pixel makes this false. This
   * needs onSizeChanged to have run first.
   */
  public boolean isBlank(){
    return blankBitmap.sameAs(signBitmap);
  }

  /**
   * 0 selects black and any other value selects blue. Only the last finished stroke is redrawn in
   * the new colour.
   */
  public void setColor(int state){
    if(state == 0){
      strokePaint.setColor(Color.argb(255, 0, 0, 0));
    }else{
      strokePaint.setColor(Color.argb(255,0,0,255));
    }
    if(completedPath != null){
      if(!completedPath.isEmpty()) {
        completedPath.lineTo(lastX, lastY);
        signCanvas.drawPath(completedPath, strokePaint);
        invalidate();
      }
    }
  }

}
