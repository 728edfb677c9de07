package com.torvenor.in.esign2sdk;

/**
 * How the gateway page logs the signer in (the AUTH_MODE extra): with the given email, or with the device's IMEI
 */
public enum LoginMode {
    EMAIL,
    IMEI
}
