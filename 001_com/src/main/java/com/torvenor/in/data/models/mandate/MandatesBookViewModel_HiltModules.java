/*
 * Registers MandatesBookViewModel with Dagger in two ways: a binding into a string-keyed map of
 * ViewModel, and the same key string added to a set of Strings.
 */
package com.torvenor.in.data.models.mandate;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MandatesBookViewModel_HiltModules {
  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.torvenor.in.data.models.mandate.MandatesBookViewModel")
    public abstract ViewModel binds(MandatesBookViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // This value matches the map key above; both are the view model's fully qualified class
      // name.
      return "com.torvenor.in.data.models.mandate.MandatesBookViewModel";
    }
  }
}
