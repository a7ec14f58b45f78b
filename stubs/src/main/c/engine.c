/*
 * Stand-in for the game's native engine (libSnoopy.so) and age-gate library (libHiveAndroid.so),
 * which are not rebuilt: the build compiles this one file into both. Every JNI entry point the Java
 * code declares prints one line with its arguments to stdout and, when SNOOPY_ENGINE_LOG names a
 * file, appends the same line there. handleBackButton answers true and handleOnPause false.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(cls, name) JNICALL Java_com_melvinor_snoopy_##cls##_##name

static void say(const char *format, ...)
{
	char line[8192];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	printf("engine: %s\n", line);
	fflush(stdout);
	const char *path = getenv("SNOOPY_ENGINE_LOG");
	FILE *log = path ? fopen(path, "a") : NULL;
	if (log) {
		fprintf(log, "%s\n", line);
		fclose(log);
	}
}

/* A Java string as text; "null" for null. The result is freed by done(). */
static const char *str(JNIEnv *env, jstring s)
{
	return s ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
}

static void done(JNIEnv *env, jstring s, const char *chars)
{
	if (s) (*env)->ReleaseStringUTFChars(env, s, chars);
}

static const char *flag(jboolean b) { return b ? "true" : "false"; }

static void callback(JNIEnv *env, const char *cls, jboolean result, jbyteArray data, jint bytes, jint id)
{
	if (!data) {
		say("%s.NewRequestServerCallback(%s, null, %d, %d)", cls, flag(result), bytes, id);
		return;
	}
	jsize length = (*env)->GetArrayLength(env, data);
	char *text = calloc(length + 1, 1);
	(*env)->GetByteArrayRegion(env, data, 0, length, (jbyte *) text);
	say("%s.NewRequestServerCallback(%s, %s, %d, %d)", cls, flag(result), text, bytes, id);
	free(text);
}

JNIEXPORT void FN(URLManager, NewRequestServerCallback)(JNIEnv *env, jclass c, jboolean r, jbyteArray d, jint b, jint id) { callback(env, "URLManager", r, d, b, id); }
JNIEXPORT void FN(NetworkTask, NewRequestServerCallback)(JNIEnv *env, jclass c, jboolean r, jbyteArray d, jint b, jint id) { callback(env, "NetworkTask", r, d, b, id); }
JNIEXPORT void FN(NetworkTaskPost, NewRequestServerCallback)(JNIEnv *env, jclass c, jboolean r, jbyteArray d, jint b, jint id) { callback(env, "NetworkTaskPost", r, d, b, id); }

JNIEXPORT void FN(SnoopysStreetFairActivity, isIAPSuccess)(JNIEnv *env, jclass c, jboolean success, jint index) { say("isIAPSuccess(%s, %d)", flag(success), index); }

JNIEXPORT void FN(SnoopysStreetFairActivity, referralCode)(JNIEnv *env, jclass c, jstring code)
{
	const char *s = str(env, code);
	say("referralCode(%s)", s);
	done(env, code, s);
}

JNIEXPORT void FN(SnoopysStreetFairActivity, mouseMove)(JNIEnv *env, jclass c, jfloatArray vectors, jint touches, jint tick)
{
	jfloat v[4] = {0, 0, 0, 0};
	(*env)->GetFloatArrayRegion(env, vectors, 0, 4, v);
	say("mouseMove([%g, %g, %g, %g, ...], %d, %d)", v[0], v[1], v[2], v[3], touches, tick);
}

JNIEXPORT void FN(SnoopysStreetFairActivity, mouseDown)(JNIEnv *env, jclass c, jfloat x, jfloat y, jint device, jint tick) { say("mouseDown(%g, %g, %d, %d)", x, y, device, tick); }
JNIEXPORT void FN(SnoopysStreetFairActivity, mouseUp)(JNIEnv *env, jclass c, jfloat x, jfloat y, jint device, jint tick) { say("mouseUp(%g, %g, %d, %d)", x, y, device, tick); }
JNIEXPORT void FN(SnoopysStreetFairActivity, handleOnResume)(JNIEnv *env, jclass c) { say("handleOnResume()"); }
JNIEXPORT jboolean FN(SnoopysStreetFairActivity, handleOnPause)(JNIEnv *env, jclass c) { say("handleOnPause()"); return JNI_FALSE; }
JNIEXPORT jboolean FN(SnoopysStreetFairActivity, handleBackButton)(JNIEnv *env, jclass c) { say("handleBackButton()"); return JNI_TRUE; }
JNIEXPORT void FN(SnoopysStreetFairActivity, handleExit)(JNIEnv *env, jclass c) { say("handleExit()"); }
JNIEXPORT void FN(SnoopysStreetFairActivity, handleWindowFocusChanged)(JNIEnv *env, jclass c, jboolean focus) { say("handleWindowFocusChanged(%s)", flag(focus)); }

JNIEXPORT void FN(SnoopysStreetFairActivity, gPlusCallBackLoggedIn)(JNIEnv *env, jclass c, jint code, jint result, jstring user, jstring name)
{
	const char *u = str(env, user), *n = str(env, name);
	say("gPlusCallBackLoggedIn(%d, %d, \"%s\", \"%s\")", code, result, u, n);
	done(env, user, u);
	done(env, name, n);
}

JNIEXPORT void FN(SnoopysStreetFairActivity, gPlusFriendInfo)(JNIEnv *env, jclass c, jint code, jint result, jstring uid, jstring name, jint count, jint total)
{
	const char *u = str(env, uid), *n = str(env, name);
	say("gPlusFriendInfo(%d, %d, \"%s\", \"%s\", %d, %d)", code, result, u, n, count, total);
	done(env, uid, u);
	done(env, name, n);
}

JNIEXPORT void FN(MelvinorRenderer, createGame)(JNIEnv *env, jclass c, jclass game, jint w, jint h, jint dpi, jint type) { say("createGame(%d, %d, %d, %d)", w, h, dpi, type); }
JNIEXPORT void FN(MelvinorRenderer, render)(JNIEnv *env, jclass c, jint dt) { say("render(%d)", dt); }

JNIEXPORT void FN(MelvinorFacebook, onFacebook)(JNIEnv *env, jclass c, jboolean result) { say("onFacebook(%s)", flag(result)); }

JNIEXPORT void FN(MelvinorFacebook, setFBInfo)(JNIEnv *env, jclass c, jstring name, jstring first, jstring last, jstring id)
{
	const char *a = str(env, name), *b = str(env, first), *l = str(env, last), *i = str(env, id);
	say("setFBInfo(\"%s\", \"%s\", \"%s\", \"%s\")", a, b, l, i);
	done(env, name, a);
	done(env, first, b);
	done(env, last, l);
	done(env, id, i);
}

JNIEXPORT void FN(MelvinorFacebook, sendFriendInfo)(JNIEnv *env, jclass c, jint entry, jint total, jstring name, jstring id, jstring first, jstring last, jstring pic)
{
	const char *a = str(env, name), *i = str(env, id), *b = str(env, first), *l = str(env, last), *p = str(env, pic);
	say("sendFriendInfo(%d, %d, \"%s\", \"%s\", \"%s\", \"%s\", \"%s\")", entry, total, a, i, b, l, p);
	done(env, name, a);
	done(env, id, i);
	done(env, first, b);
	done(env, last, l);
	done(env, pic, p);
}

JNIEXPORT void FN(ReloadTask, reloadTextures)(JNIEnv *env, jobject self) { say("reloadTextures()"); }
JNIEXPORT void FN(SoundManager, setEnabled)(JNIEnv *env, jobject self, jboolean enabled) { say("setEnabled(%s)", flag(enabled)); }
