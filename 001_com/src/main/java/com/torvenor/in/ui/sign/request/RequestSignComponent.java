/*
 * Declares one method through which a component receives a RequestSignActivity to inject.
 */
package com.torvenor.in.ui.sign.request;

public interface RequestSignComponent {
    void injectRequestSignActivity(RequestSignActivity requestSignActivity);
}
