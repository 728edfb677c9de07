/*
 * Declares one injection entry point that takes an EmailActivity instance.
 */
package com.torvenor.in.ui.sign.email;

public interface EmailActivityInjector {

    void injectEmailActivity(EmailActivity activity);

}
