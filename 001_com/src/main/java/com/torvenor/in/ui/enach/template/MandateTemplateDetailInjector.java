/*
 * Declares the single method that fills a MandateTemplateDetailActivity's injected members.
 */
package com.torvenor.in.ui.enach.template;

public interface MandateTemplateDetailInjector {
    void injectMandateTemplateDetailActivity(MandateTemplateDetailActivity mandateTemplateDetailActivity);
}
