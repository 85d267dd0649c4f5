/*
 * Stand-in for the native library clocktimer, which can't be had: the clock
 * count behind com.drabenix.util.system.ClockTimer, here the monotonic clock
 * in nanoseconds.
 */
#include <jni.h>
#include <time.h>

JNIEXPORT jlong JNICALL Java_com_drabenix_util_system_ClockTimer_getClocksInternal(JNIEnv *env, jclass cls)
{
    struct timespec now;
    clock_gettime(CLOCK_MONOTONIC, &now);
    return (jlong) now.tv_sec * 1000000000LL + now.tv_nsec;
}
