/*
 * Scanner: the document scanner's native code (ScanActivity's native methods): finding a page's
 * corners, the perspective crop to four corners, and the colour filters. It reads and makes
 * android.graphics.Bitmap objects through the Bitmap class's own Java methods (getWidth,
 * getHeight, getPixels, createBitmap, setPixels), so it works wherever those do.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    int w, h;
    jint *px; /* ARGB, row after row */
} Image;

static void readBitmap(JNIEnv *env, jobject bitmap, Image *img) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    img->w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    img->h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    jint n = img->w * img->h;
    jintArray pixels = (*env)->NewIntArray(env, n);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V"),
                           pixels, 0, img->w, 0, 0, img->w, img->h);
    img->px = malloc(sizeof(jint) * (n > 0 ? n : 1));
    (*env)->GetIntArrayRegion(env, pixels, 0, n, img->px);
    (*env)->DeleteLocalRef(env, pixels);
}

/* A new ARGB_8888 Bitmap holding img's pixels; frees them. */
static jobject toBitmap(JNIEnv *env, jobject like, Image *img) {
    jclass cls = (*env)->GetObjectClass(env, like);
    jclass configCls = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jobject argb = (*env)->GetStaticObjectField(env, configCls,
            (*env)->GetStaticFieldID(env, configCls, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    jobject out = (*env)->CallStaticObjectMethod(env, cls,
            (*env)->GetStaticMethodID(env, cls, "createBitmap",
                                      "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"),
            img->w, img->h, argb);
    jint n = img->w * img->h;
    jintArray pixels = (*env)->NewIntArray(env, n);
    (*env)->SetIntArrayRegion(env, pixels, 0, n, img->px);
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V"),
                           pixels, 0, img->w, 0, 0, img->w, img->h);
    free(img->px);
    return out;
}

static int channel(jint p, int shift) { return (p >> shift) & 0xFF; }

static int luminance(jint p) {
    return (299 * channel(p, 16) + 587 * channel(p, 8) + 114 * channel(p, 0)) / 1000;
}

static jint argb(jint alphaOf, int r, int g, int b) {
    return (jint) (((unsigned) alphaOf & 0xFF000000u) | (unsigned) (r << 16) | (unsigned) (g << 8) | (unsigned) b);
}

static int clamp255(double v) { return v < 0 ? 0 : v > 255 ? 255 : (int) (v + 0.5); }

/* Otsu's threshold: the grey level that best splits the histogram into two classes. */
static int otsu(const long hist[256]) {
    long total = 0;
    double sum = 0;
    for (int i = 0; i < 256; i++) { total += hist[i]; sum += (double) i * hist[i]; }
    double sumBelow = 0, best = -1;
    long below = 0;
    int threshold = 127;
    for (int t = 0; t < 256; t++) {
        below += hist[t];
        sumBelow += (double) t * hist[t];
        long above = total - below;
        if (below == 0 || above == 0) continue;
        double diff = sumBelow / below - (sum - sumBelow) / above;
        double between = (double) below * above * diff * diff;
        if (between > best) { best = between; threshold = t; }
    }
    return threshold;
}

static void histogram(const Image *img, long hist[256]) {
    memset(hist, 0, sizeof(long) * 256);
    for (int i = 0; i < img->w * img->h; i++) hist[luminance(img->px[i])]++;
}

/*
 * The page is taken as the largest connected region of light pixels (lighter than Otsu's
 * threshold) on a grid of at most 400 cells a side; its corners are the region's extreme points
 * along the two diagonals. Without such a region the image's own corners are returned.
 * Result: x of top-left, top-right, bottom-left, bottom-right, then their y.
 */
JNIEXPORT jfloatArray JNICALL
Java_com_scanlibrary_ScanActivity_getPoints(JNIEnv *env, jobject thiz, jobject bitmap) {
    Image img;
    readBitmap(env, bitmap, &img);
    int step = (img.w > img.h ? img.w : img.h) / 400 + 1;
    int gw = (img.w + step - 1) / step, gh = (img.h + step - 1) / step;
    unsigned char *light = calloc((size_t) gw * gh + 1, 1);
    long hist[256];
    memset(hist, 0, sizeof hist);
    for (int y = 0; y < gh; y++)
        for (int x = 0; x < gw; x++) hist[luminance(img.px[y * step * img.w + x * step])]++;
    int threshold = otsu(hist);
    for (int y = 0; y < gh; y++)
        for (int x = 0; x < gw; x++) light[y * gw + x] = luminance(img.px[y * step * img.w + x * step]) > threshold;

    float out[8] = {0, (float) img.w, 0, (float) img.w, 0, 0, (float) img.h, (float) img.h};
    int *stack = malloc(sizeof(int) * ((size_t) gw * gh + 1));
    int *label = calloc((size_t) gw * gh + 1, sizeof(int));
    int bestLabel = 0, bestSize = 0, labels = 0;
    for (int start = 0; start < gw * gh; start++) {
        if (!light[start] || label[start]) continue;
        int size = 0, top = 0;
        label[start] = ++labels;
        stack[top++] = start;
        while (top > 0) {
            int at = stack[--top], x = at % gw, y = at / gw;
            size++;
            int next[4] = {x > 0 ? at - 1 : -1, x < gw - 1 ? at + 1 : -1, y > 0 ? at - gw : -1, y < gh - 1 ? at + gw : -1};
            for (int k = 0; k < 4; k++) {
                if (next[k] >= 0 && light[next[k]] && !label[next[k]]) {
                    label[next[k]] = labels;
                    stack[top++] = next[k];
                }
            }
        }
        if (size > bestSize) { bestSize = size; bestLabel = labels; }
    }
    if (bestSize > 4) {
        int minSum = 0, maxSum = 0, minDiff = 0, maxDiff = 0, first = 1;
        for (int at = 0; at < gw * gh; at++) {
            if (label[at] != bestLabel) continue;
            int x = at % gw, y = at / gw;
            if (first || x + y < (minSum % gw) + (minSum / gw)) minSum = at;
            if (first || x + y > (maxSum % gw) + (maxSum / gw)) maxSum = at;
            if (first || x - y < (minDiff % gw) - (minDiff / gw)) minDiff = at;
            if (first || x - y > (maxDiff % gw) - (maxDiff / gw)) maxDiff = at;
            first = 0;
        }
        int corners[4] = {minSum, maxDiff, minDiff, maxSum};
        for (int k = 0; k < 4; k++) {
            out[k] = (float) ((corners[k] % gw) * step);
            out[k + 4] = (float) ((corners[k] / gw) * step);
        }
    }
    free(stack);
    free(label);
    free(light);
    free(img.px);
    jfloatArray result = (*env)->NewFloatArray(env, 8);
    (*env)->SetFloatArrayRegion(env, result, 0, 8, out);
    return result;
}

static double distance(double x1, double y1, double x2, double y2) {
    return hypot(x2 - x1, y2 - y1);
}

/* Bilinear sample of img at (x, y) in pixel-centre coordinates, edges held. */
static jint sample(const Image *img, double x, double y) {
    x -= 0.5;
    y -= 0.5;
    if (x < 0) x = 0;
    if (y < 0) y = 0;
    if (x > img->w - 1) x = img->w - 1;
    if (y > img->h - 1) y = img->h - 1;
    int x0 = (int) x, y0 = (int) y;
    int x1 = x0 + 1 < img->w ? x0 + 1 : x0, y1 = y0 + 1 < img->h ? y0 + 1 : y0;
    double fx = x - x0, fy = y - y0;
    jint p00 = img->px[y0 * img->w + x0], p10 = img->px[y0 * img->w + x1];
    jint p01 = img->px[y1 * img->w + x0], p11 = img->px[y1 * img->w + x1];
    int c[4];
    for (int k = 0; k < 4; k++) {
        int shift = 24 - 8 * k;
        double top = channel(p00, shift) * (1 - fx) + channel(p10, shift) * fx;
        double bottom = channel(p01, shift) * (1 - fx) + channel(p11, shift) * fx;
        c[k] = clamp255(top * (1 - fy) + bottom * fy);
    }
    return (jint) (((unsigned) c[0] << 24) | ((unsigned) c[1] << 16) | ((unsigned) c[2] << 8) | (unsigned) c[3]);
}

/*
 * The quadrilateral (top-left, top-right, bottom-left, bottom-right) straightened into a
 * rectangle as wide as its longer horizontal side and as tall as its longer vertical side,
 * through the projective map from the unit square onto it.
 */
JNIEXPORT jobject JNICALL
Java_com_scanlibrary_ScanActivity_getScannedBitmap(JNIEnv *env, jobject thiz, jobject bitmap,
        jfloat x1, jfloat y1, jfloat x2, jfloat y2, jfloat x3, jfloat y3, jfloat x4, jfloat y4) {
    Image src;
    readBitmap(env, bitmap, &src);
    double top = distance(x1, y1, x2, y2), bottom = distance(x3, y3, x4, y4);
    double left = distance(x1, y1, x3, y3), right = distance(x2, y2, x4, y4);
    Image dst;
    dst.w = (int) lround(top > bottom ? top : bottom);
    dst.h = (int) lround(left > right ? left : right);
    if (dst.w < 1) dst.w = 1;
    if (dst.h < 1) dst.h = 1;
    dst.px = malloc(sizeof(jint) * dst.w * dst.h);

    /* corners in order around the square: (0,0) top-left, (1,0) top-right, (1,1) bottom-right, (0,1) bottom-left */
    double px0 = x1, py0 = y1, px1 = x2, py1 = y2, px2 = x4, py2 = y4, px3 = x3, py3 = y3;
    double sx = px0 - px1 + px2 - px3, sy = py0 - py1 + py2 - py3;
    double dx1 = px1 - px2, dx2 = px3 - px2, dy1 = py1 - py2, dy2 = py3 - py2;
    double den = dx1 * dy2 - dx2 * dy1;
    double g = 0, h = 0;
    if (fabs(den) > 1e-9) {
        g = (sx * dy2 - dx2 * sy) / den;
        h = (dx1 * sy - sx * dy1) / den;
    }
    double a = px1 - px0 + g * px1, b = px3 - px0 + h * px3, c = px0;
    double d = py1 - py0 + g * py1, e = py3 - py0 + h * py3, f = py0;

    for (int j = 0; j < dst.h; j++) {
        double v = (j + 0.5) / dst.h;
        for (int i = 0; i < dst.w; i++) {
            double u = (i + 0.5) / dst.w;
            double w = g * u + h * v + 1;
            dst.px[j * dst.w + i] = sample(&src, (a * u + b * v + c) / w, (d * u + e * v + f) / w);
        }
    }
    free(src.px);
    return toBitmap(env, bitmap, &dst);
}

JNIEXPORT jobject JNICALL
Java_com_scanlibrary_ScanActivity_getGrayBitmap(JNIEnv *env, jobject thiz, jobject bitmap) {
    Image img;
    readBitmap(env, bitmap, &img);
    for (int i = 0; i < img.w * img.h; i++) {
        int l = luminance(img.px[i]);
        img.px[i] = argb(img.px[i], l, l, l);
    }
    return toBitmap(env, bitmap, &img);
}

/*
 * Paper white, ink dark, colours kept: each channel is stretched so that the darkest 2% of the
 * pixels (by luminance) become black and the lightest 10% white.
 */
JNIEXPORT jobject JNICALL
Java_com_scanlibrary_ScanActivity_getMagicColorBitmap(JNIEnv *env, jobject thiz, jobject bitmap) {
    Image img;
    readBitmap(env, bitmap, &img);
    long hist[256];
    histogram(&img, hist);
    long n = (long) img.w * img.h, count = 0;
    int low = 0, high = 255;
    for (int i = 0; i < 256; i++) {
        count += hist[i];
        if (count <= n * 2 / 100) low = i;
        if (count <= n * 90 / 100) high = i;
    }
    if (high > low) {
        double scale = 255.0 / (high - low);
        for (int i = 0; i < img.w * img.h; i++) {
            jint p = img.px[i];
            img.px[i] = argb(p, clamp255((channel(p, 16) - low) * scale),
                             clamp255((channel(p, 8) - low) * scale), clamp255((channel(p, 0) - low) * scale));
        }
    }
    return toBitmap(env, bitmap, &img);
}

/* Black ink on white paper, split at Otsu's threshold of the luminance. */
JNIEXPORT jobject JNICALL
Java_com_scanlibrary_ScanActivity_getBWBitmap(JNIEnv *env, jobject thiz, jobject bitmap) {
    Image img;
    readBitmap(env, bitmap, &img);
    long hist[256];
    histogram(&img, hist);
    int threshold = otsu(hist);
    for (int i = 0; i < img.w * img.h; i++) {
        int v = luminance(img.px[i]) > threshold ? 255 : 0;
        img.px[i] = argb(img.px[i], v, v, v);
    }
    return toBitmap(env, bitmap, &img);
}
