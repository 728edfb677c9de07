/*
 * Injection method that Hilt's generated component implements for SplashActivity.
 */
package com.torvenor.in.ui;

public interface SplashActivityInjector {
  void injectSplashActivity(SplashActivity activity);
}
