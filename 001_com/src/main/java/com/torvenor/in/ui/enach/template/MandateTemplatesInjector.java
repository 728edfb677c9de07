/*
 * Declares the single method that fills a MandateTemplatesActivity's injected members.
 */
package com.torvenor.in.ui.enach.template;

public interface MandateTemplatesInjector {
    void injectMandateTemplatesActivity(MandateTemplatesActivity mandateTemplatesActivity);
}
