package com.torvenor.in.ui.enach;

/**
 * Member injection for MandatesBookActivity; must run before its injected fields are read.
 */
public interface MandatesBookActivityInjector {
  void injectMandatesBookActivity(MandatesBookActivity mandatesBookActivity);
}
