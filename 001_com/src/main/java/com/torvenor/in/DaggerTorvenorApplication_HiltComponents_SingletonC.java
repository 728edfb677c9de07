package com.torvenor.in;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.squareup.otto.Bus;
import com.torvenor.in.analytics.AnalyticsTracker;
import com.torvenor.in.data.DataManager;
import com.torvenor.in.data.RxBus2;
import com.torvenor.in.data.api.ApiService;
import com.torvenor.in.data.api.UnauthorizedInterceptor;
import com.torvenor.in.data.local.PreferencesHelper;
import com.torvenor.in.injection.module.AppModule_ProvideDataManagerFactory;
import com.torvenor.in.injection.module.AppModule_ProvideEventBusFactory;
import com.torvenor.in.injection.module.AppModule_ProvidePreferencesHelperFactory;
import com.torvenor.in.injection.module.AppModule_ProvideRxBusFactory;
import com.torvenor.in.injection.module.AppModule_ProvideTorvenorApiServiceFactory;
import com.torvenor.in.injection.module.AppModule_ProvideUnauthorizedInterceptorFactory;
import com.torvenor.in.ui.DatePickerFragment;
import com.torvenor.in.ui.DatePickerFragmentInjector;
import com.torvenor.in.ui.SplashActivity;
import com.torvenor.in.ui.SplashActivityInjector;
import com.torvenor.in.ui.SplashActivity_MembersInjector;
import com.torvenor.in.ui.authenticate.AuthCompleteFragment;
import com.torvenor.in.ui.authenticate.AuthCompleteFragmentInjector;
import com.torvenor.in.ui.authenticate.AuthCompleteViewModel_Factory;
import com.torvenor.in.ui.authenticate.AuthCompleteViewModel_HiltModules_KeyModule_ProvideFactory;
import com.torvenor.in.ui.authenticate.AuthenticateActivity;
import com.torvenor.in.ui.authenticate.AuthenticateActivityInjector;
import com.torvenor.in.ui.authenticate.AuthenticateActivity_MembersInjector;
import com.torvenor.in.ui.authenticate.AuthenticateViewModel_Factory;
import com.torvenor.in.ui.authenticate.AuthenticateViewModel_HiltModules_KeyModule_ProvideFactory;
import com.torvenor.in.ui.pdf.download.DownloadModelView;
import com.torvenor.in.ui.pdf.preview.PreviewDeleteModelView;
import com.torvenor.in.ui.pdf.preview.PreviewPageModelView;
import com.torvenor.in.ui.pin.PinActivity;
import com.torvenor.in.ui.pin.PinActivityInjector;
import com.torvenor.in.ui.pin.PinActivity_MembersInjector;
import com.torvenor.in.ui.preview.PreviewActivity;
import com.torvenor.in.ui.preview.PreviewActivityInjector;
import com.torvenor.in.ui.preview.PreviewActivity_MembersInjector;
import com.torvenor.in.ui.sign.email.EmailActivity;
import com.torvenor.in.ui.sign.email.EmailActivityInjector;
import com.torvenor.in.ui.sign.email.EmailActivity_MembersInjector;
import com.torvenor.in.ui.sign.email.EmailModelView_Factory;
import com.torvenor.in.ui.sign.email.EmailModelView_HiltModules_KeyModule_ProvideFactory;
import com.torvenor.in.ui.sign.request.RequestSignActivity;
import com.torvenor.in.ui.sign.request.RequestSignActivity_MembersInjector;
import com.torvenor.in.ui.sign.request.RequestSignComponent;
import com.torvenor.in.ui.sign.request.RequestSignModelView_Factory;
import com.torvenor.in.ui.sign.request.RequestSignModelView_HiltModules_KeyModule_ProvideFactory;
import com.torvenor.in.ui.sign.request.SignersDialogFragment;
import com.torvenor.in.ui.sign.request.SignersDialogFragmentComponent;
import com.torvenor.in.ui.sign.request.adapter.SignersAdapter_Factory;
import com.torvenor.in.ui.sign.signingparties.SigningPartiesActivity;
import com.torvenor.in.ui.sign.signingparties.SigningPartiesActivityInjector;
import com.torvenor.in.ui.sign.signingparties.SigningPartiesActivity_MembersInjector;
import com.torvenor.in.ui.sign.signingparties.SigningPartiesAdapter_Factory;
import com.torvenor.in.utility.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

/**
 * The app's singleton component, written by hand in the shape that Hilt generates: one scoped
 * provider per singleton (AppModule's bindings, one Otto bus for the whole app), the members
 * injection of each screen through its checked-in *_MembersInjector, and the view models of the
 * screens, built through their checked-in *_Factory and keyed by their HiltModules key.
 * Hilt_TorvenorApplication builds it; each Hilt_ base reaches it through EntryPoints.
 */
public final class DaggerTorvenorApplication_HiltComponents_SingletonC implements GeneratedComponent,
    AppComponent,
    SplashActivityInjector,
    AuthenticateActivityInjector,
    AuthCompleteFragmentInjector,
    PinActivityInjector,
    PreviewActivityInjector,
    EmailActivityInjector,
    RequestSignComponent,
    SignersDialogFragmentComponent,
    DatePickerFragmentInjector,
    SigningPartiesActivityInjector {
  private final ApplicationContextModule applicationContextModule;

  private Provider<Context> contextProvider;

  private Provider<Application> applicationProvider;

  private Provider<Bus> provideEventBusProvider;

  private Provider<RxBus2> provideRxBusProvider;

  private Provider<PreferencesHelper> providePreferencesHelperProvider;

  private Provider<UnauthorizedInterceptor> provideUnauthorizedInterceptorProvider;

  private Provider<ApiService> provideTorvenorApiServiceProvider;

  private Provider<DataManager> provideDataManagerProvider;

  private Provider<AnalyticsTracker> analyticsTrackerProvider;

  private Provider<PreferenceManager> preferenceManagerProvider;

  /**
   * View model factories keyed by the view model's class name.
   */
  private final Map<String, Provider<? extends ViewModel>> viewModelProviders = new HashMap<>();

  private DaggerTorvenorApplication_HiltComponents_SingletonC(
      ApplicationContextModule applicationContextModuleParam) {
    this.applicationContextModule = applicationContextModuleParam;
    initialize();
    initializeViewModels();
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize() {
    this.contextProvider = ApplicationContextModule_ProvideContextFactory.create(applicationContextModule);
    this.applicationProvider = ApplicationContextModule_ProvideApplicationFactory.create(applicationContextModule);
    this.provideEventBusProvider = DoubleCheck.provider(AppModule_ProvideEventBusFactory.create());
    this.provideRxBusProvider = DoubleCheck.provider(AppModule_ProvideRxBusFactory.create());
    this.providePreferencesHelperProvider = DoubleCheck.provider(AppModule_ProvidePreferencesHelperFactory.create(contextProvider));
    this.provideUnauthorizedInterceptorProvider = DoubleCheck.provider(AppModule_ProvideUnauthorizedInterceptorFactory.create(provideEventBusProvider));
    this.provideTorvenorApiServiceProvider = DoubleCheck.provider(AppModule_ProvideTorvenorApiServiceFactory.create(applicationProvider, provideUnauthorizedInterceptorProvider));
    this.provideDataManagerProvider = DoubleCheck.provider(AppModule_ProvideDataManagerFactory.create(contextProvider, provideTorvenorApiServiceProvider, providePreferencesHelperProvider));
    this.analyticsTrackerProvider = DoubleCheck.provider((Provider<AnalyticsTracker>) AnalyticsTracker::new);
    this.preferenceManagerProvider = DoubleCheck.provider((Provider<PreferenceManager>) () -> new PreferenceManager(contextProvider.get()));
  }

  private void initializeViewModels() {
    viewModelProviders.put(AuthenticateViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
        AuthenticateViewModel_Factory.create(provideDataManagerProvider));
    viewModelProviders.put(AuthCompleteViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
        AuthCompleteViewModel_Factory.create(provideDataManagerProvider));
    viewModelProviders.put(EmailModelView_HiltModules_KeyModule_ProvideFactory.provide(),
        EmailModelView_Factory.create(provideDataManagerProvider));
    viewModelProviders.put(RequestSignModelView_HiltModules_KeyModule_ProvideFactory.provide(),
        RequestSignModelView_Factory.create(provideDataManagerProvider));
    // the document screens' view models have no checked-in factories: built here from the one DataManager
    viewModelProviders.put(PreviewPageModelView.class.getName(), () -> new PreviewPageModelView(provideDataManagerProvider.get()));
    viewModelProviders.put(PreviewDeleteModelView.class.getName(), () -> new PreviewDeleteModelView(provideDataManagerProvider.get()));
    viewModelProviders.put(DownloadModelView.class.getName(), () -> new DownloadModelView(provideDataManagerProvider.get()));
  }

  @Override
  public void injectTorvenorApplication(TorvenorApplication application) {
    TorvenorApplication_MembersInjector.injectEventBus(application, provideEventBusProvider.get());
    TorvenorApplication_MembersInjector.injectDataManager(application, provideDataManagerProvider.get());
    TorvenorApplication_MembersInjector.injectPreferencesHelper(application, providePreferencesHelperProvider.get());
  }

  @Override
  public void injectSplashActivity(SplashActivity activity) {
    SplashActivity_MembersInjector.injectPreferencesHelper(activity, providePreferencesHelperProvider.get());
    SplashActivity_MembersInjector.injectPreferenceManager(activity, preferenceManagerProvider.get());
  }

  @Override
  public void injectAuthenticateActivity(AuthenticateActivity authenticateActivity) {
    AuthenticateActivity_MembersInjector.injectAnalytics(authenticateActivity, analyticsTrackerProvider.get());
  }

  @Override
  public void injectAuthCompleteFragment(AuthCompleteFragment authCompleteFragment) {
  }

  @Override
  public void injectPinActivity(PinActivity pinActivity) {
    PinActivity_MembersInjector.injectPreferencesHelper(pinActivity, providePreferencesHelperProvider.get());
  }

  @Override
  public void injectPreviewActivity(PreviewActivity previewActivity) {
    PreviewActivity_MembersInjector.injectEventBus(previewActivity, provideEventBusProvider.get());
  }

  @Override
  public void injectEmailActivity(EmailActivity emailActivity) {
    EmailActivity_MembersInjector.injectEventBus(emailActivity, provideEventBusProvider.get());
  }

  /**
   * The signers adapter is the activity's own (it inflates rows and shows pickers with it).
   */
  @Override
  public void injectRequestSignActivity(RequestSignActivity requestSignActivity) {
    RequestSignActivity_MembersInjector.injectAdapter(requestSignActivity, SignersAdapter_Factory.newInstance(requestSignActivity));
    RequestSignActivity_MembersInjector.injectEventBus(requestSignActivity, provideEventBusProvider.get());
  }

  @Override
  public void injectSignersDialogFragment(SignersDialogFragment signersDialogFragment) {
  }

  @Override
  public void injectDatePickerFragment(DatePickerFragment fragment) {
  }

  @Override
  public void injectSigningPartiesActivity(SigningPartiesActivity signingPartiesActivity) {
    SigningPartiesActivity_MembersInjector.injectAdapter(signingPartiesActivity, SigningPartiesAdapter_Factory.newInstance(signingPartiesActivity));
  }

  @Override
  public ViewModelProvider.Factory viewModelFactory(final ViewModelProvider.Factory delegate) {
    return new ViewModelProvider.Factory() {
      @NonNull
      @Override
      @SuppressWarnings("unchecked")
      public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        Provider<? extends ViewModel> provider = viewModelProviders.get(modelClass.getName());
        return provider != null ? (T) provider.get() : delegate.create(modelClass);
      }
    };
  }

  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public AppComponent build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new DaggerTorvenorApplication_HiltComponents_SingletonC(applicationContextModule);
    }
  }
}
