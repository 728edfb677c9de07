/*
 * Declares the single hook that injects dependencies into a CaptureSignatureFragment.
 */
package com.torvenor.in.ui.electronic_signature;

public interface CaptureSignatureFragmentInjector {
  void injectCaptureSignatureFragment(CaptureSignatureFragment captureSignatureFragment);
}
