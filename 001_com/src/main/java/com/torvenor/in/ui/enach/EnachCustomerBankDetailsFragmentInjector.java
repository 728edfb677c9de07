/*
 * Declares one callback that injects dependencies into an EnachCustomerBankDetailsFragment.
 */
package com.torvenor.in.ui.enach;

public interface EnachCustomerBankDetailsFragmentInjector {
  void injectEnachCustomerBankDetailsFragment(
      EnachCustomerBankDetailsFragment enachCustomerBankDetailsFragment);
}
