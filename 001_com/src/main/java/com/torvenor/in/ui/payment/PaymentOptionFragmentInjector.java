package com.torvenor.in.ui.payment;

public interface PaymentOptionFragmentInjector {

    /**
     * Declares a method that fills the injected fields of the given PaymentOptionFragment.
     */
    void injectPaymentOptionFragment(PaymentOptionFragment paymentOptionFragment);
}
