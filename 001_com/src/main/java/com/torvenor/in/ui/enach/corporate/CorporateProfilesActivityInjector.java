package com.torvenor.in.ui.enach.corporate;

/**
 * Member injection for CorporateProfilesActivity; must run before its injected fields are read.
 */
public interface CorporateProfilesActivityInjector {
  void injectCorporateProfilesActivity(CorporateProfilesActivity corporateProfilesActivity);
}
