/*
 * Injection method that Hilt's generated component implements for DatePickerFragment.
 */
package com.torvenor.in.ui;

public interface DatePickerFragmentInjector {
  void injectDatePickerFragment(DatePickerFragment fragment);
}
