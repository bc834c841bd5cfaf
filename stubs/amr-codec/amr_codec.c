/*
 * Stand-in for the amr-codec JNI library that com.quadania.utils.AmrEncoder loads: it hands
 * each call on to Debian's libopencore-amrnb.
 */
#include <jni.h>
#include <opencore-amrnb/interf_enc.h>

#define FRAME_SAMPLES 160
#define MAX_FRAME_BYTES 32

static void *state;

JNIEXPORT void JNICALL Java_com_quadania_utils_AmrEncoder_init(JNIEnv *env, jclass cls, jint encMode)
{
    state = Encoder_Interface_init(0);
}

/* Encodes one frame of 160 samples and returns the bytes written to out. */
JNIEXPORT jint JNICALL Java_com_quadania_utils_AmrEncoder_encode(JNIEnv *env, jclass cls, jint encMode,
                                                                 jshortArray speech, jbyteArray out)
{
    jshort samples[FRAME_SAMPLES];
    unsigned char frame[MAX_FRAME_BYTES];
    (*env)->GetShortArrayRegion(env, speech, 0, FRAME_SAMPLES, samples);
    int written = Encoder_Interface_Encode(state, (enum Mode) encMode, samples, frame, 0);
    (*env)->SetByteArrayRegion(env, out, 0, written, (const jbyte *) frame);
    return written;
}

JNIEXPORT void JNICALL Java_com_quadania_utils_AmrEncoder_exit(JNIEnv *env, jclass cls)
{
    Encoder_Interface_exit(state);
    state = NULL;
}
