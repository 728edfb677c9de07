/*
 * image_processing_util_jni: a stand-in for CameraX's native image library (built for Android
 * only), which ImageProxy.toBitmap() loads to turn a camera's YUV 4:2:0 frame into a bitmap. It
 * has the one conversion the project's frames take: YUV (BT.601, full range, any row and pixel
 * strides) to the ARGB_8888 bitmap, whose pixels it sets through Bitmap.copyPixelsFromBuffer.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

static uint8_t clamp(double value) {
    return value < 0 ? 0 : value > 255 ? 255 : (uint8_t) (value + 0.5);
}

JNIEXPORT jint JNICALL Java_androidx_camera_core_ImageProcessingUtil_nativeConvertAndroid420ToBitmap(
        JNIEnv *env, jclass cls, jobject yBuffer, jint yStride, jobject uBuffer, jint uStride,
        jobject vBuffer, jint vStride, jint yPixelStride, jint uvPixelStride, jobject bitmap,
        jint bitmapStride, jint width, jint height) {
    const uint8_t *y = (*env)->GetDirectBufferAddress(env, yBuffer);
    const uint8_t *u = (*env)->GetDirectBufferAddress(env, uBuffer);
    const uint8_t *v = (*env)->GetDirectBufferAddress(env, vBuffer);
    uint8_t *rgba = malloc((size_t) bitmapStride * height);
    if (y == NULL || u == NULL || v == NULL || rgba == NULL) {
        free(rgba);
        return -1;
    }
    for (int row = 0; row < height; row++) {
        for (int col = 0; col < width; col++) {
            double luma = y[row * yStride + col * yPixelStride];
            double cb = u[row / 2 * uStride + col / 2 * uvPixelStride] - 128.0;
            double cr = v[row / 2 * vStride + col / 2 * uvPixelStride] - 128.0;
            uint8_t *pixel = rgba + row * bitmapStride + col * 4;
            pixel[0] = clamp(luma + 1.402 * cr);
            pixel[1] = clamp(luma - 0.344136 * cb - 0.714136 * cr);
            pixel[2] = clamp(luma + 1.772 * cb);
            pixel[3] = 255;
        }
    }
    jobject pixels = (*env)->NewDirectByteBuffer(env, rgba, (jlong) bitmapStride * height);
    jmethodID copy = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bitmap),
            "copyPixelsFromBuffer", "(Ljava/nio/Buffer;)V");
    (*env)->CallVoidMethod(env, bitmap, copy, pixels);
    free(rgba);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}
