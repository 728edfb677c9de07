/*
 * Holds two Dagger modules that register EnachModelView under its fully qualified class name.
 * KeyModule adds the name to a string set, and BindsModule binds the view model into a ViewModel
 * map keyed by the same string.
 */
package com.torvenor.in.ui.enach;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class EnachModelView_HiltModules {
  @Module
  public static final class KeyModule {
    /**
     * Private constructor: the module is used only through its static provide method.
     */
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Matches the StringKey on binds below; changing one without the other leaves the set entry
      // and the map entry with different keys.
      return "com.torvenor.in.ui.enach.EnachModelView";
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.torvenor.in.ui.enach.EnachModelView")
    public abstract ViewModel binds(EnachModelView vm);
  }
}
