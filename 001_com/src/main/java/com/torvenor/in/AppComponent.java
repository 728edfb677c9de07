package com.torvenor.in;

/**
 * Hilt_TorvenorApplication casts its generated component to this type. That component must implement
 * it, or onCreate fails with a ClassCastException.
 */
public interface AppComponent {
    void injectTorvenorApplication(TorvenorApplication application);
}
