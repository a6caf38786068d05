/*
 * Stand-in for a native game engine's JNI side (the engine is not rebuilt here): the native methods
 * of com.belnerel.gamesdk.IBossJniHelper, through which the game SDK answers a native game when the
 * config's proxyType is 1. Each prints its name and arguments on one line on standard output and
 * keeps the line; com.cyvoro.stubs.NativeGame.printed() gives back every line kept, for tests.
 * Built by the Maven build with gcc and the JDK's JNI headers: target/native/libbossjni.so.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static char *kept = NULL;
static size_t kept_len = 0;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void emit(const char *line) {
    size_t n = strlen(line);
    pthread_mutex_lock(&lock);
    printf("%s\n", line);
    fflush(stdout);
    char *grown = realloc(kept, kept_len + n + 2);
    if (grown != NULL) {
        kept = grown;
        memcpy(kept + kept_len, line, n);
        kept_len += n;
        kept[kept_len++] = '\n';
        kept[kept_len] = '\0';
    }
    pthread_mutex_unlock(&lock);
}

/* "name first second", a null string printed as null. */
static void emit_call(JNIEnv *env, const char *name, jstring first, jstring second) {
    const char *a = first ? (*env)->GetStringUTFChars(env, first, NULL) : NULL;
    const char *b = second ? (*env)->GetStringUTFChars(env, second, NULL) : NULL;
    size_t len = strlen(name) + (a ? strlen(a) : 4) + (b ? strlen(b) : 4) + 3;
    char *line = malloc(len);
    if (line != NULL) {
        snprintf(line, len, "%s %s %s", name, a ? a : "null", b ? b : "null");
        emit(line);
        free(line);
    }
    if (a) (*env)->ReleaseStringUTFChars(env, first, a);
    if (b) (*env)->ReleaseStringUTFChars(env, second, b);
}

#define CALLBACK(name) \
    JNIEXPORT void JNICALL Java_com_belnerel_gamesdk_IBossJniHelper_##name(JNIEnv *env, jclass cls, jstring a, jstring b) { \
        emit_call(env, #name, a, b); \
    }

CALLBACK(initCallback)
CALLBACK(loginCallback)
CALLBACK(userSwitchCallback)
CALLBACK(payCallback)
CALLBACK(logoutCallback)
CALLBACK(antiAddictionCallback)
CALLBACK(realNameRegisterCallback)

JNIEXPORT void JNICALL Java_com_belnerel_gamesdk_IBossJniHelper_showExitWindow(JNIEnv *env, jclass cls) {
    emit("showExitWindow");
}

/* "prepared" and the activity's class name. */
JNIEXPORT void JNICALL Java_com_belnerel_gamesdk_IBossJniHelper_prepared(JNIEnv *env, jclass cls, jobject activity) {
    jclass type = (*env)->GetObjectClass(env, activity);
    jclass classClass = (*env)->FindClass(env, "java/lang/Class");
    jmethodID getName = (*env)->GetMethodID(env, classClass, "getName", "()Ljava/lang/String;");
    jstring name = (jstring) (*env)->CallObjectMethod(env, type, getName);
    const char *text = (*env)->GetStringUTFChars(env, name, NULL);
    char line[512];
    snprintf(line, sizeof line, "prepared %s", text);
    emit(line);
    (*env)->ReleaseStringUTFChars(env, name, text);
}

JNIEXPORT jstring JNICALL Java_com_cyvoro_stubs_NativeGame_printed(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    jstring all = (*env)->NewStringUTF(env, kept ? kept : "");
    pthread_mutex_unlock(&lock);
    return all;
}
