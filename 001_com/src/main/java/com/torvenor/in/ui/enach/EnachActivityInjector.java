/*
 * Declares one callback that injects dependencies into an EnachActivity.
 */
package com.torvenor.in.ui.enach;

public interface EnachActivityInjector {
  void injectEnachActivity(EnachActivity enachActivity);
}
