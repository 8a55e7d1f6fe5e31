/*
 * Stand-in for the app's hybrid proxy native library "hybrid-proxy-android", which is not in the
 * tree. Holds the static natives of com.ps.hybrid.HybridProxyManager. It cannot proxy: a start
 * returns -1 and the proxy is never reported as started, which HybridProxyManager.startProxy
 * answers with null; a stop has nothing to stop.
 */
#include <jni.h>

JNIEXPORT jint JNICALL
Java_com_ps_hybrid_HybridProxyManager_startHybridProxy(JNIEnv *env, jclass cls, jbyteArray cfg) {
    return -1;
}

JNIEXPORT void JNICALL
Java_com_ps_hybrid_HybridProxyManager_stopHybridProxy(JNIEnv *env, jclass cls) {
}

JNIEXPORT jboolean JNICALL
Java_com_ps_hybrid_HybridProxyManager_isHybridProxyStarted(JNIEnv *env, jclass cls) {
    return JNI_FALSE;
}
