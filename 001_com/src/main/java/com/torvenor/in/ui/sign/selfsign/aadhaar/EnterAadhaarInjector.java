/*
 * Declares one entry point that fills an EnterAadhaarFragment's injected members.
 */
package com.torvenor.in.ui.sign.selfsign.aadhaar;

public interface EnterAadhaarInjector {
    void injectEnterAadhaarFragment(EnterAadhaarFragment enterAadhaarFragment);
}
