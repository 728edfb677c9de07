/*
 * Rectangle used for hit tests, where contains counts points lying on any edge as inside.
 */
package com.torvenor.in.ui.electronic_signature;

public class RectBounds {
  int left;
  int top;
  int right;
  int bottom;
  
  public boolean contains(int x, int y) {
    return x >= left && x <= right && y >= top && y <= bottom;
  }
}
