/*
 * Declares one callback that injects dependencies into an EnachMandateDetailsFragment.
 */
package com.torvenor.in.ui.enach;

public interface EnachMandateDetailsFragmentInjector {
  void injectEnachMandateDetailsFragment(EnachMandateDetailsFragment enachMandateDetailsFragment);
}
