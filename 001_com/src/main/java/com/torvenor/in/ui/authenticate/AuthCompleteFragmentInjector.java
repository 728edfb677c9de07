/*
 * Declares one method that injects dependencies into an AuthCompleteFragment.
 */
package com.torvenor.in.ui.authenticate;

public interface AuthCompleteFragmentInjector {
    void injectAuthCompleteFragment(AuthCompleteFragment authCompleteFragment);
}
