/*
 * Registers SettingsActivityModelView with Hilt's view model support under its fully qualified
 * class name. BindsModule puts the instance into a map of ViewModel bindings under that key, and
 * KeyModule adds the same string to a set of keys; the two strings must stay identical for the
 * lookup to match.
 */
package com.torvenor.in.ui.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SettingsActivityModelView_HiltModules {
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.torvenor.in.ui.settings.SettingsActivityModelView")
    public abstract ViewModel binds(SettingsActivityModelView vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.torvenor.in.ui.settings.SettingsActivityModelView";
    }
  }
}
