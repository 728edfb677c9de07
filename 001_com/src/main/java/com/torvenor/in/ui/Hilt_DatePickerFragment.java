package com.torvenor.in.ui;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.torvenor.in.AppComponent;
import androidx.fragment.app.DialogFragment;

import dagger.hilt.EntryPoints;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of DatePickerFragment, in the shape Hilt generates: the fields are injected on attach, and view models
 * come from the app component's factory.
 */
public abstract class Hilt_DatePickerFragment extends DialogFragment {
  private boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    inject();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      EntryPoints.get(requireContext().getApplicationContext(), DatePickerFragmentInjector.class)
          .injectDatePickerFragment(UnsafeCasts.<DatePickerFragment>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return EntryPoints.get(requireContext().getApplicationContext(), AppComponent.class)
        .viewModelFactory(super.getDefaultViewModelProviderFactory());
  }
}
