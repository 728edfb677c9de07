/*
 * Declares the hook that fills an EsignOtpV2Fragment's injected members.
 */
package com.torvenor.in.ui.esign2;

public interface EsignOtpV2FragmentInjector {
  void injectEsignOtpV2Fragment(EsignOtpV2Fragment esignOtpV2Fragment);
}
