/*
 * opencv_java3: a stand-in for the OpenCV 3 Java library's native part, which ScanActivity loads
 * before its own "Scanner" library. Nothing in the project calls into it (the scanner's own
 * native code does its work itself), so it only has to load: it declares the JNI version it
 * needs.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
