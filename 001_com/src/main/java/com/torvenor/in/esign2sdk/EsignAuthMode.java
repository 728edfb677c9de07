package com.torvenor.in.esign2sdk;

/**
 * How the signer proves identity on the gateway page (the MODE extra): an OTP or a fingerprint
 */
public enum EsignAuthMode {
    OTP,
    FP
}
