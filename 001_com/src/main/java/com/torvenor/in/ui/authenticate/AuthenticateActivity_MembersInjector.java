/*
 * Sets the analytics field of AuthenticateActivity from a provider; the field is package-visible,
 * which lets injectAnalytics assign it directly.
 */
package com.torvenor.in.ui.authenticate;

import com.torvenor.in.analytics.AnalyticsTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthenticateActivity_MembersInjector implements MembersInjector<AuthenticateActivity> {
  private final Provider<AnalyticsTracker> analyticsProvider;

  public AuthenticateActivity_MembersInjector(Provider<AnalyticsTracker> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<AuthenticateActivity> create(
      Provider<AnalyticsTracker> analyticsProvider) {
    return new AuthenticateActivity_MembersInjector(analyticsProvider);
  }

  @Override
  public void injectMembers(AuthenticateActivity instance) {
    // A tracker is fetched from the provider on each injection; whether that tracker is shared
    // depends on how the provider is bound.
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static void injectAnalytics(AuthenticateActivity instance, AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }
}
