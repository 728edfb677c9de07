package com.torvenor.in.ui.sign.request;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torvenor.in.AppComponent;
import com.torvenor.in.ui.base.PermissionActivity;

import dagger.hilt.EntryPoints;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of RequestSignActivity, in the shape Hilt generates: the fields are injected when the context becomes
 * available, and view models come from the app component's factory.
 */
public abstract class Hilt_RequestSignActivity extends PermissionActivity {
  private boolean injected = false;

  Hilt_RequestSignActivity() {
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
      EntryPoints.get(getApplicationContext(), RequestSignComponent.class)
          .injectRequestSignActivity(UnsafeCasts.<RequestSignActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return EntryPoints.get(getApplicationContext(), AppComponent.class)
        .viewModelFactory(super.getDefaultViewModelProviderFactory());
  }
}
