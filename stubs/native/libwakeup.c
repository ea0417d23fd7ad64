/*
 * Stand-in for the speech SDK's native wake-word library (libwakeup.so) behind
 * com.evrovan.speech.wakeup.WakeUp. It spots no word: wakeup_recog2 fires when speech energy
 * (at least 55 dB) has lasted 0.3 s at 16 kHz, returns "wakeup" and sets result[0] = 1;
 * otherwise it returns NULL. wakeup_init and wakeup_release reset that count; wakeup_init returns 0.
 */
#include <jni.h>
#include <math.h>

#define SPEECH_DB 55.0
#define FIRE_SAMPLES 4800

static int loud_samples;

#define WAKEUP(name) Java_com_evrovan_speech_wakeup_WakeUp_wakeup_1##name

JNIEXPORT jint JNICALL WAKEUP(init)(JNIEnv *env, jclass cls, jstring model_path) {
    loud_samples = 0;
    return 0;
}

JNIEXPORT jstring JNICALL WAKEUP(recog2)(JNIEnv *env, jclass cls, jshortArray wave, jint len, jintArray result) {
    jsize n = (*env)->GetArrayLength(env, wave);
    if (len < n) {
        n = len;
    }
    if (n <= 0) {
        return NULL;
    }
    jshort *s = (*env)->GetShortArrayElements(env, wave, NULL);
    double sum = 0;
    for (jsize i = 0; i < n; i++) {
        sum += (double) s[i] * s[i];
    }
    (*env)->ReleaseShortArrayElements(env, wave, s, JNI_ABORT);
    double rms = sqrt(sum / n);
    if (rms < 1 || 20 * log10(rms) < SPEECH_DB) {
        loud_samples = 0;
        return NULL;
    }
    loud_samples += n;
    if (loud_samples < FIRE_SAMPLES) {
        return NULL;
    }
    loud_samples = 0;
    if (result != NULL && (*env)->GetArrayLength(env, result) > 0) {
        jint one = 1;
        (*env)->SetIntArrayRegion(env, result, 0, 1, &one);
    }
    return (*env)->NewStringUTF(env, "wakeup");
}

JNIEXPORT void JNICALL WAKEUP(release)(JNIEnv *env, jclass cls) {
    loud_samples = 0;
}
