/*
 * Dagger factory for SignersAdapter. get takes an Activity from the provider and builds a new
 * adapter on every call. create wraps the provider, and newInstance builds an adapter directly
 * from an Activity.
 */
package com.torvenor.in.ui.sign.request.adapter;

import android.app.Activity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignersAdapter_Factory implements Factory<SignersAdapter> {
  private final Provider<Activity> activityProvider;

  public SignersAdapter_Factory(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public SignersAdapter get() {
    return newInstance(activityProvider.get());
  }

  public static SignersAdapter_Factory create(Provider<Activity> activityProvider) {
    return new SignersAdapter_Factory(activityProvider);
  }

  public static SignersAdapter newInstance(Activity activity) {
    return new SignersAdapter(activity);
  }
}
