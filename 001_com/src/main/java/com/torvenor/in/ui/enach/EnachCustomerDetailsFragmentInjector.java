/*
 * Declares one callback that injects dependencies into an EnachCustomerDetailsFragment.
 */
package com.torvenor.in.ui.enach;

public interface EnachCustomerDetailsFragmentInjector {
  void injectEnachCustomerDetailsFragment(
      EnachCustomerDetailsFragment enachCustomerDetailsFragment);
}
