/*
 * Declares one method that injects dependencies into an AuthenticateActivity.
 */
package com.torvenor.in.ui.authenticate;

public interface AuthenticateActivityInjector {
    void injectAuthenticateActivity(AuthenticateActivity authenticateActivity);
}
