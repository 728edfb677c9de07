/*
 * Base class for the application that builds the singleton dependency component on first use and,
 * in onCreate, injects TorvenorApplication's fields before Application.onCreate runs.
 */
package com.torvenor.in;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_TorvenorApplication extends Application implements GeneratedComponentManagerHolder {
  /**
   * The supplier runs only when the manager first needs the component; the manager then keeps and
   * returns that one instance.
   */
  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
          return DaggerTorvenorApplication_HiltComponents_SingletonC.builder()
              .applicationContextModule(new ApplicationContextModule(Hilt_TorvenorApplication.this))
              .build();
        }
      });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // This is a known unsafe cast, but is safe in the only correct use case:
    // TorvenorApplication extends Hilt_TorvenorApplication
    ((AppComponent) generatedComponent()).injectTorvenorApplication(UnsafeCasts.unsafeCast(this));
    // Injection comes first, so a subclass onCreate that calls super before its own work finds its
    // fields already set.
    super.onCreate();
  }
}
