/*
 * Stand-in for the native Wi-Fi transfer server (libminiserver.so), a host that is not here: the
 * four JNI methods of com.nd.miniserver.JNIInterface, with no HTTP server behind them. A start
 * records its port as the listening one, a stop clears it, and no upload is ever running.
 */
#include <jni.h>

static int listeningPort = 0;

JNIEXPORT jint JNICALL Java_com_nd_miniserver_JNIInterface_httpStart(JNIEnv *env, jclass type,
        jstring dataPath, jstring wwwroot, jstring ip, jstring serverState, jint port)
{
    listeningPort = port;
    return 0;
}

JNIEXPORT void JNICALL Java_com_nd_miniserver_JNIInterface_httpStop(JNIEnv *env, jclass type, jboolean force)
{
    listeningPort = 0;
}

JNIEXPORT jint JNICALL Java_com_nd_miniserver_JNIInterface_getListeningPort(JNIEnv *env, jclass type)
{
    return listeningPort;
}

JNIEXPORT jint JNICALL Java_com_nd_miniserver_JNIInterface_httpIsUploadfile(JNIEnv *env, jclass type)
{
    return 0;
}
