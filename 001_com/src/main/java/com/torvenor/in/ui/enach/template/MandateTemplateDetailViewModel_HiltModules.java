/*
 * Registers the detail-screen view model with Hilt through two Dagger modules. BindsModule places
 * MandateTemplateDetailViewModel into the multibound map of ViewModel, keyed by its fully
 * qualified class name. KeyModule adds that same name to a multibound set of strings.
 */
package com.torvenor.in.ui.enach.template;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MandateTemplateDetailViewModel_HiltModules {
  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.torvenor.in.ui.enach.template.MandateTemplateDetailViewModel")
    public abstract ViewModel binds(MandateTemplateDetailViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // This string matches the StringKey on BindsModule.binds character for character, so the set
      // entry and the map key name the same view model.
      return "com.torvenor.in.ui.enach.template.MandateTemplateDetailViewModel";
    }
  }
}
