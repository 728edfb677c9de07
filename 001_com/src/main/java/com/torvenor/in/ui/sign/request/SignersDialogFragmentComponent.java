/*
 * Declares one method through which a component receives a SignersDialogFragment to inject.
 */
package com.torvenor.in.ui.sign.request;

public interface SignersDialogFragmentComponent {

    void injectSignersDialogFragment(SignersDialogFragment signersDialogFragment);

}
