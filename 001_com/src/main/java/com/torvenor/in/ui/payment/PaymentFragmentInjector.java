/*
 * Declares a hook that injects dependencies into a PaymentFragment.
 */
package com.torvenor.in.ui.payment;

public interface PaymentFragmentInjector {
    void injectPaymentFragment(PaymentFragment paymentFragment);
}
