/*
 * Registers SignDocModelView with Hilt's view-model lookup. KeyModule adds the view model's fully
 * qualified class name to a set of strings, and BindsModule puts the view model into a ViewModel
 * map under that same name.
 */
package com.torvenor.in.ui.sign.selfsign.signdoc;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SignDocModelView_HiltModules {

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      // Must match the StringKey below character for character, since the set entry and the map
      // key name the same view model.
      return "com.torvenor.in.ui.sign.selfsign.signdoc.SignDocModelView";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @StringKey("com.torvenor.in.ui.sign.selfsign.signdoc.SignDocModelView")
    public abstract ViewModel binds(SignDocModelView vm);
  }
}
