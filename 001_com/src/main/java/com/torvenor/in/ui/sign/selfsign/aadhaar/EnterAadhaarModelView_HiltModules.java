/*
 * Registers the view model with Hilt's view model lookup. BindsModule maps the class's full name
 * to the instance as a ViewModel, and KeyModule adds the same name to a set of keys.
 */
package com.torvenor.in.ui.sign.selfsign.aadhaar;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class EnterAadhaarModelView_HiltModules {
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @StringKey("com.torvenor.in.ui.sign.selfsign.aadhaar.EnterAadhaarModelView")
    public abstract ViewModel binds(EnterAadhaarModelView vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.torvenor.in.ui.sign.selfsign.aadhaar.EnterAadhaarModelView";
    }
  }
}
