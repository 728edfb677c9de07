/*
 * native-lib: the app's key for the X-sec-key header (AppConstants.accessToken).
 * No key is kept here: it is read at run time from the Java system property "torvenor.key",
 * else from the environment variable TORVENOR_KEY, and is empty when neither is set.
 */
#include <jni.h>
#include <stdlib.h>

static jstring key(JNIEnv *env) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
                                                      "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
                                                             (*env)->NewStringUTF(env, "torvenor.key"));
    if (value != NULL) return value;
    const char *fromEnv = getenv("TORVENOR_KEY");
    return (*env)->NewStringUTF(env, fromEnv != NULL ? fromEnv : "");
}

JNIEXPORT jstring JNICALL
Java_com_torvenor_in_ui_SplashActivity_nativeGetKeys(JNIEnv *env, jobject thiz) {
    return key(env);
}

JNIEXPORT jstring JNICALL
Java_com_torvenor_in_ui_authenticate_AuthenticateActivity_nativeGetKeys(JNIEnv *env, jobject thiz) {
    return key(env);
}
