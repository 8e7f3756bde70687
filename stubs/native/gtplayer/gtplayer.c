/*
 * A plain stand-in for libgtplayer, the native camera-stream player behind
 * com.dranovan.framework.videoplayer.gtplayer, which can't be had here. It connects to no camera:
 * after init() and start() it reports the playing states the app knows (12 connected and buffering,
 * kept until that state has been read once, then 13 playing once the first frame is handed out) and hands out a plain dark-grey RGBA frame of
 * the size the requested resolution names (D1 704x576, CIF 352x288, QVGA 320x240, otherwise the
 * player's 1280x960). snap() writes that frame as a PPM picture; there is no pan/tilt/zoom.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define STATE_IDLE 0
#define STATE_BUFFERING 12
#define STATE_PLAYING 13

static int g_inited = 0;
static int g_state = STATE_IDLE;
static int g_width = 0;
static int g_height = 0;
static int g_buffering_read = 0;

static const unsigned char FRAME_RGBA[4] = { 0x20, 0x20, 0x20, 0xff };

static jint start_stream(JNIEnv *env, jstring resolution)
{
	const char *res;

	if (!g_inited)
		return -1;
	g_width = 1280;
	g_height = 960;
	res = resolution ? (*env)->GetStringUTFChars(env, resolution, NULL) : NULL;
	if (res) {
		if (strcmp(res, "D1") == 0) {
			g_width = 704;
			g_height = 576;
		} else if (strcmp(res, "CIF") == 0) {
			g_width = 352;
			g_height = 288;
		} else if (strcmp(res, "QVGA") == 0) {
			g_width = 320;
			g_height = 240;
		}
		(*env)->ReleaseStringUTFChars(env, resolution, res);
	}
	g_state = STATE_BUFFERING;
	g_buffering_read = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_dranovan_framework_videoplayer_gtplayer_init(JNIEnv *env, jobject obj)
{
	g_inited = 1;
	g_state = STATE_IDLE;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_dranovan_framework_videoplayer_gtplayer_start(JNIEnv *env, jobject obj,
		jstring userName, jstring password, jstring deviceId, jstring cameraUrl, jstring enableFlag,
		jstring resolution, jstring extraD, jstring extraE, jint streamIndex, jint playMode)
{
	return start_stream(env, resolution);
}

JNIEXPORT jint JNICALL Java_com_dranovan_framework_videoplayer_gtplayer_startnew(JNIEnv *env, jobject obj,
		jstring userName, jstring password, jstring deviceId, jstring cameraUrl, jstring enableFlag,
		jstring resolution, jstring extraD, jstring extraE, jint streamIndex, jint playMode,
		jstring extraOptions)
{
	return start_stream(env, resolution);
}

/* Writes the state into state[0] and returns it. */
JNIEXPORT jint JNICALL Java_com_dranovan_framework_videoplayer_gtplayer_getplaystate(JNIEnv *env, jobject obj,
		jintArray state)
{
	jint s = g_state;

	if (s == STATE_BUFFERING)
		g_buffering_read = 1;

	if (state && (*env)->GetArrayLength(env, state) > 0)
		(*env)->SetIntArrayRegion(env, state, 0, 1, &s);
	return s;
}

/* Fills buffer with one frame; returns its byte count (width*height*4), 0 when not playing,
 * -1 when the buffer is too small. */
JNIEXPORT jint JNICALL Java_com_dranovan_framework_videoplayer_gtplayer_getpicture(JNIEnv *env, jobject obj,
		jbyteArray buffer, jint size, jintArray width, jintArray height)
{
	jint w = 0, h = 0, bytes;
	jbyte *p;
	jint i;

	if (g_state != STATE_IDLE) {
		w = g_width;
		h = g_height;
	}
	(*env)->SetIntArrayRegion(env, width, 0, 1, &w);
	(*env)->SetIntArrayRegion(env, height, 0, 1, &h);
	if (g_state == STATE_IDLE || (g_state == STATE_BUFFERING && !g_buffering_read))
		return 0;
	bytes = w * h * 4;
	if (size < bytes || (*env)->GetArrayLength(env, buffer) < bytes)
		return -1;
	p = (*env)->GetPrimitiveArrayCritical(env, buffer, NULL);
	if (!p)
		return -1;
	for (i = 0; i < bytes; i += 4)
		memcpy(p + i, FRAME_RGBA, 4);
	(*env)->ReleasePrimitiveArrayCritical(env, buffer, p, 0);
	g_state = STATE_PLAYING;
	return bytes;
}

/* Saves the current frame as a binary PPM at path; 0 on success. */
JNIEXPORT jint JNICALL Java_com_dranovan_framework_videoplayer_gtplayer_snap(JNIEnv *env, jobject obj,
		jstring path)
{
	const char *file;
	FILE *f;
	int i, ok;

	if (g_state == STATE_IDLE || !path)
		return -1;
	file = (*env)->GetStringUTFChars(env, path, NULL);
	if (!file)
		return -1;
	f = fopen(file, "wb");
	(*env)->ReleaseStringUTFChars(env, path, file);
	if (!f)
		return -1;
	ok = fprintf(f, "P6\n%d %d\n255\n", g_width, g_height) > 0;
	for (i = 0; ok && i < g_width * g_height; i++)
		ok = fwrite(FRAME_RGBA, 1, 3, f) == 3;
	return (fclose(f) == 0 && ok) ? 0 : -1;
}

/* The stand-in camera cannot pan, tilt or zoom. */
JNIEXPORT jint JNICALL Java_com_dranovan_framework_videoplayer_gtplayer_controlptz(JNIEnv *env, jobject obj,
		jint type, jint step, jint scale)
{
	return -1;
}

JNIEXPORT void JNICALL Java_com_dranovan_framework_videoplayer_gtplayer_stop(JNIEnv *env, jobject obj)
{
	g_state = STATE_IDLE;
}

JNIEXPORT void JNICALL Java_com_dranovan_framework_videoplayer_gtplayer_release(JNIEnv *env, jobject obj)
{
	g_state = STATE_IDLE;
	g_inited = 0;
}
