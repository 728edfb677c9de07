/*
 * Registers AuthenticateViewModel for view model lookup: one module binds it into a map of view
 * models keyed by its class name, and the other adds that same name to a set of keys.
 */
package com.torvenor.in.ui.authenticate;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AuthenticateViewModel_HiltModules {
  @Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * This key must stay identical to the string KeyModule provides, so that the map entry and the
     * set entry match.
     */
    @Binds
    @IntoMap
    @StringKey("com.torvenor.in.ui.authenticate.AuthenticateViewModel")
    public abstract ViewModel binds(AuthenticateViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.torvenor.in.ui.authenticate.AuthenticateViewModel";
    }
  }
}
