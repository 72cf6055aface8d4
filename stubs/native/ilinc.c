/*
 * Stand-in for the voice codec library (libilinc.so) behind hx.ilinc.VoiceEncoder / VoiceDecoder.
 * A plain 16-tone FSK over 16-bit mono PCM (reference rate 44100 Hz): a message is a marker tone
 * for two symbols, then one tone per nibble (high nibble first) of [length][bytes...][sum], then
 * silence. A symbol is 882 samples (20 ms); tone i sits on DFT bin base + 3 * i (50 Hz bins), the
 * marker on tone 16. Effect 2 (super sonic) uses the band from 16.5 kHz, any other the one from
 * 1.5 kHz. The decoder finds the marker with a sliding Goertzel bank, takes the symbol grid from
 * the marker's end and reads one tone per symbol. No libm: sine by polynomial.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define RATE 44100
#define SYM 882
#define HOP (SYM / 8)
#define NT 17
#define MARK 16
#define MAXLEN 255
#define CHUNK 2048
#define CAP (SYM * 4)
#define AMP 12000.0
#define GATE 2500.0
#define PI 3.14159265358979

typedef struct { int rate, effect; double phase; } Enc;
typedef struct {
    int effect, mode, hops, p, n, nib, need;
    unsigned char msg[MAXLEN + 2];
    short s[CAP];
} Dec;

static int bin(int effect, int tone) { return (effect == 2 ? 330 : 30) + 3 * tone; }

static double sn(double x) {
    x -= 2 * PI * (long)(x / (2 * PI));
    if (x > PI) x -= 2 * PI; else if (x < -PI) x += 2 * PI;
    if (x > PI / 2) x = PI - x; else if (x < -PI / 2) x = -PI - x;
    double x2 = x * x;
    return x * (1 - x2 / 6 * (1 - x2 / 20 * (1 - x2 / 42 * (1 - x2 / 72))));
}

/* The native state lives behind the Java long field; it is made on first use. */
static void *state(JNIEnv *env, jobject thiz, const char *field, size_t size, int drop) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), field, "J");
    void *p = (void *)(intptr_t)(*env)->GetLongField(env, thiz, f);
    if (drop) {
        free(p);
        p = NULL;
    } else if (!p) {
        p = calloc(1, size);
    }
    (*env)->SetLongField(env, thiz, f, (jlong)(intptr_t)p);
    return p;
}

#define ENC(env, thiz) ((Enc *)state(env, thiz, "mNativeEncoder", sizeof(Enc), 0))
#define DEC(env, thiz) ((Dec *)state(env, thiz, "mNativeDecoder", sizeof(Dec), 0))

/* ---- encoder ---- */

typedef struct {
    JNIEnv *env; jobject obj; jmethodID cb; jbyteArray arr; int n, err;
    jbyte buf[CHUNK * 2];
} Out;

static void flush(Out *o) {
    if (!o->n || o->err) return;
    (*o->env)->SetByteArrayRegion(o->env, o->arr, 0, o->n, o->buf);
    (*o->env)->CallVoidMethod(o->env, o->obj, o->cb, o->arr, o->n);
    o->err = (*o->env)->ExceptionCheck(o->env);
    o->n = 0;
}

/* syms symbols of a tone (tone < 0: silence), phase kept across symbols */
static void tone(Out *o, Enc *e, int t, int syms) {
    int n = (int)((long)SYM * e->rate / RATE) * syms;
    double w = t < 0 ? 0 : 2 * PI * bin(e->effect, t) * RATE / SYM / e->rate;
    for (int i = 0; i < n && !o->err; i++) {
        short v = (short)(t < 0 ? 0 : AMP * sn(e->phase));
        o->buf[o->n++] = (jbyte)(v & 0xff);
        o->buf[o->n++] = (jbyte)((v >> 8) & 0xff);
        if (o->n == (int)sizeof(o->buf)) flush(o);
        e->phase += w;
        if (e->phase > 2 * PI) e->phase -= 2 * PI;
    }
}

JNIEXPORT void JNICALL Java_hx_ilinc_VoiceEncoder_create(JNIEnv *env, jobject thiz, jobject ctx, jstring model, jstring config) {
    ENC(env, thiz)->rate = RATE;
}

JNIEXPORT void JNICALL Java_hx_ilinc_VoiceEncoder_start(JNIEnv *env, jobject thiz, jint type) {
    Enc *e = ENC(env, thiz);
    e->rate = type >= 8000 ? type : RATE;
    e->phase = 0;
}

JNIEXPORT void JNICALL Java_hx_ilinc_VoiceEncoder_send(JNIEnv *env, jobject thiz, jbyteArray data) {
    Enc *e = ENC(env, thiz);
    unsigned char msg[MAXLEN + 2];
    int len = data ? (*env)->GetArrayLength(env, data) : 0, sum = 0;
    if (len > MAXLEN) len = MAXLEN;
    if (!e->rate) e->rate = RATE;
    msg[0] = (unsigned char)len;
    if (len) (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *)msg + 1);
    for (int i = 0; i <= len; i++) sum += msg[i];
    msg[len + 1] = (unsigned char)sum;

    Out o;
    o.env = env; o.obj = thiz; o.n = 0; o.err = 0;
    o.cb = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "onFilledBuffer", "([BI)V");
    if (!o.cb) return;
    o.arr = (*env)->NewByteArray(env, sizeof(o.buf));
    if (!o.arr) return;
    e->phase = 0;
    tone(&o, e, MARK, 2);
    for (int i = 0; i < len + 2; i++) {
        tone(&o, e, msg[i] >> 4, 1);
        tone(&o, e, msg[i] & 15, 1);
    }
    tone(&o, e, -1, 2);
    flush(&o);
    (*env)->DeleteLocalRef(env, o.arr);
}

JNIEXPORT void JNICALL Java_hx_ilinc_VoiceEncoder_stop(JNIEnv *env, jobject thiz) {
    ENC(env, thiz)->phase = 0;
}

JNIEXPORT void JNICALL Java_hx_ilinc_VoiceEncoder_destroy(JNIEnv *env, jobject thiz) {
    state(env, thiz, "mNativeEncoder", 0, 1);
}

JNIEXPORT void JNICALL Java_hx_ilinc_VoiceEncoder_setEffect(JNIEnv *env, jobject thiz, jint type) {
    ENC(env, thiz)->effect = type;
}

/* ---- decoder ---- */

/* Strongest tone over SYM samples; *share = its part of the window's energy (1 for a pure tone). */
static int detect(const short *x, int effect, double *share, double *level) {
    double best = -1, en = 0;
    int bt = 0;
    for (int i = 0; i < SYM; i++) en += (double)x[i] * x[i];
    for (int t = 0; t < NT; t++) {
        double c = 2 * sn(2 * PI * bin(effect, t) / SYM + PI / 2), s1 = 0, s2 = 0;
        for (int i = 0; i < SYM; i++) {
            double s0 = x[i] + c * s1 - s2;
            s2 = s1;
            s1 = s0;
        }
        double pw = s1 * s1 + s2 * s2 - c * s1 * s2;
        if (pw > best) { best = pw; bt = t; }
    }
    *share = en > 0 ? best * 2 / (SYM * en) : 0;
    *level = en / SYM;
    return bt;
}

static void result(JNIEnv *env, jobject thiz, Dec *d, int ok) {
    jbyteArray arr = NULL;
    if (ok) {
        arr = (*env)->NewByteArray(env, d->msg[0]);
        if (arr) (*env)->SetByteArrayRegion(env, arr, 0, d->msg[0], (jbyte *)d->msg + 1);
    }
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "onRecognized", "([B)V");
    if (m) (*env)->CallVoidMethod(env, thiz, m, arr);
    if (arr) (*env)->DeleteLocalRef(env, arr);
    d->mode = 0;
    d->hops = 0;
}

static void process(JNIEnv *env, jobject thiz, Dec *d) {
    double share, level;
    while (d->n - d->p >= SYM && !(*env)->ExceptionCheck(env)) {
        int t = detect(d->s + d->p, d->effect, &share, &level);
        if (d->mode == 0) {
            d->hops = (t == MARK && share > 0.4 && level > GATE) ? d->hops + 1 : 0;
            if (d->hops >= 3) d->mode = 1;
            d->p += HOP;
        } else if (d->mode == 1) {
            if (t != MARK || share < 0.25) {
                /* the window passed the marker's end by half a symbol, give or take a hop */
                d->p += SYM / 2 - HOP / 2;
                d->mode = 2;
                d->nib = 0;
                d->need = 2;
                memset(d->msg, 0, sizeof(d->msg));
                jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "onRecognizeStart", "()V");
                if (m) (*env)->CallVoidMethod(env, thiz, m);
            } else {
                d->p += HOP;
            }
        } else {
            if (t == MARK || level < GATE) {
                result(env, thiz, d, 0);
                continue;
            }
            d->msg[d->nib / 2] |= (d->nib & 1) ? t : t << 4;
            d->nib++;
            d->p += SYM;
            if (d->nib == 2) d->need = 2 * (d->msg[0] + 2);
            if (d->nib == d->need) {
                int sum = 0;
                for (int i = 0; i <= d->msg[0]; i++) sum += d->msg[i];
                result(env, thiz, d, (sum & 0xff) == d->msg[d->msg[0] + 1]);
            }
        }
    }
}

JNIEXPORT void JNICALL Java_hx_ilinc_VoiceDecoder_create(JNIEnv *env, jobject thiz, jobject ctx, jstring model, jstring config) {
    DEC(env, thiz);
}

JNIEXPORT void JNICALL Java_hx_ilinc_VoiceDecoder_start(JNIEnv *env, jobject thiz) {
    Dec *d = DEC(env, thiz);
    d->mode = d->hops = d->p = d->n = 0;
}

JNIEXPORT void JNICALL Java_hx_ilinc_VoiceDecoder_stop(JNIEnv *env, jobject thiz) {
    Dec *d = DEC(env, thiz);
    d->mode = d->hops = d->p = d->n = 0;
}

JNIEXPORT void JNICALL Java_hx_ilinc_VoiceDecoder_destroy(JNIEnv *env, jobject thiz) {
    state(env, thiz, "mNativeDecoder", 0, 1);
}

JNIEXPORT void JNICALL Java_hx_ilinc_VoiceDecoder_putData(JNIEnv *env, jobject thiz, jbyteArray data, jint size) {
    Dec *d = DEC(env, thiz);
    if (!data || !d) return;
    int len = (*env)->GetArrayLength(env, data);
    int cnt = (size < len ? size : len) / 2, off = 0;
    jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
    if (!b) return;
    while (off < cnt) {
        int m = cnt - off < CAP - d->n ? cnt - off : CAP - d->n;
        for (int i = 0; i < m; i++, off++)
            d->s[d->n++] = (short)((b[2 * off] & 0xff) | (b[2 * off + 1] << 8));
        process(env, thiz, d);
        if ((*env)->ExceptionCheck(env)) break;
        int k = d->p < d->n ? d->p : d->n;
        memmove(d->s, d->s + k, (size_t)(d->n - k) * sizeof(short));
        d->n -= k;
        d->p -= k;
    }
    (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_hx_ilinc_VoiceDecoder_setEffect(JNIEnv *env, jobject thiz, jint type) {
    DEC(env, thiz)->effect = type;
}
