/*
 * Declares the hook through which SignDocFragment receives its injected members.
 */
package com.torvenor.in.ui.sign.selfsign.signdoc;

public interface SignDocFragmentInjector {
    void injectSignDocFragment(SignDocFragment signDocFragment);
}
