/*
 * Builds SigningPartiesAdapter for Dagger. get takes an Activity from the provider and passes it
 * to the adapter's injected constructor.
 */
package com.torvenor.in.ui.sign.signingparties;

import android.app.Activity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SigningPartiesAdapter_Factory implements Factory<SigningPartiesAdapter> {
  private final Provider<Activity> activityProvider;

  public SigningPartiesAdapter_Factory(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public SigningPartiesAdapter get() {
    // Every call builds a new adapter, since nothing in this factory caches one.
    return newInstance(activityProvider.get());
  }

  public static SigningPartiesAdapter_Factory create(Provider<Activity> activityProvider) {
    return new SigningPartiesAdapter_Factory(activityProvider);
  }

  public static SigningPartiesAdapter newInstance(Activity activity) {
    // The Activity supplies both the LayoutInflater and the stored activity reference, so it must
    // be the screen hosting the list.
    return new SigningPartiesAdapter(activity);
  }
}
