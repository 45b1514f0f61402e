/*
 * Stand-in for the app's native library libcherry: the two JNI entry points of
 * com.renbevia.MainActivity, init and releaseApp, doing nothing.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_renbevia_MainActivity_init(JNIEnv *env, jobject thiz)
{
}

JNIEXPORT void JNICALL
Java_com_renbevia_MainActivity_releaseApp(JNIEnv *env, jobject thiz)
{
}
