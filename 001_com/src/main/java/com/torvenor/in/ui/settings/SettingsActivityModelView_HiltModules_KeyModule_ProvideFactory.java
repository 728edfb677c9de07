/*
 * Supplies the view model key string from KeyModule.provide as a Factory, with one shared factory
 * instance held in InstanceHolder.
 */
package com.torvenor.in.ui.settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingsActivityModelView_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SettingsActivityModelView_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the module method returns null, so no null key is handed
    // out.
    return Preconditions.checkNotNullFromProvides(SettingsActivityModelView_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final SettingsActivityModelView_HiltModules_KeyModule_ProvideFactory INSTANCE = new SettingsActivityModelView_HiltModules_KeyModule_ProvideFactory();
  }
}
