/*
 * Stand-in for the USB accelerator's driver native library "welrotix-android", which is not in the
 * tree. Holds the natives of com.netease.uurouter.welrotix.WelroTixNativeAndroid. No accelerator is
 * attached here: startDriver finds no device and returns -1 (the stop reason UNKNOWN) without
 * starting, so no started, connected or stopped callback follows; the LED, hotspot and stop calls
 * have no device to act on.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_netease_uurouter_welrotix_WelroTixNativeAndroid_setLed(JNIEnv *env, jobject self, jint led) {
}

JNIEXPORT void JNICALL
Java_com_netease_uurouter_welrotix_WelroTixNativeAndroid_enableHotspot(JNIEnv *env, jobject self) {
}

JNIEXPORT jint JNICALL
Java_com_netease_uurouter_welrotix_WelroTixNativeAndroid_startDriver(JNIEnv *env, jobject self, jint chip, jint port,
        jboolean tcp, jint timeout, jint mode, jstring ssid, jstring passphrase, jint sitesurvey, jstring type,
        jstring loopDest, jint port1, jbyteArray loopContent, jstring logDir, jint level, jboolean isArm64,
        jboolean isArmv7, jstring driverType, jint driverPartNum) {
    return -1;
}

JNIEXPORT void JNICALL
Java_com_netease_uurouter_welrotix_WelroTixNativeAndroid_stopDriver(JNIEnv *env, jobject self, jint driver) {
}
