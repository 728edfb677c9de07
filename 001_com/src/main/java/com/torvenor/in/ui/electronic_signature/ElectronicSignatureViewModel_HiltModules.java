/*
 * Registers ElectronicSignatureViewModel with Hilt's view model support. BindsModule puts it into
 * a ViewModel map under its fully qualified class name, and KeyModule adds that same name to a set
 * of keys.
 */
package com.torvenor.in.ui.electronic_signature;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ElectronicSignatureViewModel_HiltModules {
  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This key must match the string that KeyModule provides, or the map entry and the key set
     * disagree.
     */
    @Binds
    @IntoMap
    @StringKey("com.torvenor.in.ui.electronic_signature.ElectronicSignatureViewModel")
    public abstract ViewModel binds(ElectronicSignatureViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.torvenor.in.ui.electronic_signature.ElectronicSignatureViewModel";
    }
  }
}
