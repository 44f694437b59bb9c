/*
 * Stand-in for the native water engine (library "live"), which is not available here: each of
 * Water's natives logs its call with its own arguments through android.util.Log under the tag
 * "live". nextStep and render run every frame and log nothing.
 */
#include <jni.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *message) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "live"), (*env)->NewStringUTF(env, message));
}

JNIEXPORT void JNICALL Java_com_zenlera_realwater_Water_nextStep(JNIEnv *env, jobject water) {
}

JNIEXPORT void JNICALL Java_com_zenlera_realwater_Water_render(JNIEnv *env, jobject water) {
}

JNIEXPORT void JNICALL Java_com_zenlera_realwater_Water_changeGridSize(JNIEnv *env, jobject water, jint gridSize) {
    char message[64];
    snprintf(message, sizeof message, "changeGridSize %d", gridSize);
    logCall(env, message);
}

JNIEXPORT void JNICALL Java_com_zenlera_realwater_Water_init(JNIEnv *env, jobject water, jint width, jint height, jboolean portrait) {
    char message[64];
    snprintf(message, sizeof message, "init %dx%d portrait=%s", width, height, portrait ? "true" : "false");
    logCall(env, message);
}

JNIEXPORT void JNICALL Java_com_zenlera_realwater_Water_initOpenGLResources(JNIEnv *env, jobject water,
        jint texture, jint textureWidth, jint textureHeight, jint cubemapTexture) {
    char message[96];
    snprintf(message, sizeof message, "initOpenGLResources texture=%d %dx%d cubemap=%d",
             texture, textureWidth, textureHeight, cubemapTexture);
    logCall(env, message);
}

JNIEXPORT void JNICALL Java_com_zenlera_realwater_Water_addRipple(JNIEnv *env, jobject water, jfloat x, jfloat y, jlong time) {
    char message[96];
    snprintf(message, sizeof message, "addRipple %.3f %.3f time=%lld", x, y, (long long) time);
    logCall(env, message);
}

JNIEXPORT void JNICALL Java_com_zenlera_realwater_Water_setAutoRipples(JNIEnv *env, jobject water, jboolean autoRipples) {
    logCall(env, autoRipples ? "setAutoRipples true" : "setAutoRipples false");
}

JNIEXPORT void JNICALL Java_com_zenlera_realwater_Water_resetSimulation(JNIEnv *env, jobject water) {
    logCall(env, "resetSimulation");
}
