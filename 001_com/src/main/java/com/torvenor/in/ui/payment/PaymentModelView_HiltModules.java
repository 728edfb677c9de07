/*
 * Registers PaymentModelView with Hilt's view model machinery. BindsModule puts the instance into
 * a map of ViewModel keyed by the class name, in the activity-retained component. KeyModule adds
 * the same name to a set in the singleton component. The two strings must match for the entries to
 * pair up.
 */
package com.torvenor.in.ui.payment;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.components.SingletonComponent;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PaymentModelView_HiltModules {

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.torvenor.in.ui.payment.PaymentModelView")
    public abstract ViewModel binds(PaymentModelView vm);
  }

  @Module
  @InstallIn(SingletonComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.torvenor.in.ui.payment.PaymentModelView";
    }
  }
}
