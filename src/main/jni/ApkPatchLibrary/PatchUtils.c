/*
 * JNI side of com.dranovan.baselib.util.PatchUtils:
 * public static native int patch(String oldApkPath, String newApkPath, String patchPath).
 */
#include <jni.h>
#include "bspatch.h"

JNIEXPORT jint JNICALL Java_com_dranovan_baselib_util_PatchUtils_patch(JNIEnv *env, jclass cls,
		jstring oldApkPath, jstring newApkPath, jstring patchPath) {
	const char *oldPath, *newPath, *patch;
	int ret = BSPATCH_ERR_IO;
	if (oldApkPath == NULL || newApkPath == NULL || patchPath == NULL) {
		return ret;
	}
	oldPath = (*env)->GetStringUTFChars(env, oldApkPath, NULL);
	newPath = (*env)->GetStringUTFChars(env, newApkPath, NULL);
	patch = (*env)->GetStringUTFChars(env, patchPath, NULL);
	if (oldPath != NULL && newPath != NULL && patch != NULL) {
		ret = bspatch_file(oldPath, newPath, patch);
	}
	if (oldPath != NULL) (*env)->ReleaseStringUTFChars(env, oldApkPath, oldPath);
	if (newPath != NULL) (*env)->ReleaseStringUTFChars(env, newApkPath, newPath);
	if (patch != NULL) (*env)->ReleaseStringUTFChars(env, patchPath, patch);
	return ret;
}
