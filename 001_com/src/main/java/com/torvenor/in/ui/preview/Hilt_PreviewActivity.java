package com.torvenor.in.ui.preview;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torvenor.in.AppComponent;
import com.torvenor.in.ui.base.BaseActivity;

import dagger.hilt.EntryPoints;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of PreviewActivity, in the shape Hilt generates: the fields are injected when the context becomes
 * available, and view models come from the app component's factory.
 */
public abstract class Hilt_PreviewActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_PreviewActivity() {
    super();
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      EntryPoints.get(getApplicationContext(), PreviewActivityInjector.class)
          .injectPreviewActivity(UnsafeCasts.<PreviewActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return EntryPoints.get(getApplicationContext(), AppComponent.class)
        .viewModelFactory(super.getDefaultViewModelProviderFactory());
  }
}
