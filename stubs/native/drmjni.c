/*
 * Stand-in for the device's DRM module behind com.ralrivel.drm.internal.JNI (libdrmjni.so): no
 * registry serves it. It keeps an asset list, a secure-store string and the open licence requests
 * in memory, passes media bytes through unchanged (it knows no encryption and holds no keys),
 * posts licence requests to the DRM server through JNI.httpRequestCallback and reports their
 * outcome through reportEventCallback and keyReceivedCallback. It never grants a licence: any
 * answer of the server ends as a refusal.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* WVStatus ordinals (com.ralrivel.drmapi.android.WVStatus). */
enum { OK = 0, NotInitialized = 1, CantConnectToDrmServer = 5, NotLicensed = 6, LicenseDenied = 7,
       FileNotPresent = 13, MandatorySettingAbsent = 15 };
/* RequestType ordinals; NoRequest marks reports of queries. */
enum { Play = 0, RequestLicense = 1, NoRequest = -1 };

#define MAX_PENDING 64

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jmethodID report_cb, key_cb, http_cb;
static int last_session = 0;
static char *drm_server = NULL, *db_path = NULL, *secure_data = NULL;
static char **assets = NULL;
static int n_assets = 0;
static struct { int used, id, ctx; char *path; } pending[MAX_PENDING];

static char *dup_string(JNIEnv *env, jstring s) {
    if (s == NULL) return strdup("");
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static jobjectArray strings(JNIEnv *env, int n, const char **v) {
    jobjectArray a = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < n; i++)
        (*env)->SetObjectArrayElement(env, a, i, (*env)->NewStringUTF(env, v[i]));
    return a;
}

static jobjectArray reply(JNIEnv *env, int status, const char *message) {
    char code[16];
    snprintf(code, sizeof code, "%d", status);
    const char *v[] = { code, message };
    return strings(env, 2, v);
}

/* Index of path in the asset list, or -1; called with the lock held. */
static int find_asset(const char *path) {
    for (int i = 0; i < n_assets; i++)
        if (strcmp(assets[i], path) == 0) return i;
    return -1;
}

static void report(JNIEnv *env, jobject self, int ctx, int hash, int type, int status,
                   const char *path, int has_durations, const char *details) {
    (*env)->CallVoidMethod(env, self, report_cb, ctx, hash, type, status,
                           (*env)->NewStringUTF(env, path), JNI_FALSE, 0, JNI_FALSE,
                           (jlong) 0, (jlong) 0, (jlong) 0, has_durations ? JNI_TRUE : JNI_FALSE,
                           (jlong) 0, (jlong) 0, (jlong) 0, (jlong) 0,
                           details[0] ? (*env)->NewStringUTF(env, details) : NULL);
}

/* Ends the licence request id: reports its status and wakes the task that waits for it. */
static void finish_request(JNIEnv *env, jobject self, int id, int status, const char *details) {
    int ctx = 0, found = 0;
    char *path = NULL;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_PENDING; i++) {
        if (pending[i].used && pending[i].id == id) {
            ctx = pending[i].ctx;
            path = pending[i].path;
            pending[i].used = 0;
            found = 1;
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    if (!found) return;
    report(env, self, ctx, id, RequestLicense, status, path, 0, details);
    free(path);
    if (!(*env)->ExceptionCheck(env))
        (*env)->CallVoidMethod(env, self, key_cb, ctx, id);
}

static void gms(JNIEnv *env, jobject self, jint ctx, jint hash, jintArray size) {
    /* The media size is unknown here: {0, 0} lets the Java side use the file's own length. */
    jint zero[2] = { 0, 0 };
    (*env)->SetIntArrayRegion(env, size, 0, 2, zero);
}

static jint gn(JNIEnv *env, jobject self, jint ctx, jint seed) {
    return (jint) ((unsigned) seed * 2654435761u ^ (unsigned) ctx);
}

static jint rl(JNIEnv *env, jobject self, jint ctx, jint hash, jlong sys, jlong asset, jlong key) {
    return OK;
}

static jint ra(JNIEnv *env, jobject self, jint ctx, jint hash, jstring jpath) {
    char *path = dup_string(env, jpath);
    pthread_mutex_lock(&lock);
    if (find_asset(path) < 0) {
        assets = realloc(assets, sizeof(char *) * (n_assets + 1));
        assets[n_assets++] = path;
        path = NULL;
    }
    pthread_mutex_unlock(&lock);
    free(path);
    return OK;
}

static jint ua(JNIEnv *env, jobject self, jint ctx, jint hash, jstring jpath) {
    char *path = dup_string(env, jpath);
    pthread_mutex_lock(&lock);
    int i = find_asset(path);
    if (i >= 0) {
        free(assets[i]);
        assets[i] = assets[--n_assets];
    }
    pthread_mutex_unlock(&lock);
    free(path);
    return i >= 0 ? OK : FileNotPresent;
}

static jint qa(JNIEnv *env, jobject self, jint ctx, jint hash, jstring jpath, jlong sys, jlong asset, jlong key) {
    char *path = dup_string(env, jpath);
    if (path[0] == 0) {
        /* No licence is held, so no ids are known. */
        free(path);
        return NotLicensed;
    }
    pthread_mutex_lock(&lock);
    int registered = find_asset(path) >= 0;
    pthread_mutex_unlock(&lock);
    if (registered)
        report(env, self, ctx, hash, NoRequest, NotLicensed, path, 1, "No license held");
    free(path);
    return registered ? OK : FileNotPresent;
}

static jint qas(JNIEnv *env, jobject self, jint ctx, jint hash) {
    pthread_mutex_lock(&lock);
    int n = n_assets;
    char **copy = malloc(sizeof(char *) * (n + 1));
    for (int i = 0; i < n; i++) copy[i] = strdup(assets[i]);
    pthread_mutex_unlock(&lock);
    for (int i = 0; i < n; i++) {
        if (!(*env)->ExceptionCheck(env))
            report(env, self, ctx, hash, NoRequest, NotLicensed, copy[i], 1, "No license held");
        free(copy[i]);
    }
    free(copy);
    return OK;
}

static jint sr_range(JNIEnv *env, jobject self, jint ctx, jint hash, jintArray range) {
    /* Ranges pass unchanged. */
    return OK;
}

static jint hhr(JNIEnv *env, jobject self, jint id, jstring response) {
    char *line = dup_string(env, response);
    char details[512];
    snprintf(details, sizeof details, "No key can be taken from the DRM server answer: %.400s", line);
    free(line);
    finish_request(env, self, id, LicenseDenied, details);
    return OK;
}

static void hhe(JNIEnv *env, jobject self, jint status, jint id, jstring message) {
    char *details = dup_string(env, message);
    finish_request(env, self, id, status, details);
    free(details);
}

static jint ss(JNIEnv *env, jobject self, jstring data) {
    char *copy = dup_string(env, data);
    pthread_mutex_lock(&lock);
    free(secure_data);
    secure_data = copy;
    pthread_mutex_unlock(&lock);
    return OK;
}

static jstring sr_store(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    jstring r = secure_data ? (*env)->NewStringUTF(env, secure_data) : NULL;
    pthread_mutex_unlock(&lock);
    return r;
}

static void rsid(JNIEnv *env, jobject self, jint session) {
}

static jint gsid(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    int s = ++last_session;
    pthread_mutex_unlock(&lock);
    return s;
}

static jobjectArray cs(JNIEnv *env, jobject self, jint ctx, jint hash, jstring uri, jint type) {
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_PENDING; i++) {
        if (pending[i].used && pending[i].id == hash) {
            free(pending[i].path);
            pending[i].used = 0;
        }
    }
    pthread_mutex_unlock(&lock);
    return reply(env, OK, "Request closed");
}

static char *form_encode(const char *s) {
    char *r = malloc(strlen(s) * 3 + 1), *p = r;
    for (; *s; s++) {
        unsigned char c = (unsigned char) *s;
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || strchr("-_.~", c))
            *p++ = c;
        else
            p += sprintf(p, "%%%02X", c);
    }
    *p = 0;
    return r;
}

static jobjectArray os(JNIEnv *env, jobject self, jint ctx, jint hash, jstring jurl, jint type, jboolean online) {
    char *url = dup_string(env, jurl);
    if (type == Play) {
        report(env, self, ctx, hash, Play, OK, url, 0, "");
        free(url);
        return reply(env, OK, "Playback opened");
    }
    if (!online) {
        free(url);
        return reply(env, CantConnectToDrmServer, "Network inaccessible");
    }
    pthread_mutex_lock(&lock);
    char *server = drm_server ? strdup(drm_server) : NULL;
    int slot = -1;
    for (int i = 0; i < MAX_PENDING && slot < 0; i++)
        if (!pending[i].used) slot = i;
    if (server && slot >= 0) {
        pending[slot].used = 1;
        pending[slot].id = hash;
        pending[slot].ctx = ctx;
        pending[slot].path = strdup(url);
    }
    pthread_mutex_unlock(&lock);
    if (!server) {
        free(url);
        return reply(env, NotInitialized, "No DRM server set");
    }
    if (slot < 0) {
        free(server);
        free(url);
        return reply(env, CantConnectToDrmServer, "Too many licence requests open");
    }
    char *asset = form_encode(url);
    char *post = malloc(strlen(asset) + 7);
    sprintf(post, "asset=%s", asset);
    (*env)->CallVoidMethod(env, self, http_cb, hash, (*env)->NewStringUTF(env, server),
                           (*env)->NewStringUTF(env, post));
    free(post);
    free(asset);
    free(server);
    free(url);
    return reply(env, OK, "License requested");
}

static jobjectArray d(JNIEnv *env, jobject self, jint ctx, jint hash, jobject buf, jint len) {
    /* Bytes pass through unchanged: code 0, the byte count, no message. */
    char count[16];
    snprintf(count, sizeof count, "%d", len < 0 ? 0 : len);
    const char *v[] = { "0", count, "" };
    return strings(env, 3, v);
}

static jobjectArray uc(JNIEnv *env, jobject self, jint ctx, jstring server, jstring dbpath,
                       jstring portal, jstring ca_data, jstring device, jstring stream, jint lic_type,
                       jstring android_id, jstring wifi_mac, jstring hw_device, jstring hw_model,
                       jstring uid, jstring token) {
    char *s = dup_string(env, server);
    if (s[0] == 0) {
        free(s);
        return reply(env, MandatorySettingAbsent, "WVDRMServer empty");
    }
    char *db = dup_string(env, dbpath);
    pthread_mutex_lock(&lock);
    free(drm_server);
    free(db_path);
    drm_server = s;
    db_path = db;
    pthread_mutex_unlock(&lock);
    return reply(env, OK, "Credentials set");
}

static void da(JNIEnv *env, jobject self, jstring jpath) {
    char *path = dup_string(env, jpath);
    pthread_mutex_lock(&lock);
    if (db_path == NULL || strcmp(db_path, path) == 0) {
        for (int i = 0; i < n_assets; i++) free(assets[i]);
        n_assets = 0;
    }
    pthread_mutex_unlock(&lock);
    free(path);
}

static jobjectArray qras(JNIEnv *env, jobject self, jint ctx, jint hash) {
    pthread_mutex_lock(&lock);
    int n = n_assets;
    const char **v = malloc(sizeof(char *) * (5 * n + 2));
    /* Each asset: path, no ids known (flag 0), system, asset and key id 0. */
    for (int i = 0; i < n; i++) {
        v[5 * i] = strdup(assets[i]);
        v[5 * i + 1] = v[5 * i + 2] = v[5 * i + 3] = v[5 * i + 4] = "0";
    }
    pthread_mutex_unlock(&lock);
    jobjectArray r;
    if (n == 0) {
        r = reply(env, OK, "No registered assets");
    } else {
        r = strings(env, 5 * n, v);
        for (int i = 0; i < n; i++) free((char *) v[5 * i]);
    }
    free(v);
    return r;
}

static jobjectArray qra(JNIEnv *env, jobject self, jint ctx, jint hash, jstring path) {
    /* No ids are known for any asset. */
    const char *v[] = { "0", "0", "0", "0", "0" };
    return strings(env, 5, v);
}

static jboolean ir(JNIEnv *env, jobject self) {
    return JNI_FALSE;
}

#define S "Ljava/lang/String;"
static JNINativeMethod methods[] = {
    { "gms", "(II[I)V", (void *) gms },
    { "gn", "(II)I", (void *) gn },
    { "rl", "(IIJJJ)I", (void *) rl },
    { "ra", "(II" S ")I", (void *) ra },
    { "qa", "(II" S "JJJ)I", (void *) qa },
    { "sr", "(II[I)I", (void *) sr_range },
    { "hhr", "(I" S ")I", (void *) hhr },
    { "ss", "(" S ")I", (void *) ss },
    { "rsid", "(I)V", (void *) rsid },
    { "cs", "(II" S "I)[" S, (void *) cs },
    { "os", "(II" S "IZ)[" S, (void *) os },
    { "d", "(IILjava/nio/ByteBuffer;I)[" S, (void *) d },
    { "uc", "(I" S S S S S S "I" S S S S S S ")[" S, (void *) uc },
    { "gsid", "()I", (void *) gsid },
    { "qas", "(II)I", (void *) qas },
    { "ua", "(II" S ")I", (void *) ua },
    { "da", "(" S ")V", (void *) da },
    { "sr", "()" S, (void *) sr_store },
    { "qras", "(II)[" S, (void *) qras },
    { "qra", "(II" S ")[" S, (void *) qra },
    { "hhe", "(II" S ")V", (void *) hhe },
    { "ir", "()Z", (void *) ir },
};

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    jclass cls = (*env)->FindClass(env, "com/ralrivel/drm/internal/JNI");
    if (cls == NULL) return JNI_ERR;
    report_cb = (*env)->GetMethodID(env, cls, "reportEventCallback", "(IIII" S "ZIZJJJZJJJJ" S ")V");
    key_cb = (*env)->GetMethodID(env, cls, "keyReceivedCallback", "(II)V");
    http_cb = (*env)->GetMethodID(env, cls, "httpRequestCallback", "(I" S S ")V");
    if (report_cb == NULL || key_cb == NULL || http_cb == NULL) return JNI_ERR;
    if ((*env)->RegisterNatives(env, cls, methods, sizeof methods / sizeof methods[0]) != 0) return JNI_ERR;
    return JNI_VERSION_1_6;
}
