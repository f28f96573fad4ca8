/*
 * Stand-in for the app's native library native-lib, which is not part of this source.
 * Share.getBaseURL() gives the base URL of the content server. Here it points at the
 * content-server stand-in (stubs/java/contentserver) on this machine: the system property
 * content.server.url, else the environment variable CONTENT_SERVER_URL, else
 * http://localhost:8089/.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_com_zenroro_locket_photo_frame_couple_common_Share_getBaseURL(JNIEnv *env, jclass clazz) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "content.server.url"));
    if (value != NULL) {
        return value;
    }
    const char *url = getenv("CONTENT_SERVER_URL");
    return (*env)->NewStringUTF(env, url != NULL ? url : "http://localhost:8089/");
}
