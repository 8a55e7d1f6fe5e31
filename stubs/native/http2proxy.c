/*
 * Stand-in for the app's HTTP/2 proxy native library "http2proxy", which is not in the tree.
 * Holds the natives of com.ps.httpproxy.HttpProxy and of the older
 * com.netease.uurouter.httpproxy.HttpProxy (on its Companion). It cannot proxy: a start is
 * answered at once through the private nativeStartCallback(-1), the instance handle that means
 * "start failed", so the callers' start listener is told false; the old Companion start returns
 * false and reports the proxy as not running. rewriteUrl leaves the URL unchanged.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_ps_httpproxy_HttpProxy_startHttp2Proxy(JNIEnv *env, jobject self, jobject cb, jboolean connectTunnel,
        jstring ip, jint port, jstring proxyAuth, jint listenPort, jstring defaultDNS, jboolean verifyCert) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID started = (*env)->GetMethodID(env, cls, "nativeStartCallback", "(J)V");
    if (started != NULL) {
        (*env)->CallVoidMethod(env, self, started, (jlong) -1);
    }
}

JNIEXPORT void JNICALL
Java_com_ps_httpproxy_HttpProxy_stopHttp2Proxy(JNIEnv *env, jobject self, jlong handle) {
}

JNIEXPORT jstring JNICALL
Java_com_ps_httpproxy_HttpProxy_rewriteUrl(JNIEnv *env, jobject self, jlong handle, jstring url) {
    return url;
}

JNIEXPORT jboolean JNICALL
Java_com_netease_uurouter_httpproxy_HttpProxy_00024Companion_isHttp2ProxyRunning(JNIEnv *env, jobject self) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_netease_uurouter_httpproxy_HttpProxy_00024Companion_startHttp2Proxy(JNIEnv *env, jobject self, jobject cb,
        jstring ip, jint port, jint sumCount) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_netease_uurouter_httpproxy_HttpProxy_00024Companion_stopHttp2Proxy(JNIEnv *env, jobject self) {
}
