/*
 * Keeps the signed-in user's session id, profile fields, role and feature sets, feature flags and
 * a hashed PIN as key-value entries in one Android SharedPreferences file, with small save and get
 * methods per key. Getters return a fixed default when a key was never written: "" for most
 * strings, null for the Aadhaar id and the role list, false for most flags and true for the e-sign
 * flag. To set a PIN, saveUserPin calls hashPin and writes "salt:hash". To check one, isUserPin
 * reads that value through getUserPin, splits it, and rehashes the typed PIN with the stored salt.
 * putScopedString and getScopedString share the same file under composed keys, so clearAll wipes
 * them along with everything else.
 */
package com.torvenor.in.data.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * One instance wraps the private "torvenor_app_prefs" file. Every write uses apply(), so reads see
 * the new value at once and the disk write happens later.
 */
@Singleton
public class PreferencesHelper {
    /**
     * Opened once in the constructor; every method reads or edits this same file, so all keys
     * below share one namespace.
     */
    private final SharedPreferences prefs;
    /**
     * Name of the MODE_PRIVATE file; changing it makes the app start on an empty file and leaves
     * the old entries unread.
     */
    private static final String PREF_FILE_NAME = "torvenor_app_prefs";
    /**
     * Each constant is both the key name inside the file and the only link to data stored under
     * it, so renaming one orphans what was saved under the old text.
     */
    private static final String PREF_SESSION_ID = "PREF_SESSION_ID";
    private static final String PREF_AADHAAR_ID = "PREF_AADHAAR_ID";
    private static final String PREF_USER_NAME = "PREF_USER_NAME";
    private static final String PREF_USER_FIRST_NAME = "PREF_USER_FIRST_NAME";
    private static final String PREF_USER_EMAIL = "PREF_USER_EMAIL";
    private static final String PREF_USER_PASSWORD = "PREF_USER_PASSWORD";
    private static final String PREF_ACCOUNT_SUMMARY = "PREF_ACCOUNT_SUMMARY";
    private static final String PREF_USER_PLANS = "PREF_USER_PLANS";
    private static final String PREF_PROF_PIC = "PREF_PROF_PIC";
    private static final String PREF_USER_MOBILE_NUM="PREF_USER_MOBILE_NUM";
    private static final String PREF_USER_PIN="PREF_USER_PIN";
    private static final String PREF_USER_ID = "PREF_USER_ID";
    private static final String PREF_IDENTIFIER_TYPE = "PREF_IDENTIFIER_TYPE";
    private static final String PREF_IDENTIFIER_VALUE = "PREF_IDENTIFIER_VALUE";
    private static final String PREF_USER_TYPE = "PREF_USER_TYPE";
    private static final String PREF_MANDATE_ENABLED = "PREF_MANDATE_ENABLED";
    private static final String PREF_USER_ROLES = "PREF_USER_ROLES";
    private static final String PREF_USER_LOCATION = "PREF_USER_LOCATION";
    private static final String PREF_USER_FEATURES = "PREF_USER_FEATURES";
    private static final String PREF_AADHAAR_ESIGN_ENABLED = "PREF_AADHAAR_ESIGN_ENABLED";
    private static final String PREF_NEW_FEATURE = "PREF_NEW_FEATURE";
    private static final String PREF_SIGNATURE_FEATURE = "PREF_SIGNATURE_FEATURE";


    /**
     * Dagger supplies the Context; helpers opened with the same file name read and write the same
     * entries.
     */
    @Inject
    public PreferencesHelper(Context context) {
        prefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Removes every key in the file, including the session id, the PIN hash, the role and feature
     * sets and any scoped entries written by putScopedString.
     */
    public void clearAll() {
        prefs.edit().clear().apply();
    }

    // Session Management
    public void saveSessionId(String sessionId) {
        prefs.edit().putString(PREF_SESSION_ID, sessionId).apply();
    }

    public String getSessionId() {
        // An absent session id reads as "", so an empty string, not null, means no session is
        // stored.
        return prefs.getString(PREF_SESSION_ID, "");
    }

    /**
     * Unlike the other string getters, this one defaults to null, so a missing Aadhaar id reads as
     * null rather than "".
     */
    public String getAadhaarId(){
        return prefs.getString(PREF_AADHAAR_ID,null);
    }

    public void saveAadhaarId(String aadhaarId) {
        prefs.edit().putString(PREF_AADHAAR_ID,aadhaarId).apply();
    }

    public String getUserName() {
        return prefs.getString(PREF_USER_NAME, "");
    }

    public void saveUserName(String userName) {
        prefs.edit().putString(PREF_USER_NAME, userName).apply();
    }

    public String getUserEmail() {
        return prefs.getString(PREF_USER_EMAIL, "");
    }

    public void saveUserEmail(String userEmail) {
        prefs.edit().putString(PREF_USER_EMAIL, userEmail).apply();
    }

    public String getUserPassword() {
        return prefs.getString(PREF_USER_PASSWORD, "");
    }


    /**
     * Looks up scope + "_" + key; for example, scope "doc" with key "draft" reads the entry
     * "doc_draft", and the result is "" when absent. Pairs that join to the same text, such as
     * "a_b" with "c" and "a" with "b_c", share one entry.
     */
    public String getScopedString(String scope, String key) {
        String fullKey = scope + "_" + key;
        return prefs.getString(fullKey, "");
    }

    /**
     * Writes under the same composed key that getScopedString reads, so both calls must pass the
     * same scope and key to reach the same entry.
     */
    public void putScopedString(String scope, String key, String value) {
        String fullKey = scope + "_" + key;
        prefs.edit().putString(fullKey, value).apply();
    }


    // Account Summary
    public String getAccountSummary() {
        return prefs.getString(PREF_ACCOUNT_SUMMARY, "");
    }

    public void saveAccountSummary(String accountSummary) {
        prefs.edit().putString(PREF_ACCOUNT_SUMMARY, accountSummary).apply();
    }

    // User Plans
    public String getUserPlans() {
        return prefs.getString(PREF_USER_PLANS, "");
    }

    public void saveUserPlans(String userPlans) {
        prefs.edit().putString(PREF_USER_PLANS, userPlans).apply();
    }

    public boolean hasProfilePic() { return prefs.getBoolean(PREF_PROF_PIC,false);}

    public void saveProfilePic(boolean hasPic) { prefs.edit().putBoolean(PREF_PROF_PIC,hasPic).apply();}

    public String getUserMobile() {
        return prefs.getString(PREF_USER_MOBILE_NUM, "");
    }

    public void saveUserMobile(String mobileNum) {prefs.edit().putString(PREF_USER_MOBILE_NUM, mobileNum).apply();}

    /**
     * The saved form of the PIN, "salt:hash", or "" when none is set; never the PIN itself.
     */
    public String getUserPin(){return prefs.getString(PREF_USER_PIN, "");}

    /**
     * Stores a fresh random 16-byte salt and the PBKDF2 hash of the PIN, both in Base64 without
     * line breaks and joined by ":". Saving the same PIN twice therefore gives two different
     * stored strings.
     */
    public void saveUserPin(String pin) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        // Base64 never emits ":", so the saved text always splits into exactly two parts: 24
        // characters of salt, the colon, and 44 characters of hash, 69 characters in all.
        prefs.edit().putString(PREF_USER_PIN, Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + hashPin(pin, salt)).apply();
    }

    /**
     * True when the typed PIN is the saved one. A PIN that an older version saved as typed still
     * matches, and is saved hashed from then on.
     */
    public boolean isUserPin(String pin) {
        // An empty stored value splits into one empty part, so a PIN that was never set lands in
        // the branch below and fails at the isEmpty test.
        String[] saved = getUserPin().split(":");
        // Any count of parts other than two means the value is not a salt:hash pair; the first
        // part is then compared directly with the typed PIN.
        if (saved.length != 2) {
            if (saved[0].isEmpty() || !saved[0].equals(pin)) return false;
            // On a match the PIN is rewritten through saveUserPin, so the next check takes the
            // hashed path below.
            saveUserPin(pin);
            return true;
        }
        // Rehashes the typed PIN with the decoded salt and compares the Base64 texts; a wrong PIN
        // gives a different 44-character hash and so returns false.
        return saved[1].equals(hashPin(pin, Base64.decode(saved[0], Base64.NO_WRAP)));
    }

    /**
     * PBKDF2 with HMAC-SHA1, 10,000 iterations and a 256-bit key length yields 32 bytes, which
     * Base64 turns into 44 characters. The same PIN and salt always give the same text.
     */
    private static String hashPin(String pin, byte[] salt) {
        try {
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(pin.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Wraps the checked exception in an unchecked one, so saveUserPin and isUserPin throw
            // at runtime, without declaring it, if the platform lacks the algorithm.
            throw new IllegalStateException(e);
        }
    }

    public String getUserId() {
        return prefs.getString(PREF_USER_ID, "");
    }

    public void saveUserId(String userId) {
        prefs.edit().putString(PREF_USER_ID, userId).apply();
    }

    public void saveIdentifierType(String identifierType) {
        prefs.edit().putString(PREF_IDENTIFIER_TYPE, identifierType).apply();
    }

    public void saveIdentifierValue(String identifierValue) {
        prefs.edit().putString(PREF_IDENTIFIER_VALUE, identifierValue).apply();
    }

    /**
     * Reads the key twice; with "" as the default, either read gives "" when the key is absent.
     */
    public String getUserType() {
        if(prefs.getString(PREF_USER_TYPE, "")!=null){
            return prefs.getString(PREF_USER_TYPE, "");
        }
        else return "";
    }

    public void saveUserType(String value) {
        prefs.edit().putString(PREF_USER_TYPE, value).apply();
    }

    public void saveMandateEnabled(boolean value) {
        prefs.edit().putBoolean(PREF_MANDATE_ENABLED, value).apply();
    }

    public boolean isMandateEnabled() {
        return prefs.getBoolean(PREF_MANDATE_ENABLED, false);
    }


    /**
     * Returns a new ArrayList copied from the stored set, or null when roles were never saved. Its
     * order follows the set's iteration, not the order passed to saveUserRoles.
     */
    public ArrayList<String> getUserRoles() {
        Set<String> roles =prefs.getStringSet(PREF_USER_ROLES, null);
        if(roles != null) {
            return new ArrayList<String>(roles);
        }
        else return null;
    }

    /**
     * Passing the list through a HashSet drops duplicates and order, so [admin, admin, viewer] is
     * stored as two roles. A null list throws in the HashSet constructor before anything is
     * written.
     */
    public void saveUserRoles(ArrayList<String> roles) {
        Set<String> setRoles = new HashSet<String>(roles);
        prefs.edit().putStringSet(PREF_USER_ROLES,setRoles).apply();
    }

    /**
     * Uses the same set conversion as saveUserRoles: duplicates collapse and order is not kept.
     */
    public void saveUserFeatures(ArrayList<String> features) {
        Set<String> setFeatures = new HashSet<String>(features);
        prefs.edit().putStringSet(PREF_USER_FEATURES,setFeatures).apply();
    }

    public String getUserFirstName() {
        return prefs.getString(PREF_USER_FIRST_NAME, "");
    }

    public void saveUserFirstName(String firstName) {
        prefs.edit().putString(PREF_USER_FIRST_NAME, firstName).apply();
    }

    public String getUserLocation() {
        return prefs.getString(PREF_USER_LOCATION, "");
    }

    public void saveUserLocation(String location) {
        prefs.edit().putString(PREF_USER_LOCATION, location).apply();
    }

    /**
     * The only flag here that defaults to true, so e-sign counts as enabled until false is saved.
     */
    public boolean isAadhaarEsignEnabled() {
        return prefs.getBoolean(PREF_AADHAAR_ESIGN_ENABLED, true);
    }

    public void saveAadhaarEsignEnabled(boolean value) {
        prefs.edit().putBoolean(PREF_AADHAAR_ESIGN_ENABLED, value).apply();
    }

    public void saveNewFeature(boolean checked) {
        prefs.edit().putBoolean(PREF_NEW_FEATURE, checked).apply();
    }

    public boolean isNewFeature() {
        return prefs.getBoolean(PREF_NEW_FEATURE, false);
    }

    public void saveSignatureFeature(boolean checked) {
        prefs.edit().putBoolean(PREF_SIGNATURE_FEATURE, checked).apply();
    }

    public boolean isSignatureFeature() {
        return prefs.getBoolean(PREF_SIGNATURE_FEATURE, false);
    }
}
