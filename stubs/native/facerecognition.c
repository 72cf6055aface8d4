/*
 * Stand-in for libfacerecognition.so (com.prisaren.hxfacerecognition.FaceRecognitionSDKNative).
 * No neural model: FaceDetectionModelInit only checks that centerface.bin and centerface.param
 * exist in the given folder (the app ships tiny placeholder files of those names in
 * src/main/assets, which FaceRecognitionUtil copies there). detectface finds skin-tone pixels in
 * an RGBA/RGB image; with enough of them it returns
 *   [x1, y1, x2, y2, score, 16 grid brightness values, 8 colour histogram bins]
 * for the box holding the middle 90% of them (score = skin share of the box), else an empty
 * array. compareface is the cosine similarity of the features (from index 5 on).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define HEAD 5
#define GRID 4
#define FEAT (GRID * GRID + 8)

static int ready;

static int readable(const char *dir, const char *name) {
    char path[1024];
    snprintf(path, sizeof(path), "%s%s%s", dir, (*dir && dir[strlen(dir) - 1] != '/') ? "/" : "", name);
    FILE *f = fopen(path, "rb");
    if (!f) return 0;
    fclose(f);
    return 1;
}

JNIEXPORT jboolean JNICALL Java_com_prisaren_hxfacerecognition_FaceRecognitionSDKNative_FaceDetectionModelInit(JNIEnv *env, jobject thiz, jstring path) {
    if (!path) return JNI_FALSE;
    const char *dir = (*env)->GetStringUTFChars(env, path, NULL);
    if (!dir) return JNI_FALSE;
    ready = readable(dir, "centerface.bin") && readable(dir, "centerface.param");
    (*env)->ReleaseStringUTFChars(env, path, dir);
    return ready ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_prisaren_hxfacerecognition_FaceRecognitionSDKNative_FaceDetectionModelUnInit(JNIEnv *env, jobject thiz) {
    ready = 0;
    return JNI_TRUE;
}

static int skin(const unsigned char *p) {
    int r = p[0], g = p[1], b = p[2];
    int mx = r > g ? (r > b ? r : b) : (g > b ? g : b), mn = r < g ? (r < b ? r : b) : (g < b ? g : b);
    return r > 95 && g > 40 && b > 20 && mx - mn > 15 && r - g > 15 && r > b;
}

/* the value below which a share q of the counts in hist[0..n) lies */
static int quantile(const int *hist, int n, long total, double q) {
    long acc = 0;
    for (int i = 0; i < n; i++) {
        acc += hist[i];
        if (acc > total * q) return i;
    }
    return n - 1;
}

JNIEXPORT jfloatArray JNICALL Java_com_prisaren_hxfacerecognition_FaceRecognitionSDKNative_detectface(JNIEnv *env, jobject thiz, jbyteArray image, jint w, jint h, jint ch) {
    if (!ready || !image || w <= 0 || h <= 0 || ch < 3 || (*env)->GetArrayLength(env, image) < (jlong)w * h * ch)
        return (*env)->NewFloatArray(env, 0);
    unsigned char *px = (unsigned char *)(*env)->GetByteArrayElements(env, image, NULL);
    int *cols = calloc(w, sizeof(int)), *rows = calloc(h, sizeof(int));
    long count = 0;
    jfloatArray out = NULL;
    if (!px || !cols || !rows) goto done;
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++)
            if (skin(px + ((long)y * w + x) * ch)) { cols[x]++; rows[y]++; count++; }
    if (count < (long)w * h / 50) {
        out = (*env)->NewFloatArray(env, 0);
        goto done;
    }
    int x1 = quantile(cols, w, count, 0.05), x2 = quantile(cols, w, count, 0.95);
    int y1 = quantile(rows, h, count, 0.05), y2 = quantile(rows, h, count, 0.95);
    float v[HEAD + FEAT] = {0};
    long inside = 0, area = (long)(x2 - x1 + 1) * (y2 - y1 + 1);
    double cell[GRID * GRID] = {0};
    long cellN[GRID * GRID] = {0};
    for (int y = y1; y <= y2; y++)
        for (int x = x1; x <= x2; x++) {
            const unsigned char *p = px + ((long)y * w + x) * ch;
            int c = (y - y1) * GRID / (y2 - y1 + 1) * GRID + (x - x1) * GRID / (x2 - x1 + 1);
            cell[c] += 0.299 * p[0] + 0.587 * p[1] + 0.114 * p[2];
            cellN[c]++;
            v[HEAD + GRID * GRID + ((p[0] >> 7) << 2 | (p[1] >> 7) << 1 | p[2] >> 7)] += 1;
            inside += skin(p);
        }
    v[0] = x1; v[1] = y1; v[2] = x2; v[3] = y2;
    v[4] = (float)inside / area;
    for (int i = 0; i < GRID * GRID; i++) v[HEAD + i] = cellN[i] ? (float)(cell[i] / cellN[i] / 255) : 0;
    for (int i = 0; i < 8; i++) v[HEAD + GRID * GRID + i] /= area;
    out = (*env)->NewFloatArray(env, HEAD + FEAT);
    if (out) (*env)->SetFloatArrayRegion(env, out, 0, HEAD + FEAT, v);
done:
    free(cols);
    free(rows);
    if (px) (*env)->ReleaseByteArrayElements(env, image, (jbyte *)px, JNI_ABORT);
    return out;
}

JNIEXPORT jfloat JNICALL Java_com_prisaren_hxfacerecognition_FaceRecognitionSDKNative_compareface(JNIEnv *env, jobject thiz, jfloatArray f1, jfloatArray f2) {
    if (!f1 || !f2) return 0;
    int n1 = (*env)->GetArrayLength(env, f1), n2 = (*env)->GetArrayLength(env, f2);
    int n = n1 < n2 ? n1 : n2, from = n > HEAD ? HEAD : 0;
    jfloat *a = (*env)->GetFloatArrayElements(env, f1, NULL), *b = (*env)->GetFloatArrayElements(env, f2, NULL);
    double ab = 0, aa = 0, bb = 0;
    if (a && b)
        for (int i = from; i < n; i++) { ab += a[i] * b[i]; aa += a[i] * a[i]; bb += b[i] * b[i]; }
    if (a) (*env)->ReleaseFloatArrayElements(env, f1, a, JNI_ABORT);
    if (b) (*env)->ReleaseFloatArrayElements(env, f2, b, JNI_ABORT);
    if (aa <= 0 || bb <= 0) return 0;
    /* sqrt without libm: Newton's method */
    double s = aa * bb, r = s > 1 ? s : 1;
    for (int i = 0; i < 60; i++) r = (r + s / r) / 2;
    return (jfloat)(ab / r);
}
