/*
 * Hilt modules that register AuthCompleteViewModel: BindsModule puts the instance into a ViewModel
 * map keyed by the class's full name, and KeyModule adds the same name to a set of keys. The two
 * strings must match so that a key leads to its map entry.
 */
package com.torvenor.in.ui.authenticate;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AuthCompleteViewModel_HiltModules {

  @Module
  public abstract static class BindsModule {
    /**
     * The private constructor keeps the module from being instantiated; Dagger only reads its
     * annotated methods.
     */
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.torvenor.in.ui.authenticate.AuthCompleteViewModel")
    public abstract ViewModel binds(AuthCompleteViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.torvenor.in.ui.authenticate.AuthCompleteViewModel";
    }
  }
}
