/*************************************************************************
 Stand-in for the Flash-OFDM card's driver API (libfoamapi)
 Description
	The card and its driver can't be had here: this JNI library answers
	the FMMMainThread natives that the Linux paths call from a properties
	file (key=value lines) that describes the card.  The environment
	variable FOAM_DEVICE names the file, which is read afresh at each
	call; no file means no card.
************************************************************************/
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define CARD_HANDLE 1

static FILE *openDevice(void)
{
	const char *path = getenv("FOAM_DEVICE");

	return path != NULL ? fopen(path, "r") : NULL;
}

static int cardPresent(void)
{
	FILE *device = openDevice();

	if (device == NULL)
		return 0;
	fclose(device);
	return 1;
}

JNIEXPORT jlong JNICALL Java_FMMMainThread_FOamOpen(JNIEnv *env, jobject obj)
{
	return cardPresent() ? CARD_HANDLE : -1;
}

/* the value of the key in the card's file, "" when it has none, "fail" with no card */
JNIEXPORT jstring JNICALL Java_FMMMainThread_FOamGetStatistics(JNIEnv *env, jobject obj, jlong connection, jstring IID)
{
	char line[256], value[256] = "fail";
	FILE *device = connection == CARD_HANDLE ? openDevice() : NULL;

	if (device != NULL)
	{
		const char *key = (*env)->GetStringUTFChars(env, IID, NULL);
		size_t n = strlen(key);

		value[0] = '\0';
		while (fgets(line, sizeof line, device) != NULL)
		{
			if (strncmp(line, key, n) == 0 && line[n] == '=')
			{
				strcpy(value, line + n + 1);
				value[strcspn(value, "\r\n")] = '\0';
				break;
			}
		}
		(*env)->ReleaseStringUTFChars(env, IID, key);
		fclose(device);
	}
	return (*env)->NewStringUTF(env, value);
}

JNIEXPORT jlong JNICALL Java_FMMMainThread_FOamClose(JNIEnv *env, jobject obj, jlong connection)
{
	return 0;
}

/* enabling or disabling succeeds for the open card */
JNIEXPORT jboolean JNICALL Java_FMMMainThread_FOamChangeState(JNIEnv *env, jobject obj, jlong cHandle, jboolean state)
{
	return cHandle == CARD_HANDLE && cardPresent() ? JNI_TRUE : JNI_FALSE;
}
