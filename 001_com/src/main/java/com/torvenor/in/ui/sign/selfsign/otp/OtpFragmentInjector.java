/*
 * Declares a single method that injects an OtpFragment.
 */
package com.torvenor.in.ui.sign.selfsign.otp;

public interface OtpFragmentInjector {
  void injectOtpFragment(OtpFragment otpFragment);
}
