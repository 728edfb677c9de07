/*
 * Declares the one method that injects a PinActivity's fields.
 */
package com.torvenor.in.ui.pin;

public interface PinActivityInjector {
  void injectPinActivity(PinActivity pinActivity);
}
