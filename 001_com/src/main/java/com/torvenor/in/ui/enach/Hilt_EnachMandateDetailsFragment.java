package com.torvenor.in.ui.enach;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.torvenor.in.AppComponent;

import dagger.hilt.EntryPoints;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of EnachMandateDetailsFragment, in the shape Hilt generates: the fields are injected on attach, and view models
 * come from the app component's factory.
 */
public abstract class Hilt_EnachMandateDetailsFragment extends EnachBaseFragment {
  private boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    inject();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      EntryPoints.get(requireContext().getApplicationContext(), EnachMandateDetailsFragmentInjector.class)
          .injectEnachMandateDetailsFragment(UnsafeCasts.<EnachMandateDetailsFragment>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return EntryPoints.get(requireContext().getApplicationContext(), AppComponent.class)
        .viewModelFactory(super.getDefaultViewModelProviderFactory());
  }
}
