package com.torvenor.in.ui.settings;

/**
 * Entry point through which the component injects SettingsActivity's fields.
 */
public interface SettingsActivityInjector {
  void injectSettingsActivity(SettingsActivity settingsActivity);
}
