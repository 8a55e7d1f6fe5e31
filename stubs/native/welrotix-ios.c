/*
 * Stand-in for the USB accelerator's driver native library "welrotix-ios", which is not in the
 * tree. Holds the natives of com.netease.uurouter.welrotix.WelroTixNativeIOS. No accelerator is
 * attached here: startDriver finds no device and returns -1 (the stop reason UNKNOWN) without
 * starting, so no started, connected or stopped callback follows; the LED, hotspot and stop calls
 * have no device to act on.
 * The firmware version is unknown (null), a reboot has nothing to reboot, and an OTA update fails
 * at once through the instance's onOTAResult(-1) callback (any result but 0 is a failure).
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_netease_uurouter_welrotix_WelroTixNativeIOS_setLed(JNIEnv *env, jobject self, jint led) {
}

JNIEXPORT void JNICALL
Java_com_netease_uurouter_welrotix_WelroTixNativeIOS_enableHotspot(JNIEnv *env, jobject self) {
}

JNIEXPORT jint JNICALL
Java_com_netease_uurouter_welrotix_WelroTixNativeIOS_startDriver(JNIEnv *env, jobject self, jint chip, jint port,
        jboolean tcp, jint timeout, jint mode, jstring ssid, jstring passphrase, jint sitesurvey, jstring type,
        jstring loopDest, jint port1, jbyteArray loopContent, jstring logDir, jint level, jboolean isArm64,
        jboolean isArmv7, jstring driverType, jint driverPartNum) {
    return -1;
}

JNIEXPORT void JNICALL
Java_com_netease_uurouter_welrotix_WelroTixNativeIOS_stopDriver(JNIEnv *env, jobject self, jint driver) {
}

JNIEXPORT jstring JNICALL
Java_com_netease_uurouter_welrotix_WelroTixNativeIOS_getFirmwareVersion(JNIEnv *env, jobject self) {
    return NULL;
}

JNIEXPORT void JNICALL
Java_com_netease_uurouter_welrotix_WelroTixNativeIOS_reboot(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL
Java_com_netease_uurouter_welrotix_WelroTixNativeIOS_startOTA(JNIEnv *env, jobject self, jstring filePath, jstring md5) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID result = (*env)->GetMethodID(env, cls, "onOTAResult", "(I)V");
    if (result != NULL) {
        (*env)->CallVoidMethod(env, self, result, (jint) -1);
    }
}
