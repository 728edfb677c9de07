/*
 * Fills the activity's injected adapter field. injectMembers pulls a value from the provider, and
 * the static injectAdapter writes it straight into the package-visible field.
 */
package com.torvenor.in.ui.sign.signingparties;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SigningPartiesActivity_MembersInjector implements MembersInjector<SigningPartiesActivity> {
  private final Provider<SigningPartiesAdapter> adapterProvider;

  public SigningPartiesActivity_MembersInjector(Provider<SigningPartiesAdapter> adapterProvider) {
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<SigningPartiesActivity> create(
      Provider<SigningPartiesAdapter> adapterProvider) {
    return new SigningPartiesActivity_MembersInjector(adapterProvider);
  }

  @Override
  public void injectMembers(SigningPartiesActivity instance) {
    // The provider is asked on every call, so whether activities share an adapter depends on how
    // the provider is scoped.
    injectAdapter(instance, adapterProvider.get());
  }

  public static void injectAdapter(SigningPartiesActivity instance, SigningPartiesAdapter adapter) {
    // This direct field write is why the activity's adapter field cannot be private.
    instance.adapter = adapter;
  }
}
