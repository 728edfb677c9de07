package com.torvenor.in.ui.settings;

/**
 * Entry point through which the component injects SettingsFragment's fields.
 */
public interface SettingsFragmentInjector {
  void injectSettingsFragment(SettingsFragment settingsFragment);
}
