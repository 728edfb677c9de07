/*
 * Two Hilt modules, both keyed by EmailModelView's fully qualified class name. BindsModule puts
 * the view model into a ViewModel map under that key, and KeyModule adds the same string to a set.
 * The two literals must stay identical to each other.
 */
package com.torvenor.in.ui.sign.email;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class EmailModelView_HiltModules {

  @Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @StringKey("com.torvenor.in.ui.sign.email.EmailModelView")
    public abstract ViewModel binds(EmailModelView vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.torvenor.in.ui.sign.email.EmailModelView" ;
    }
  }
}
