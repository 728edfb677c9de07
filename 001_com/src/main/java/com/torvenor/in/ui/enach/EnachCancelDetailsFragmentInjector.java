/*
 * Declares one callback that injects dependencies into an EnachCancelDetailsFragment.
 */
package com.torvenor.in.ui.enach;

public interface EnachCancelDetailsFragmentInjector {
  void injectEnachCancelDetailsFragment(EnachCancelDetailsFragment enachCancelDetailsFragment);
}
