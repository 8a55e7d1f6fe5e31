/*
 * Stand-in for the app's older VPN divider native library "consoles", which is not in the tree.
 * Holds the static natives of com.ps.consoles.ProxyManager. It divides no traffic: startVPN
 * reports the divider running, from a thread of its own, through the class's static
 * dividerRunning() callback, and stopVPN ends a running divider through its static terminate()
 * callback, as the divider does when it stops (divider.h); clear and the temporary UDP server have
 * nothing to act on. getDNS reads a system property (net.dns1 ...), which this host does not have:
 * it answers null. closeFd closes the given file descriptor.
 */
#include "divider.h"
#include <unistd.h>

JNIEXPORT void JNICALL
Java_com_ps_consoles_ProxyManager_startVPN(JNIEnv *env, jclass cls, jobjectArray udpIps, jintArray udpPorts,
        jobjectArray tcpIps, jintArray tcpPorts, jintArray nplnPorts) {
    start_divider(env, cls, "dividerRunning");
}

JNIEXPORT void JNICALL
Java_com_ps_consoles_ProxyManager_stopVPN(JNIEnv *env, jclass cls) {
    stop_divider(env, cls);
}

JNIEXPORT void JNICALL
Java_com_ps_consoles_ProxyManager_clearUdpProxy(JNIEnv *env, jclass cls) {
}

JNIEXPORT jstring JNICALL
Java_com_ps_consoles_ProxyManager_getDNS(JNIEnv *env, jclass cls, jstring name) {
    return NULL;
}

JNIEXPORT void JNICALL
Java_com_ps_consoles_ProxyManager_startTempUdpServer(JNIEnv *env, jclass cls, jstring host, jint port) {
}

JNIEXPORT void JNICALL
Java_com_ps_consoles_ProxyManager_closeFd(JNIEnv *env, jclass cls, jint fd) {
    if (fd >= 0) close(fd);
}
