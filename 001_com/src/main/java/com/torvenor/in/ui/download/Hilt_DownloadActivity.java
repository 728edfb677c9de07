package com.torvenor.in.ui.download;

import androidx.lifecycle.ViewModelProvider;

import com.torvenor.in.AppComponent;
import com.torvenor.in.ui.base.BaseActivity;

import dagger.hilt.EntryPoints;

/**
 * Base of DownloadActivity, in the shape Hilt generates: it has no fields to inject, and view
 * models come from the app component's factory.
 */
public abstract class Hilt_DownloadActivity extends BaseActivity {

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return EntryPoints.get(getApplicationContext(), AppComponent.class)
        .viewModelFactory(super.getDefaultViewModelProviderFactory());
  }
}
