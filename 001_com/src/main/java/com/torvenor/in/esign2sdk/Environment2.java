package com.torvenor.in.esign2sdk;

/**
 * The eSign environment (the ENV extra), passed on to the fingerprint application
 */
public enum Environment2 {
    PRODUCTION,
    PREPRODUCTION
}
