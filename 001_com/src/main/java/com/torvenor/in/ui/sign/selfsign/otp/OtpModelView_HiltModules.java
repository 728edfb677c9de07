/*
 * Registers OtpModelView with Hilt's view model lookup. BindsModule puts the view model into a
 * ViewModel map under its fully qualified class name, and KeyModule adds the same string to a set
 * of keys. The map key and the set entry must be identical strings.
 */
package com.torvenor.in.ui.sign.selfsign.otp;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class OtpModelView_HiltModules {

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.torvenor.in.ui.sign.selfsign.otp.OtpModelView")
    public abstract ViewModel binds(OtpModelView vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.torvenor.in.ui.sign.selfsign.otp.OtpModelView";
    }
  }
}
