package com.torvenor.in.ui.settings;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.torvenor.in.AppComponent;
import com.torvenor.in.ui.base.fragment.BaseFragment;

import dagger.hilt.EntryPoints;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of SettingsFragment, in the shape Hilt generates: the fields are injected on attach, and view models
 * come from the app component's factory.
 */
public abstract class Hilt_SettingsFragment extends BaseFragment {
  private boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    inject();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      EntryPoints.get(requireContext().getApplicationContext(), SettingsFragmentInjector.class)
          .injectSettingsFragment(UnsafeCasts.<SettingsFragment>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return EntryPoints.get(requireContext().getApplicationContext(), AppComponent.class)
        .viewModelFactory(super.getDefaultViewModelProviderFactory());
  }
}
