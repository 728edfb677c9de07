package com.torvenor.in.utils;

import android.util.Patterns;

import java.util.ArrayList;

/**
 * Checks and splits the text that users type: email addresses, Indian mobile numbers (ten digits,
 * the first 6 to 9), Aadhaar numbers (twelve digits, the first 2 to 9), and lists of them
 * separated by commas, semicolons or spaces.
 */
public class StringUtils {

    private static final String SEPARATORS = "[,;\\s]+";

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isValidEmail(String text) {
        return !isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
    }

    public static boolean isValidMobile(String text) {
        return !isEmpty(text) && text.trim().matches("[6-9]\\d{9}");
    }

    public static boolean isValidAadhaar(String text) {
        return !isEmpty(text) && text.trim().matches("[2-9]\\d{11}");
    }

    /**
     * True when the text holds at least one address and every one of them is valid.
     */
    public static boolean isValidEmailList(String text) {
        ArrayList<String> emails = splitEmails(text);
        if (emails.isEmpty()) {
            return false;
        }
        for (String email : emails) {
            if (!isValidEmail(email)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the text holds at least one signer and every one is an email address or a mobile
     * number.
     */
    public static boolean isValidIdentifierList(String text) {
        ArrayList<String> identifiers = splitIdentifiers(text);
        for (String identifier : identifiers) {
            if (!isValidEmail(identifier) && !isValidMobile(identifier)) {
                return false;
            }
        }
        return !identifiers.isEmpty();
    }

    public static ArrayList<String> splitEmails(String text) {
        return split(text);
    }

    /**
     * Splits a list of signers, each an email address or a mobile number.
     */
    public static ArrayList<String> splitIdentifiers(String text) {
        return split(text);
    }

    private static ArrayList<String> split(String text) {
        ArrayList<String> parts = new ArrayList<>();
        if (text != null) {
            for (String part : text.trim().split(SEPARATORS)) {
                if (!part.isEmpty()) {
                    parts.add(part);
                }
            }
        }
        return parts;
    }
}
