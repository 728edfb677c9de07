/*
 * Declares the hook through which SigningPartiesActivity receives its injected members.
 */
package com.torvenor.in.ui.sign.signingparties;

public interface SigningPartiesActivityInjector {
    void injectSigningPartiesActivity(SigningPartiesActivity signingPartiesActivity);
}
