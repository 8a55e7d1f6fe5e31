/*
 * Stand-in for the USB accelerator's shared native library "welrotix-common", which is not in the
 * tree. Holds the natives of com.netease.uurouter.welrotix.WelroTixNative. Pipes are made and
 * closed for real. No accelerator is attached here, so the plugin server it would serve never
 * starts: startPlugin, stopPlugin and emptyConnectPluginListen do nothing and the listen fd is -1.
 */
#include <jni.h>
#include <unistd.h>

JNIEXPORT jintArray JNICALL
Java_com_netease_uurouter_welrotix_WelroTixNative_makePipe(JNIEnv *env, jobject self) {
    int fds[2];
    if (pipe(fds) != 0) return NULL;
    jintArray result = (*env)->NewIntArray(env, 2);
    if (result == NULL) {
        close(fds[0]);
        close(fds[1]);
        return NULL;
    }
    jint values[2] = {fds[0], fds[1]};
    (*env)->SetIntArrayRegion(env, result, 0, 2, values);
    return result;
}

JNIEXPORT void JNICALL
Java_com_netease_uurouter_welrotix_WelroTixNative_closePipe(JNIEnv *env, jobject self, jintArray fds) {
    if (fds == NULL) return;
    jsize n = (*env)->GetArrayLength(env, fds);
    jint values[2] = {-1, -1};
    (*env)->GetIntArrayRegion(env, fds, 0, n < 2 ? n : 2, values);
    for (int i = 0; i < 2; i++) {
        if (values[i] >= 0) close(values[i]);
    }
}

JNIEXPORT void JNICALL
Java_com_netease_uurouter_welrotix_WelroTixNative_startPlugin(JNIEnv *env, jobject self, jint port, jboolean tcp,
        jint timeout, jboolean alive, jint send, jint recv, jstring ticket, jboolean isUsb, jstring usbPath,
        jstring usbHost) {
}

JNIEXPORT void JNICALL
Java_com_netease_uurouter_welrotix_WelroTixNative_stopPlugin(JNIEnv *env, jobject self) {
}

JNIEXPORT jint JNICALL
Java_com_netease_uurouter_welrotix_WelroTixNative_getPluginListenFd(JNIEnv *env, jobject self) {
    return -1;
}

JNIEXPORT void JNICALL
Java_com_netease_uurouter_welrotix_WelroTixNative_emptyConnectPluginListen(JNIEnv *env, jobject self) {
}
