package com.torvenor.in;

import androidx.lifecycle.ViewModelProvider;

/**
 * Hilt_TorvenorApplication casts its generated component to this type. That component must implement
 * it, or onCreate fails with a ClassCastException.
 */
public interface AppComponent {
    void injectTorvenorApplication(TorvenorApplication application);

    /**
     * The default view model factory of every injected screen: it builds the view models that the
     * component knows from their factories and hands any other class to the given delegate.
     */
    ViewModelProvider.Factory viewModelFactory(ViewModelProvider.Factory delegate);
}
