/*
 * Declares one callback that injects dependencies into an EnachEsignDetailsFragment.
 */
package com.torvenor.in.ui.enach;

public interface EnachEsignDetailsFragmentInjector {
  void injectEnachEsignDetailsFragment(EnachEsignDetailsFragment enachEsignDetailsFragment);
}
