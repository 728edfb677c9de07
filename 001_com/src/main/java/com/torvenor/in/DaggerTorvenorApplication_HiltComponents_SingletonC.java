/*
 * Builds one object graph for the whole app from an ApplicationContextModule and hands its parts
 * out through the inject methods and viewModelFactory. Builder.build checks the module and calls
 * the constructor, which runs initialize and then initializeViewModels. That order matters because
 * several view-model factories receive provideDataManagerProvider when they are created and would
 * hold null if it were not set yet. Most providers are wrapped in DoubleCheck, so the first get
 * builds the instance and each later get returns it. The inject methods only read these providers,
 * and viewModelFactory only reads the map filled at construction.
 */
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
import com.torvenor.in.data.models.mandate.MandatesBookViewModel_Factory;
import com.torvenor.in.data.models.mandate.MandatesBookViewModel_HiltModules_KeyModule_ProvideFactory;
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
import com.torvenor.in.ui.dashboard.DashboardViewModel;
import com.torvenor.in.ui.docs.DocumentsModelView;
import com.torvenor.in.ui.main.MainActivity;
import com.torvenor.in.ui.main.MainActivityInjector;
import com.torvenor.in.ui.main.MainActivity_MembersInjector;
import com.torvenor.in.ui.main.MainViewModel;
import com.torvenor.in.ui.notification.NotificationViewModel;
import com.torvenor.in.ui.pdf.list.ListPdfsModelView;
import com.torvenor.in.ui.electronic_signature.CaptureSignatureFragment;
import com.torvenor.in.ui.electronic_signature.CaptureSignatureFragmentInjector;
import com.torvenor.in.ui.electronic_signature.ElectronicSignActivity;
import com.torvenor.in.ui.electronic_signature.ElectronicSignActivityInjector;
import com.torvenor.in.ui.electronic_signature.ElectronicSignatureViewModel_Factory;
import com.torvenor.in.ui.electronic_signature.ElectronicSignatureViewModel_HiltModules_KeyModule_ProvideFactory;
import com.torvenor.in.ui.pdf.preview.PreviewPageModelView;
import com.torvenor.in.ui.enach.EnachActivity;
import com.torvenor.in.ui.enach.EnachActivityInjector;
import com.torvenor.in.ui.enach.EnachActivity_MembersInjector;
import com.torvenor.in.ui.enach.EnachAmendDetailsFragment;
import com.torvenor.in.ui.enach.EnachAmendDetailsFragmentInjector;
import com.torvenor.in.ui.enach.EnachCancelDetailsFragment;
import com.torvenor.in.ui.enach.EnachCancelDetailsFragmentInjector;
import com.torvenor.in.ui.enach.EnachCustomerBankDetailsFragment;
import com.torvenor.in.ui.enach.EnachCustomerBankDetailsFragmentInjector;
import com.torvenor.in.ui.enach.EnachCustomerDetailsFragment;
import com.torvenor.in.ui.enach.EnachCustomerDetailsFragmentInjector;
import com.torvenor.in.ui.enach.EnachEsignDetailsFragment;
import com.torvenor.in.ui.enach.EnachEsignDetailsFragmentInjector;
import com.torvenor.in.ui.enach.EnachMandateDetailsFragment;
import com.torvenor.in.ui.enach.EnachMandateDetailsFragmentInjector;
import com.torvenor.in.ui.enach.EnachModelView_Factory;
import com.torvenor.in.ui.enach.EnachModelView_HiltModules_KeyModule_ProvideFactory;
import com.torvenor.in.ui.enach.MandatesBookActivity;
import com.torvenor.in.ui.enach.MandatesBookActivityInjector;
import com.torvenor.in.ui.enach.corporate.CorporateProfileDetailViewModel;
import com.torvenor.in.ui.enach.corporate.CorporateProfilesActivity;
import com.torvenor.in.ui.enach.corporate.CorporateProfilesActivityInjector;
import com.torvenor.in.ui.enach.corporate.CorporateProfilesViewModel;
import com.torvenor.in.ui.enach.template.MandateTemplateDetailActivity;
import com.torvenor.in.ui.enach.template.MandateTemplateDetailActivity_MembersInjector;
import com.torvenor.in.ui.enach.template.MandateTemplateDetailInjector;
import com.torvenor.in.ui.enach.template.MandateTemplateDetailViewModel_Factory;
import com.torvenor.in.ui.enach.template.MandateTemplateDetailViewModel_HiltModules_KeyModule_ProvideFactory;
import com.torvenor.in.ui.enach.template.MandateTemplatesActivity;
import com.torvenor.in.ui.enach.template.MandateTemplatesActivity_MembersInjector;
import com.torvenor.in.ui.enach.template.MandateTemplatesAdapter_Factory;
import com.torvenor.in.ui.enach.template.MandateTemplatesInjector;
import com.torvenor.in.ui.enach.template.MandateTemplatesViewModel_Factory;
import com.torvenor.in.ui.enach.template.MandateTemplatesViewModel_HiltModules_KeyModule_ProvideFactory;
import com.torvenor.in.ui.payment.PaymentFragment;
import com.torvenor.in.ui.payment.PaymentFragmentInjector;
import com.torvenor.in.ui.payment.PaymentFragment_MembersInjector;
import com.torvenor.in.ui.payment.PaymentModelView_Factory;
import com.torvenor.in.ui.payment.PaymentModelView_HiltModules_KeyModule_ProvideFactory;
import com.torvenor.in.ui.payment.PaymentOptionFragment;
import com.torvenor.in.ui.payment.PaymentOptionFragmentInjector;
import com.torvenor.in.ui.settings.SettingsActivity;
import com.torvenor.in.ui.settings.SettingsActivityInjector;
import com.torvenor.in.ui.settings.SettingsActivityModelView_Factory;
import com.torvenor.in.ui.settings.SettingsActivityModelView_HiltModules_KeyModule_ProvideFactory;
import com.torvenor.in.ui.settings.SettingsActivity_MembersInjector;
import com.torvenor.in.ui.settings.SettingsFragment;
import com.torvenor.in.ui.settings.SettingsFragmentInjector;
import com.torvenor.in.ui.settings.SettingsFragment_MembersInjector;
import com.torvenor.in.ui.settings.SettingsModelView;
import com.torvenor.in.ui.pin.PinActivity;
import com.torvenor.in.ui.pin.PinActivityInjector;
import com.torvenor.in.ui.pin.PinActivity_MembersInjector;
import com.torvenor.in.ui.upload.UploadFileModelView;
import com.torvenor.in.ui.esign2.EsignOtpV2Fragment;
import com.torvenor.in.ui.esign2.EsignOtpV2FragmentInjector;
import com.torvenor.in.ui.esign2.EsignOtpV2ViewModel_Factory;
import com.torvenor.in.ui.esign2.EsignOtpV2ViewModel_HiltModules_KeyModule_ProvideFactory;
import com.torvenor.in.ui.sign.selfsign.SignModelView;
import com.torvenor.in.ui.sign.selfsign.aadhaar.EnterAadhaarFragment;
import com.torvenor.in.ui.sign.selfsign.aadhaar.EnterAadhaarFragment_MembersInjector;
import com.torvenor.in.ui.sign.selfsign.aadhaar.EnterAadhaarInjector;
import com.torvenor.in.ui.sign.selfsign.aadhaar.EnterAadhaarModelView_Factory;
import com.torvenor.in.ui.sign.selfsign.aadhaar.EnterAadhaarModelView_HiltModules_KeyModule_ProvideFactory;
import com.torvenor.in.ui.sign.selfsign.otp.OtpFragment;
import com.torvenor.in.ui.sign.selfsign.otp.OtpFragmentInjector;
import com.torvenor.in.ui.sign.selfsign.otp.OtpModelView_Factory;
import com.torvenor.in.ui.sign.selfsign.otp.OtpModelView_HiltModules_KeyModule_ProvideFactory;
import com.torvenor.in.ui.sign.selfsign.signdoc.SignDocFragment;
import com.torvenor.in.ui.sign.selfsign.signdoc.SignDocFragmentInjector;
import com.torvenor.in.ui.sign.selfsign.signdoc.SignDocModelView_Factory;
import com.torvenor.in.ui.sign.selfsign.signdoc.SignDocModelView_HiltModules_KeyModule_ProvideFactory;
import com.torvenor.in.ui.pdf.download.DownloadModelView;
import com.torvenor.in.ui.pdf.preview.PreviewDeleteModelView;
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
    MainActivityInjector,
    ElectronicSignActivityInjector,
    CaptureSignatureFragmentInjector,
    MandateTemplatesInjector,
    MandateTemplateDetailInjector,
    EnachActivityInjector,
    EnachMandateDetailsFragmentInjector,
    EnachCustomerDetailsFragmentInjector,
    EnachCustomerBankDetailsFragmentInjector,
    EnachAmendDetailsFragmentInjector,
    EnachCancelDetailsFragmentInjector,
    EnachEsignDetailsFragmentInjector,
    CorporateProfilesActivityInjector,
    MandatesBookActivityInjector,
    DatePickerFragmentInjector,
    SignDocFragmentInjector,
    OtpFragmentInjector,
    EnterAadhaarInjector,
    EsignOtpV2FragmentInjector,
    PreviewActivityInjector,
    EmailActivityInjector,
    RequestSignComponent,
    SignersDialogFragmentComponent,
    SigningPartiesActivityInjector,
    SettingsActivityInjector,
    SettingsFragmentInjector,
    PaymentFragmentInjector,
    PaymentOptionFragmentInjector {
  /**
   * This is the only input the graph takes from outside; the two context factories read it.
   */
  private final ApplicationContextModule applicationContextModule;

  /**
   * Unlike most providers below, it is not wrapped in DoubleCheck; it feeds PreferencesHelper,
   * DataManager and PreferenceManager.
   */
  private Provider<Context> contextProvider;

  /**
   * Read only by the API service factory.
   */
  private Provider<Application> applicationProvider;

  /**
   * The one Otto bus. The application, several screens and UnauthorizedInterceptor all get this
   * same instance, so events posted by one reach subscribers registered by another.
   */
  private Provider<Bus> provideEventBusProvider;

  private Provider<RxBus2> provideRxBusProvider;

  /**
   * One helper shared by DataManager, the application and the screens that take it.
   */
  private Provider<PreferencesHelper> providePreferencesHelperProvider;

  private Provider<UnauthorizedInterceptor> provideUnauthorizedInterceptorProvider;

  private Provider<ApiService> provideTorvenorApiServiceProvider;

  /**
   * Every view model in initializeViewModels takes this provider; because it is scoped, all of
   * them share one DataManager.
   */
  private Provider<DataManager> provideDataManagerProvider;

  private Provider<AnalyticsTracker> analyticsTrackerProvider;

  private Provider<PreferenceManager> preferenceManagerProvider;

  /**
   * View model factories keyed by the view model's class name.
   */
  private final Map<String, Provider<? extends ViewModel>> viewModelProviders = new HashMap<>();

  /**
   * Private, so construction goes through builder(), which checks that the module was given.
   */
  private DaggerTorvenorApplication_HiltComponents_SingletonC(
      ApplicationContextModule applicationContextModuleParam) {
    this.applicationContextModule = applicationContextModuleParam;
    initialize();
    initializeViewModels();
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each provider is assigned before any line that passes it on. Example:
   * provideDataManagerProvider takes contextProvider, provideTorvenorApiServiceProvider and
   * providePreferencesHelperProvider, all set on earlier lines.
   */
  @SuppressWarnings("unchecked")
  private void initialize() {
    this.contextProvider = ApplicationContextModule_ProvideContextFactory.create(applicationContextModule);
    this.applicationProvider = ApplicationContextModule_ProvideApplicationFactory.create(applicationContextModule);
    // DoubleCheck runs the factory on the first get only, and concurrent first calls still yield
    // one bus.
    this.provideEventBusProvider = DoubleCheck.provider(AppModule_ProvideEventBusFactory.create());
    this.provideRxBusProvider = DoubleCheck.provider(AppModule_ProvideRxBusFactory.create());
    this.providePreferencesHelperProvider = DoubleCheck.provider(AppModule_ProvidePreferencesHelperFactory.create(contextProvider));
    // It takes the same scoped bus provider that the inject methods read, so the interceptor and
    // the screens share one bus.
    this.provideUnauthorizedInterceptorProvider = DoubleCheck.provider(AppModule_ProvideUnauthorizedInterceptorFactory.create(provideEventBusProvider));
    // Depends on the interceptor, so it must come after provideUnauthorizedInterceptorProvider.
    this.provideTorvenorApiServiceProvider = DoubleCheck.provider(AppModule_ProvideTorvenorApiServiceFactory.create(applicationProvider, provideUnauthorizedInterceptorProvider));
    this.provideDataManagerProvider = DoubleCheck.provider(AppModule_ProvideDataManagerFactory.create(contextProvider, provideTorvenorApiServiceProvider, providePreferencesHelperProvider));
    // The constructor reference serves as the provider, and DoubleCheck makes it run once, so each
    // AuthenticateActivity gets the same tracker.
    this.analyticsTrackerProvider = DoubleCheck.provider((Provider<AnalyticsTracker>) AnalyticsTracker::new);
    // The lambda reads contextProvider only when the first PreferenceManager is asked for, not
    // while initialize runs.
    this.preferenceManagerProvider = DoubleCheck.provider((Provider<PreferenceManager>) () -> new PreferenceManager(contextProvider.get()));
  }

  /**
   * viewModelFactory looks entries up by modelClass.getName(), so an entry whose key is not that
   * name is never found and its class falls through to the delegate. A second put under a key
   * already present replaces the first provider.
   */
  private void initializeViewModels() {
    // The key comes from the view model's key module and the provider from its factory. The
    // provider is not wrapped in DoubleCheck here, so each request builds a new
    // AuthenticateViewModel.
    viewModelProviders.put(AuthenticateViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
        AuthenticateViewModel_Factory.create(provideDataManagerProvider));
    viewModelProviders.put(AuthCompleteViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
        AuthCompleteViewModel_Factory.create(provideDataManagerProvider));
    // the main screen's view models have no checked-in factories: built here from the one DataManager
    viewModelProviders.put(MainViewModel.class.getName(), () -> new MainViewModel(provideDataManagerProvider.get()));
    // Each lambda calls provideDataManagerProvider.get() on every request, which returns the one
    // scoped DataManager, while the view model itself is new each time.
    viewModelProviders.put(DashboardViewModel.class.getName(), () -> new DashboardViewModel(provideDataManagerProvider.get()));
    viewModelProviders.put(DocumentsModelView.class.getName(), () -> new DocumentsModelView(provideDataManagerProvider.get()));
    viewModelProviders.put(NotificationViewModel.class.getName(), () -> new NotificationViewModel(provideDataManagerProvider.get()));
    viewModelProviders.put(ListPdfsModelView.class.getName(), () -> new ListPdfsModelView(provideDataManagerProvider.get()));
    viewModelProviders.put(UploadFileModelView.class.getName(), () -> new UploadFileModelView(provideDataManagerProvider.get()));
    viewModelProviders.put(ElectronicSignatureViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
        ElectronicSignatureViewModel_Factory.create(provideDataManagerProvider));
    // no checked-in factory: built the same way
    viewModelProviders.put(PreviewPageModelView.class.getName(),
        () -> new PreviewPageModelView(provideDataManagerProvider.get()));
    // The mandate screens follow the factory pattern: each factory gets the scoped DataManager
    // provider.
    viewModelProviders.put(MandateTemplatesViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
        MandateTemplatesViewModel_Factory.create(provideDataManagerProvider));
    viewModelProviders.put(MandateTemplateDetailViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
        MandateTemplateDetailViewModel_Factory.create(provideDataManagerProvider));
    viewModelProviders.put(EnachModelView_HiltModules_KeyModule_ProvideFactory.provide(),
        EnachModelView_Factory.create(provideDataManagerProvider));
    viewModelProviders.put(MandatesBookViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
        MandatesBookViewModel_Factory.create(provideDataManagerProvider));
    // no checked-in factories: keyed by class name like the others
    viewModelProviders.put(CorporateProfilesViewModel.class.getName(),
        () -> new CorporateProfilesViewModel(provideDataManagerProvider.get()));
    viewModelProviders.put(CorporateProfileDetailViewModel.class.getName(),
        () -> new CorporateProfileDetailViewModel(provideDataManagerProvider.get()));
    // The self-sign steps (document, OTP, Aadhaar entry) and the second OTP screen below each get
    // their own factory entry.
    viewModelProviders.put(SignDocModelView_HiltModules_KeyModule_ProvideFactory.provide(),
        SignDocModelView_Factory.create(provideDataManagerProvider));
    viewModelProviders.put(OtpModelView_HiltModules_KeyModule_ProvideFactory.provide(),
        OtpModelView_Factory.create(provideDataManagerProvider));
    viewModelProviders.put(EnterAadhaarModelView_HiltModules_KeyModule_ProvideFactory.provide(),
        EnterAadhaarModelView_Factory.create(provideDataManagerProvider));
    viewModelProviders.put(EsignOtpV2ViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
        EsignOtpV2ViewModel_Factory.create(provideDataManagerProvider));
    // No checked-in factory for SelfSignActivity's view model: built here the same way.
    viewModelProviders.put(SignModelView.class.getName(),
        () -> new SignModelView(provideDataManagerProvider.get()));
    // Email and request-sign screens: factory entries fed the same DataManager provider.
    viewModelProviders.put(EmailModelView_HiltModules_KeyModule_ProvideFactory.provide(),
        EmailModelView_Factory.create(provideDataManagerProvider));
    viewModelProviders.put(RequestSignModelView_HiltModules_KeyModule_ProvideFactory.provide(),
        RequestSignModelView_Factory.create(provideDataManagerProvider));
    // the document screens' view models have no checked-in factories: built here from the one DataManager
    viewModelProviders.put(PreviewDeleteModelView.class.getName(), () -> new PreviewDeleteModelView(provideDataManagerProvider.get()));
    viewModelProviders.put(DownloadModelView.class.getName(), () -> new DownloadModelView(provideDataManagerProvider.get()));
    // The settings activity's view model comes from its factory; SettingsFragment's comes from the
    // lambda below, under its own key.
    viewModelProviders.put(SettingsActivityModelView_HiltModules_KeyModule_ProvideFactory.provide(),
        SettingsActivityModelView_Factory.create(provideDataManagerProvider));
    viewModelProviders.put(PaymentModelView_HiltModules_KeyModule_ProvideFactory.provide(),
        PaymentModelView_Factory.create(provideDataManagerProvider));
    // No checked-in factory for SettingsFragment's view model: built here the same way.
    viewModelProviders.put(SettingsModelView.class.getName(),
        () -> new SettingsModelView(provideDataManagerProvider.get()));
  }

  /**
   * Fills the application's three fields from scoped providers; the bus and preferences helper it
   * gets are the same objects the screens below receive.
   */
  @Override
  public void injectTorvenorApplication(TorvenorApplication application) {
    TorvenorApplication_MembersInjector.injectEventBus(application, provideEventBusProvider.get());
    TorvenorApplication_MembersInjector.injectDataManager(application, provideDataManagerProvider.get());
    TorvenorApplication_MembersInjector.injectPreferencesHelper(application, providePreferencesHelperProvider.get());
  }

  /**
   * The only injection point for PreferenceManager here, so the first splash screen creates it.
   */
  @Override
  public void injectSplashActivity(SplashActivity activity) {
    SplashActivity_MembersInjector.injectPreferencesHelper(activity, providePreferencesHelperProvider.get());
    SplashActivity_MembersInjector.injectPreferenceManager(activity, preferenceManagerProvider.get());
  }

  @Override
  public void injectAuthenticateActivity(AuthenticateActivity authenticateActivity) {
    // Only the scoped tracker is injected.
    AuthenticateActivity_MembersInjector.injectAnalytics(authenticateActivity, analyticsTrackerProvider.get());
  }

  /**
   * Empty: the interface declares the method, and nothing is injected into this fragment here.
   */
  @Override
  public void injectAuthCompleteFragment(AuthCompleteFragment authCompleteFragment) {
  }

  @Override
  public void injectPinActivity(PinActivity pinActivity) {
    PinActivity_MembersInjector.injectPreferencesHelper(pinActivity, providePreferencesHelperProvider.get());
  }

  @Override
  public void injectMainActivity(MainActivity mainActivity) {
    // Gets the same bus instance as the interceptor and the other screens.
    MainActivity_MembersInjector.injectEventBus(mainActivity, provideEventBusProvider.get());
    MainActivity_MembersInjector.injectPreferencesHelper(mainActivity, providePreferencesHelperProvider.get());
  }

  @Override
  public void injectElectronicSignActivity(ElectronicSignActivity electronicSignActivity) {
  }

  @Override
  public void injectCaptureSignatureFragment(CaptureSignatureFragment captureSignatureFragment) {
  }

  @Override
  public void injectMandateTemplatesActivity(MandateTemplatesActivity mandateTemplatesActivity) {
    // A new adapter is built for each activity instance, from that activity, unlike the scoped bus
    // injected next.
    MandateTemplatesActivity_MembersInjector.injectAdapter(mandateTemplatesActivity, MandateTemplatesAdapter_Factory.newInstance(mandateTemplatesActivity));
    MandateTemplatesActivity_MembersInjector.injectEventBus(mandateTemplatesActivity, provideEventBusProvider.get());
  }

  @Override
  public void injectMandateTemplateDetailActivity(MandateTemplateDetailActivity mandateTemplateDetailActivity) {
    MandateTemplateDetailActivity_MembersInjector.injectEventBus(mandateTemplateDetailActivity, provideEventBusProvider.get());
  }

  @Override
  public void injectEnachActivity(EnachActivity enachActivity) {
    EnachActivity_MembersInjector.injectEventBus(enachActivity, provideEventBusProvider.get());
  }

  /**
   * The ENACH detail fragments below receive nothing here either; their methods exist only to
   * satisfy the interfaces.
   */
  @Override
  public void injectEnachMandateDetailsFragment(EnachMandateDetailsFragment enachMandateDetailsFragment) {
  }

  @Override
  public void injectEnachCustomerDetailsFragment(EnachCustomerDetailsFragment enachCustomerDetailsFragment) {
  }

  @Override
  public void injectEnachCustomerBankDetailsFragment(EnachCustomerBankDetailsFragment enachCustomerBankDetailsFragment) {
  }

  @Override
  public void injectEnachAmendDetailsFragment(EnachAmendDetailsFragment enachAmendDetailsFragment) {
  }

  @Override
  public void injectEnachCancelDetailsFragment(EnachCancelDetailsFragment enachCancelDetailsFragment) {
  }

  @Override
  public void injectEnachEsignDetailsFragment(EnachEsignDetailsFragment enachEsignDetailsFragment) {
  }

  @Override
  public void injectCorporateProfilesActivity(CorporateProfilesActivity corporateProfilesActivity) {
  }

  @Override
  public void injectMandatesBookActivity(MandatesBookActivity mandatesBookActivity) {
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
  public void injectSignDocFragment(SignDocFragment signDocFragment) {
  }

  @Override
  public void injectOtpFragment(OtpFragment otpFragment) {
  }

  @Override
  public void injectEnterAadhaarFragment(EnterAadhaarFragment enterAadhaarFragment) {
    // Of the signing fragments injected here, only this one receives a field.
    EnterAadhaarFragment_MembersInjector.injectPreferencesHelper(enterAadhaarFragment, providePreferencesHelperProvider.get());
  }

  @Override
  public void injectEsignOtpV2Fragment(EsignOtpV2Fragment o) {
  }

  @Override
  public void injectSigningPartiesActivity(SigningPartiesActivity signingPartiesActivity) {
    // Same pattern as the templates screen: a new adapter for each activity, built from that
    // activity.
    SigningPartiesActivity_MembersInjector.injectAdapter(signingPartiesActivity, SigningPartiesAdapter_Factory.newInstance(signingPartiesActivity));
  }

  @Override
  public void injectSettingsActivity(SettingsActivity settingsActivity) {
    SettingsActivity_MembersInjector.injectPreferencesHelper(settingsActivity, providePreferencesHelperProvider.get());
  }

  @Override
  public void injectSettingsFragment(SettingsFragment settingsFragment) {
    // The fragment takes both the bus and the preferences helper; the settings activity above
    // takes only the helper.
    SettingsFragment_MembersInjector.injectEventBus(settingsFragment, provideEventBusProvider.get());
    SettingsFragment_MembersInjector.injectPreferencesHelper(settingsFragment, providePreferencesHelperProvider.get());
  }

  @Override
  public void injectPaymentFragment(PaymentFragment paymentFragment) {
    // PaymentFragment takes the preferences helper; PaymentOptionFragment below takes nothing.
    PaymentFragment_MembersInjector.injectPreferencesHelper(paymentFragment, providePreferencesHelperProvider.get());
  }

  @Override
  public void injectPaymentOptionFragment(PaymentOptionFragment paymentOptionFragment) {
  }

  /**
   * Wraps the caller's factory. Example: MainViewModel.class gives its full class name, which
   * initializeViewModels stored, so a new MainViewModel with the shared DataManager comes back; a
   * class never stored goes to delegate.create unchanged.
   */
  @Override
  public ViewModelProvider.Factory viewModelFactory(final ViewModelProvider.Factory delegate) {
    return new ViewModelProvider.Factory() {
      @NonNull
      @Override
      @SuppressWarnings("unchecked")
      public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The lookup uses the full class name, the same form the lambda entries are stored under.
        Provider<? extends ViewModel> provider = viewModelProviders.get(modelClass.getName());
        // The cast is unchecked: it holds only if the provider under that name yields that class,
        // and otherwise a ClassCastException shows up where the caller uses the result.
        return provider != null ? (T) provider.get() : delegate.create(modelClass);
      }
    };
  }

  /**
   * The only setting the builder takes is applicationContextModule, and build requires it.
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // A null module fails here with a NullPointerException, not later in build.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public AppComponent build() {
      // Throws IllegalStateException if applicationContextModule was never called.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new DaggerTorvenorApplication_HiltComponents_SingletonC(applicationContextModule);
    }
  }
}
