/*
 * Dagger factory for MandateTemplatesAdapter. get() asks the provider for an Activity on each call
 * and returns a new adapter every time. The static newInstance builds one directly from an
 * activity the caller already holds.
 */
package com.torvenor.in.ui.enach.template;

import android.app.Activity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MandateTemplatesAdapter_Factory implements Factory<MandateTemplatesAdapter> {
  private final Provider<Activity> activityProvider;

  public MandateTemplatesAdapter_Factory(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public MandateTemplatesAdapter get() {
    return newInstance(activityProvider.get());
  }

  public static MandateTemplatesAdapter_Factory create(Provider<Activity> activityProvider) {
    return new MandateTemplatesAdapter_Factory(activityProvider);
  }

  public static MandateTemplatesAdapter newInstance(Activity activity) {
    return new MandateTemplatesAdapter(activity);
  }
}
