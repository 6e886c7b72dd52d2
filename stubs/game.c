/*
 * Stand-in for the game's native library (libgame), the Cocos2d-x game itself, which can't be had
 * here. It implements the natives that wj.utils.WJUtils declares: it logs each notification that
 * it gets through android.util.Log (tag "game"), and answers the back key with "0" (not handled).
 */
#include <jni.h>

static void log_game(JNIEnv *env, jstring msg) {
    /* FindClass uses the loader of the class whose native runs, so this is the Log that the app uses */
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) return;
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    if (d == NULL) return;
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "game"), msg);
}

JNIEXPORT void JNICALL
Java_wj_utils_WJUtils_callbackWithNotification(JNIEnv *env, jclass clazz, jstring name, jstring param) {
    jclass str = (*env)->FindClass(env, "java/lang/String");
    jmethodID concat = (*env)->GetMethodID(env, str, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring msg = (jstring)(*env)->CallObjectMethod(env, name, concat, (*env)->NewStringUTF(env, " "));
    msg = (jstring)(*env)->CallObjectMethod(env, msg, concat, param);
    log_game(env, msg);
}

JNIEXPORT jstring JNICALL
Java_wj_utils_WJUtils_onBackPressed(JNIEnv *env, jclass clazz) {
    log_game(env, (*env)->NewStringUTF(env, "onBackPressed 0"));
    return (*env)->NewStringUTF(env, "0");
}
