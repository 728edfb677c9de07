/*
 * Registers EsignOtpV2ViewModel for injection. BindsModule puts it into a ViewModel map under its
 * class-name key, and KeyModule adds the same string to a set of keys. The two strings must match
 * for the view model to be found.
 */
package com.torvenor.in.ui.esign2;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class EsignOtpV2ViewModel_HiltModules {
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * The string key here must equal the one returned by KeyModule.provide.
     */
    @Binds
    @IntoMap
    @StringKey("com.torvenor.in.ui.esign2.EsignOtpV2ViewModel")
    public abstract ViewModel binds(EsignOtpV2ViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    /**
     * Contributes one element to the key set; the set collects keys from every module that
     * contributes.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.torvenor.in.ui.esign2.EsignOtpV2ViewModel";
    }
  }
}
