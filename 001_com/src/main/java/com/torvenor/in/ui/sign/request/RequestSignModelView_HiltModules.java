/*
 * Registers RequestSignModelView with the view model machinery under its fully qualified class
 * name. BindsModule puts the view model into a map keyed by that name, and KeyModule adds the same
 * name to a set of keys, so both strings must stay identical.
 */
package com.torvenor.in.ui.sign.request;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class RequestSignModelView_HiltModules {

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * Binds the view model into a ViewModel map under the string key below.
     */
    @Binds
    @IntoMap
    @StringKey("com.torvenor.in.ui.sign.request.RequestSignModelView")
    public abstract ViewModel binds(RequestSignModelView vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    /**
     * Contributes the key string to a set so that the view model can be looked up by name.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.torvenor.in.ui.sign.request.RequestSignModelView";
    }
  }
}
