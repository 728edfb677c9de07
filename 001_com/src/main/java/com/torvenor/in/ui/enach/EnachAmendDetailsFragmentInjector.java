/*
 * Declares one callback that injects dependencies into an EnachAmendDetailsFragment.
 */
package com.torvenor.in.ui.enach;

public interface EnachAmendDetailsFragmentInjector {
  void injectEnachAmendDetailsFragment(EnachAmendDetailsFragment enachAmendDetailsFragment);
}
