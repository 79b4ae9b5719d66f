/*
 * Stand-in for the game's native C++ library (the game and its engine), which is not in this
 * repository. It implements the natives of com.utils.PlatformWrapper that the Java side calls:
 * the getters answer plain values of its own, and every call that hands the game something is
 * printed through Java's System.out, so that a run or a test can read what the game received.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *format, ...)
{
	char line[4096];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
		(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* The text of a Java string; the stand-in keeps it for the life of the process. */
static const char *text(JNIEnv *env, jstring string)
{
	return string ? (*env)->GetStringUTFChars(env, string, NULL) : "null";
}

JNIEXPORT jstring JNICALL Java_com_utils_PlatformWrapper_getWritablePath(JNIEnv *env, jclass c)
{
	return (*env)->NewStringUTF(env, "/tmp/");
}

JNIEXPORT jstring JNICALL Java_com_utils_PlatformWrapper_getOAuthKey(JNIEnv *env, jclass c)
{
	return (*env)->NewStringUTF(env, "stand-in-public-key");
}

JNIEXPORT jstring JNICALL Java_com_utils_PlatformWrapper_getFlurry(JNIEnv *env, jclass c)
{
	return (*env)->NewStringUTF(env, "STANDINFLURRYKEY0000");
}

JNIEXPORT jint JNICALL Java_com_utils_PlatformWrapper_getFlurrySessionTimeSeconds(JNIEnv *env, jclass c)
{
	return 10;
}

JNIEXPORT void JNICALL Java_com_utils_PlatformWrapper_setStringForKey(JNIEnv *env, jclass c, jstring key, jstring value)
{
	say(env, "setStringForKey(%s, %s)", text(env, key), text(env, value));
}

JNIEXPORT void JNICALL Java_com_utils_PlatformWrapper_setIntegerForKey(JNIEnv *env, jclass c, jstring key, jint value)
{
	say(env, "setIntegerForKey(%s, %d)", text(env, key), value);
}

JNIEXPORT void JNICALL Java_com_utils_PlatformWrapper_receiveAuthCode(JNIEnv *env, jclass c, jstring code)
{
	say(env, "receiveAuthCode(%s)", text(env, code));
}

JNIEXPORT void JNICALL Java_com_utils_PlatformWrapper_socialDidLogin(JNIEnv *env, jclass c, jstring social_id, jobject is_logged_in)
{
	jmethodID booleanValue = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, is_logged_in), "booleanValue", "()Z");
	say(env, "socialDidLogin(%s, %s)", text(env, social_id),
		(*env)->CallBooleanMethod(env, is_logged_in, booleanValue) ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_utils_PlatformWrapper_gamecenterDidLogin(JNIEnv *env, jclass c)
{
	say(env, "gamecenterDidLogin()");
}

JNIEXPORT void JNICALL Java_com_utils_PlatformWrapper_itemsStoreDidLoad(JNIEnv *env, jclass c, jobjectArray items)
{
	jclass arrays = (*env)->FindClass(env, "java/util/Arrays");
	jmethodID deepToString = (*env)->GetStaticMethodID(env, arrays, "deepToString", "([Ljava/lang/Object;)Ljava/lang/String;");
	say(env, "itemsStoreDidLoad(%s)", text(env, (*env)->CallStaticObjectMethod(env, arrays, deepToString, items)));
}

JNIEXPORT void JNICALL Java_com_utils_PlatformWrapper_productBuyedCallBack(JNIEnv *env, jclass c, jstring product_id, jboolean success)
{
	say(env, "productBuyedCallBack(%s, %s)", text(env, product_id), success ? "true" : "false");
}
