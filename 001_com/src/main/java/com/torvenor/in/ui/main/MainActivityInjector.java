package com.torvenor.in.ui.main;

/**
 * Entry point through which the component injects MainActivity's fields.
 */
public interface MainActivityInjector {
  void injectMainActivity(MainActivity mainActivity);
}
