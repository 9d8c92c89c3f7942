/*************************************************************************
 Stand-in for the FOTA client library (libfotaclient)
 Description
	The FOTA client can't be had here: this JNI library does its work
	with libcurl.  The upgrade server is the base URL in the environment
	variable FOTA_SERVER (http:// or file://); its inventory.xml names
	the package offered in the form of the local one, <SOFTPKG NAME="..."
	VERSION="...">, with <CODEBASE HREF="..."/> for the package file.
	CheckUpgrade compares it with the local inventory.xml, DownloadUpgrade
	fetches the package into the working directory and
	CheckDownloadProgress tells how far that has come.  Each returns 0
	or a Constants.FOTA_* code.
************************************************************************/
#include <jni.h>
#include <curl/curl.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define FOTA_NO_SERVER_URL			1
#define FOTA_UNKNOWN_SERVER			2
#define FOTA_CONNECT_SERVER			4
#define FOTA_INTERRUPTED			5
#define FOTA_RSP_TYPE				8
#define FOTA_CONTENT_LENGTH			10
#define FOTA_NO_MEMORY				11
#define FOTA_FILE_SYSTEM			12
#define FOTA_XML_PARSE				13
#define FOTA_XML_PACKAGE_NAME		14
#define FOTA_XML_PACKAGE_VERSION	15
#define FOTA_XML_PACKAGE_URL		16
#define FOTA_PACKAGE_NAME			17
#define FOTA_NO_UPGRADE				19
#define FOTA_ERROR_NOT_ADMIN		22

/* the download's progress, read by CheckDownloadProgress while DownloadUpgrade runs */
static volatile long s_recvBytes, s_totalBytes, s_downloadError;

struct buffer
{
	char *data;
	size_t size;
};

static size_t collect(char *data, size_t size, size_t count, void *userdata)
{
	struct buffer *buf = userdata;
	char *grown = realloc(buf->data, buf->size + size * count + 1);

	if (grown == NULL)
		return 0;
	memcpy(grown + buf->size, data, size * count);
	buf->size += size * count;
	grown[buf->size] = '\0';
	buf->data = grown;
	return size * count;
}

static int progress(void *userdata, curl_off_t dltotal, curl_off_t dlnow, curl_off_t ultotal, curl_off_t ulnow)
{
	s_totalBytes = dltotal;
	s_recvBytes = dlnow;
	return 0;
}

/* runs the transfer and maps its outcome to a FOTA code */
static int transfer(CURL *curl, const char *url)
{
	long status = 0;
	CURLcode rc;

	curl_easy_setopt(curl, CURLOPT_URL, url);
	rc = curl_easy_perform(curl);
	switch (rc)
	{
	case CURLE_OK:
		curl_easy_getinfo(curl, CURLINFO_RESPONSE_CODE, &status);
		/* a file:// URL has no status */
		return status == 200 || strncmp(url, "file:", 5) == 0 ? 0 : FOTA_RSP_TYPE;
	case CURLE_COULDNT_RESOLVE_HOST:
		return FOTA_UNKNOWN_SERVER;
	case CURLE_COULDNT_CONNECT:
		return FOTA_CONNECT_SERVER;
	case CURLE_FILE_COULDNT_READ_FILE:
		return FOTA_RSP_TYPE;
	case CURLE_PARTIAL_FILE:
		return FOTA_CONTENT_LENGTH;
	case CURLE_WRITE_ERROR:
		return FOTA_FILE_SYSTEM;
	case CURLE_OUT_OF_MEMORY:
		return FOTA_NO_MEMORY;
	default:
		return FOTA_INTERRUPTED;
	}
}

/* copies the value of name="..." from the tag that starts at tag */
static int attribute(const char *tag, const char *name, char *value, size_t size)
{
	char key[32];
	const char *start, *end, *close = strchr(tag, '>');

	snprintf(key, sizeof key, " %s=\"", name);
	start = strstr(tag, key);
	if (start == NULL || (close != NULL && start > close))
		return 0;
	start += strlen(key);
	end = strchr(start, '"');
	if (end == NULL || (size_t)(end - start) >= size)
		return 0;
	memcpy(value, start, end - start);
	value[end - start] = '\0';
	return 1;
}

/* the package's name and version from an inventory */
static int package(const char *xml, char *name, char *version)
{
	const char *pkg = xml != NULL ? strstr(xml, "<SOFTPKG") : NULL;

	if (pkg == NULL)
		return FOTA_XML_PARSE;
	if (!attribute(pkg, "NAME", name, 128))
		return FOTA_XML_PACKAGE_NAME;
	if (!attribute(pkg, "VERSION", version, 64))
		return FOTA_XML_PACKAGE_VERSION;
	return 0;
}

/* compares dotted versions number by number: above 0 when a is newer */
static int compareVersions(const char *a, const char *b)
{
	while (*a != '\0' || *b != '\0')
	{
		char *nextA, *nextB;
		long x = strtol(a, &nextA, 10), y = strtol(b, &nextB, 10);

		if (x != y)
			return x > y ? 1 : -1;
		a = *nextA != '\0' ? nextA + 1 : nextA;
		b = *nextB != '\0' ? nextB + 1 : nextB;
	}
	return 0;
}

static void setString(JNIEnv *env, jobject obj, const char *field, const char *value)
{
	jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), field, "Ljava/lang/String;");

	(*env)->SetObjectField(env, obj, id, (*env)->NewStringUTF(env, value));
}

/* the server's base URL, without a trailing '/' */
static int serverUrl(char *url, size_t size)
{
	const char *server = getenv("FOTA_SERVER");

	if (server == NULL || *server == '\0' || strlen(server) >= size)
		return 0;
	strcpy(url, server);
	if (url[strlen(url) - 1] == '/')
		url[strlen(url) - 1] = '\0';
	return 1;
}

JNIEXPORT jlong JNICALL Java_ProcUpgrade_CheckUpgrade(JNIEnv *env, jobject obj, jstring pkgUrl)
{
	char server[1024], url[2048], name[128], version[64], localName[128], localVersion[64], href[1024];
	struct buffer remote = { NULL, 0 }, local = { NULL, 0 };
	const char *codebase;
	CURL *curl;
	int rc;

	if (!serverUrl(server, sizeof server))
		return FOTA_NO_SERVER_URL;
	snprintf(url, sizeof url, "%s/inventory.xml", server);

	curl = curl_easy_init();
	curl_easy_setopt(curl, CURLOPT_WRITEFUNCTION, collect);
	curl_easy_setopt(curl, CURLOPT_WRITEDATA, &remote);
	rc = transfer(curl, url);
	if (rc == 0)
	{
		FILE *f = fopen("inventory.xml", "r");
		char chunk[4096];
		size_t n;

		while (f != NULL && (n = fread(chunk, 1, sizeof chunk, f)) > 0)
			collect(chunk, 1, n, &local);
		if (f != NULL)
			fclose(f);
		rc = package(remote.data, name, version);
	}
	if (rc == 0)
		rc = package(local.data, localName, localVersion);
	if (rc == 0 && strcmp(name, localName) != 0)
		rc = FOTA_PACKAGE_NAME;
	if (rc == 0 && compareVersions(version, localVersion) <= 0)
		rc = FOTA_NO_UPGRADE;
	if (rc == 0)
	{
		codebase = strstr(remote.data, "<CODEBASE");
		if (codebase == NULL || !attribute(codebase, "HREF", href, sizeof href))
			rc = FOTA_XML_PACKAGE_URL;
	}
	if (rc == 0 && access(".", W_OK) != 0)
		rc = FOTA_ERROR_NOT_ADMIN;
	if (rc == 0)
	{
		if (strstr(href, "://") != NULL)
			snprintf(url, sizeof url, "%s", href);
		else
			snprintf(url, sizeof url, "%s/%s", server, href);
		setString(env, obj, "m_pkgUrl", url);
		setString(env, obj, "m_serverAddr", server);
	}
	curl_easy_cleanup(curl);
	free(remote.data);
	free(local.data);
	return rc;
}

JNIEXPORT jlong JNICALL Java_DownloadPackage_DownloadUpgrade(JNIEnv *env, jobject obj, jstring mobileIP)
{
	const char *url = (*env)->GetStringUTFChars(env, mobileIP, NULL);
	const char *name = strrchr(url, '/') != NULL ? strrchr(url, '/') + 1 : url;
	FILE *pkg;
	int rc = FOTA_FILE_SYSTEM;

	s_recvBytes = s_totalBytes = s_downloadError = 0;
	setString(env, obj, "m_pkgName", name);
	pkg = fopen(name, "wb");
	if (pkg != NULL)
	{
		CURL *curl = curl_easy_init();
		curl_off_t received = 0, length = -1;

		curl_easy_setopt(curl, CURLOPT_WRITEDATA, pkg);
		curl_easy_setopt(curl, CURLOPT_NOPROGRESS, 0L);
		curl_easy_setopt(curl, CURLOPT_XFERINFOFUNCTION, progress);
		rc = transfer(curl, url);
		if (fclose(pkg) != 0 && rc == 0)
			rc = FOTA_FILE_SYSTEM;
		curl_easy_getinfo(curl, CURLINFO_SIZE_DOWNLOAD_T, &received);
		curl_easy_getinfo(curl, CURLINFO_CONTENT_LENGTH_DOWNLOAD_T, &length);
		if (rc == 0 && length >= 0 && length != received)
			rc = FOTA_CONTENT_LENGTH;
		s_recvBytes = received;
		s_totalBytes = length >= 0 ? length : received;
		curl_easy_cleanup(curl);
	}
	(*env)->ReleaseStringUTFChars(env, mobileIP, url);
	s_downloadError = rc;
	return rc;
}

JNIEXPORT jlong JNICALL Java_ProcUpgrade_CheckDownloadProgress(JNIEnv *env, jobject obj)
{
	jclass cls = (*env)->GetObjectClass(env, obj);

	(*env)->SetIntField(env, obj, (*env)->GetFieldID(env, cls, "m_recvBytes", "I"), (jint)s_recvBytes);
	(*env)->SetIntField(env, obj, (*env)->GetFieldID(env, cls, "m_totalBytes", "I"), (jint)s_totalBytes);
	return s_downloadError;
}
