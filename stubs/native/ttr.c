/*
 * Stand-in for libTTR, the game's native engine and renderer, which is not part of this
 * project. It runs no game: each native method of com.belnevik.ttr.JNI writes one line, its
 * name and arguments, to the file named by the environment variable TTR_NATIVE_LOG (appended),
 * else to standard output. Byte arrays are written in hex, a null one as "null".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static FILE *open_log(void)
{
    const char *path = getenv("TTR_NATIVE_LOG");
    FILE *f = path ? fopen(path, "a") : NULL;
    return f ? f : stdout;
}

static void close_log(FILE *f)
{
    fputc('\n', f);
    if (f == stdout)
        fflush(f);
    else
        fclose(f);
}

static void put_bytes(JNIEnv *env, FILE *f, jbyteArray a)
{
    if (a == NULL) {
        fputs("null", f);
        return;
    }
    jsize n = (*env)->GetArrayLength(env, a);
    jbyte *b = (*env)->GetByteArrayElements(env, a, NULL);
    for (jsize i = 0; i < n; i++)
        fprintf(f, "%02x", (unsigned char)b[i]);
    (*env)->ReleaseByteArrayElements(env, a, b, JNI_ABORT);
}

static void put_string(JNIEnv *env, FILE *f, jstring s)
{
    if (s == NULL) {
        fputs("null", f);
        return;
    }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    fputs(c, f);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

#define B(v) ((v) ? "true" : "false")
#define FN(name) JNIEXPORT void JNICALL Java_com_belnevik_ttr_JNI_##name

FN(Poll)(JNIEnv *env, jobject self)
{
    FILE *f = open_log();
    fputs("Poll()", f);
    close_log(f);
}

FN(StateData)(JNIEnv *env, jobject self, jbyteArray state, jbyteArray extra)
{
    FILE *f = open_log();
    fputs("StateData(", f);
    put_bytes(env, f, state);
    fputs(", ", f);
    put_bytes(env, f, extra);
    fputs(")", f);
    close_log(f);
}

FN(AchievementState)(JNIEnv *env, jobject self, jlong mask)
{
    FILE *f = open_log();
    fprintf(f, "AchievementState(%lld)", (long long)mask);
    close_log(f);
}

FN(SetPrices)(JNIEnv *env, jobject self, jstring prices)
{
    FILE *f = open_log();
    fputs("SetPrices(", f);
    put_string(env, f, prices);
    fputs(")", f);
    close_log(f);
}

FN(Purchased)(JNIEnv *env, jobject self, jint code)
{
    FILE *f = open_log();
    fprintf(f, "Purchased(%d)", (int)code);
    close_log(f);
}

FN(SignedIn)(JNIEnv *env, jobject self, jboolean state)
{
    FILE *f = open_log();
    fprintf(f, "SignedIn(%s)", B(state));
    close_log(f);
}

FN(Online)(JNIEnv *env, jobject self, jboolean online)
{
    FILE *f = open_log();
    fprintf(f, "Online(%s)", B(online));
    close_log(f);
}

FN(Init)(JNIEnv *env, jobject self, jstring path, jlong deviceId, jint width, jint height,
         jint platformId, jint gameCtrlConfig, jboolean touchScreen, jint gfxSetting, jint graphicsScore)
{
    FILE *f = open_log();
    fputs("Init(", f);
    put_string(env, f, path);
    fprintf(f, ", %lld, %d, %d, %d, %d, %s, %d, %d)", (long long)deviceId, (int)width, (int)height,
            (int)platformId, (int)gameCtrlConfig, B(touchScreen), (int)gfxSetting, (int)graphicsScore);
    close_log(f);
}

FN(MuxJCi)(JNIEnv *env, jobject self, jint event, jint value)
{
    FILE *f = open_log();
    fprintf(f, "MuxJCi(%d, %d)", (int)event, (int)value);
    close_log(f);
}

FN(MuxJCv)(JNIEnv *env, jobject self, jint event)
{
    FILE *f = open_log();
    fprintf(f, "MuxJCv(%d)", (int)event);
    close_log(f);
}

FN(PadConnected)(JNIEnv *env, jobject self, jboolean connected)
{
    FILE *f = open_log();
    fprintf(f, "PadConnected(%s)", B(connected));
    close_log(f);
}

FN(PadButton)(JNIEnv *env, jobject self, jint keyCode, jboolean isDown)
{
    FILE *f = open_log();
    fprintf(f, "PadButton(0x%04x, %s)", (unsigned)keyCode, B(isDown));
    close_log(f);
}

FN(PadStick)(JNIEnv *env, jobject self, jfloat x, jfloat y)
{
    FILE *f = open_log();
    fprintf(f, "PadStick(%g, %g)", (double)x, (double)y);
    close_log(f);
}

FN(SetLocale)(JNIEnv *env, jobject self, jint locale)
{
    FILE *f = open_log();
    fprintf(f, "SetLocale(%d)", (int)locale);
    close_log(f);
}

FN(Twitter)(JNIEnv *env, jobject self, jboolean enabled)
{
    FILE *f = open_log();
    fprintf(f, "Twitter(%s)", B(enabled));
    close_log(f);
}
