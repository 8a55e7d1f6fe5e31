/*
 * Shared part of the VPN divider stand-ins uubinder.c and consoles.c (included by each, not a
 * library of its own). start_divider reports the divider running, from a thread of its own, through
 * the Java class's static callback of the given name, as the divider does once it is up;
 * stop_divider ends a running divider through the class's static terminate().
 */
#include <jni.h>
#include <pthread.h>

static JavaVM *vm;
static jclass manager;
static const char *running_callback;
static volatile int divider_running;

static void *report_running(void *arg) {
    JNIEnv *env;
    if ((*vm)->AttachCurrentThread(vm, (void **) &env, NULL) != JNI_OK) return NULL;
    jmethodID running = (*env)->GetStaticMethodID(env, manager, running_callback, "()V");
    if (divider_running && running != NULL) {
        (*env)->CallStaticVoidMethod(env, manager, running);
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

static void start_divider(JNIEnv *env, jclass cls, const char *callback) {
    pthread_t thread;
    if (manager == NULL) {
        (*env)->GetJavaVM(env, &vm);
        manager = (*env)->NewGlobalRef(env, cls);
    }
    running_callback = callback;
    divider_running = 1;
    if (pthread_create(&thread, NULL, report_running, NULL) == 0) pthread_detach(thread);
}

static void stop_divider(JNIEnv *env, jclass cls) {
    jmethodID terminate = (*env)->GetStaticMethodID(env, cls, "terminate", "()V");
    if (divider_running && terminate != NULL) {
        divider_running = 0;
        (*env)->CallStaticVoidMethod(env, cls, terminate);
    }
}
