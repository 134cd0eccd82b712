/* Stand-in for the native download library "mgrid" behind kr.co.belrator.mgrid.Downloader,
 * written from the app's callers. Only the three natives the app calls exist:
 *  startDownload(0, json) -> {"err": N}: 0 transfer started in a background thread,
 *    -1 localfilename already has exactly filesize bytes (nothing started), -2 bad/missing
 *    fields (server, serverfilename, localfilename, user_name, user_pwd, filesize) or mode != 0,
 *    -3 local file cannot be opened for writing, -6 a transfer is already running here.
 *  getDownInfo() -> {"state": S, "current_file_size": N}: 0 ready, 1 connecting, 2 receiving,
 *    3 complete, 4 stopped, 5 error (HTTP status other than 200/206, write error, too many
 *    bytes), 6 network error (DNS, refused, reset, 30 s stall, short body).
 *  stopDownload() -> 0: ends a running transfer and waits for its thread (at once when data is
 *    flowing, up to the 10 s connect limit while connecting); the partial file stays, state 4.
 *    With nothing running it changes nothing (a finished state stays as it is).
 * Transfer: plain HTTP/1.0 GET http://<server>:<port>/<serverfilename>, Basic auth
 * user_name:user_pwd, "Range: bytes=<size on disk>-" to resume (appending on 206, rewriting
 * on 200). No TLS, no redirects. The port is the Java system property "mgrid.port", read at
 * each startDownload, default 80. State is kept per Downloader object under one mutex. */
#define _FILE_OFFSET_BITS 64   /* files over 2 GiB on 32-bit Arm too */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <fcntl.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <sys/time.h>

typedef struct { jobject obj; int state, running, stop, sock; long long cur; } Slot;
typedef struct { Slot *s; char host[256], port[8], *req; int fd; long long size; } Job;
static Slot slots[16];
static int nslots;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t done = PTHREAD_COND_INITIALIZER;

static Slot *slot(JNIEnv *env, jobject self) { /* caller holds mu */
    for (int i = 0; i < nslots; i++) if ((*env)->IsSameObject(env, slots[i].obj, self)) return &slots[i];
    if (nslots == 16) return &slots[15];
    slots[nslots].obj = (*env)->NewGlobalRef(env, self);
    slots[nslots].sock = -1;
    return &slots[nslots++];
}

static void set(Slot *s, int state, long long cur) {
    pthread_mutex_lock(&mu); s->state = state; s->cur = cur; pthread_mutex_unlock(&mu);
}

/* Value of "key" in a flat JSON object (no nesting), unescaped and malloc'd; NULL if absent. */
static char *jget(const char *p, const char *key) {
    char *tok = malloc(strlen(p) + 1);
    int want = 0;
    for (;;) {
        p += strspn(p, " \t\r\n{,:");
        if (!*p || *p == '}') break;
        char *w = tok;
        if (*p != '"') while (*p && !strchr(" \t\r\n,}", *p)) *w++ = *p++;
        else for (p++; *p && *p != '"'; p++) {
            if (*p != '\\') { *w++ = *p; continue; }
            char c = *++p;
            unsigned u = c, l = 0;
            int n = 0, k = 0;
            if (c == 'u' && (sscanf(p + 1, "%4x%n", &u, &n) != 1 || n != 4)) c = 0;
            if (!c) { free(tok); return NULL; }   /* malformed escape */
            if (c != 'u') u = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
            else if (p += 4, u >> 10 == 0x36 && sscanf(p + 1, "\\u%4x%n", &l, &k) == 1 && k == 6 && l >> 10 == 0x37)
                u = 0x10000 + ((u & 0x3FF) << 10) + (l & 0x3FF), p += 6;   /* surrogate pair */
            for (k = u < 0x80 ? 0 : u < 0x800 ? 1 : u < 0x10000 ? 2 : 3, *w++ = k ? (0xF0 << (3 - k) & 0xFF) | u >> 6 * k : u; k; k--)
                *w++ = 0x80 | (u >> 6 * (k - 1) & 63);   /* UTF-8 */
        }
        if (*p == '"') p++;
        *w = 0;
        p += strspn(p, " \t\r\n");
        if (*p == ':') want = !strcmp(tok, key);
        else if (want) return tok;
    }
    free(tok);
    return NULL;
}

static void b64(const unsigned char *in, size_t n, char *out) {
    static const char t[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    for (size_t i = 0; i < n; i += 3) {
        unsigned v = in[i] << 16 | (i + 1 < n ? in[i + 1] << 8 : 0) | (i + 2 < n ? in[i + 2] : 0);
        *out++ = t[v >> 18]; *out++ = t[v >> 12 & 63];
        *out++ = i + 1 < n ? t[v >> 6 & 63] : '='; *out++ = i + 2 < n ? t[v & 63] : '=';
    }
    *out = 0;
}

static void *transfer(void *arg) {
    Job *j = arg; Slot *s = j->s;
    long long cur = lseek(j->fd, 0, SEEK_END);
    int state = 6, fd = -1, code = 0, stop = 0;
    char buf[65536], *body = NULL;
    size_t have = 0;
    ssize_t n = 0;
    struct addrinfo hints = { .ai_socktype = SOCK_STREAM }, *ai = NULL;
    if (getaddrinfo(j->host, j->port, &hints, &ai) == 0 && (fd = socket(ai->ai_family, SOCK_STREAM, 0)) >= 0) {
        struct timeval tc = { 10, 0 }, tr = { 30, 0 };   /* connect and stall limits */
        setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tc, sizeof tc);
        setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tr, sizeof tr);
        pthread_mutex_lock(&mu); s->sock = fd; stop = s->stop; pthread_mutex_unlock(&mu);
        if (!stop && connect(fd, ai->ai_addr, ai->ai_addrlen) == 0
                && send(fd, j->req, strlen(j->req), MSG_NOSIGNAL) == (ssize_t) strlen(j->req)) {
            while (!body && have < sizeof buf - 1 && (n = recv(fd, buf + have, sizeof buf - 1 - have, 0)) > 0) {
                buf[have += n] = 0;
                if ((body = strstr(buf, "\r\n\r\n"))) body += 4;
            }
            if (!body || sscanf(buf, "HTTP/%*s %d", &code) != 1) state = 6;
            else if (code != 200 && code != 206) state = 5;
            else if (code == 200 && ftruncate(j->fd, 0)) state = 5;   /* server ignored Range */
            else {
                if (code == 200) cur = 0;
                set(s, 2, cur);
                state = 0;
                n = buf + have - body;
                do {
                    if (n > 0 && write(j->fd, body, n) != n) { state = 5; break; }
                    set(s, 2, cur += n);
                } while ((n = recv(fd, body = buf, sizeof buf, 0)) > 0);
                if (!state) state = n < 0 || cur < j->size ? 6 : cur == j->size ? 3 : 5;
            }
        }
    }
    if (ai) freeaddrinfo(ai);
    pthread_mutex_lock(&mu);
    s->sock = -1;
    if (fd >= 0) close(fd);
    close(j->fd);
    s->state = s->stop ? 4 : state; s->cur = cur; s->running = 0;
    pthread_cond_broadcast(&done);
    pthread_mutex_unlock(&mu);
    free(j->req); free(j);
    return NULL;
}

static jstring answer(JNIEnv *env, int err) {
    char r[32]; snprintf(r, sizeof r, "{\"err\": %d}", err);
    return (*env)->NewStringUTF(env, r);
}

JNIEXPORT jstring JNICALL Java_kr_co_belrator_mgrid_Downloader_startDownload(JNIEnv *env, jobject self, jint mode, jstring params) {
    if (mode != 0 || !params) return answer(env, -2);
    jclass sc = (*env)->FindClass(env, "java/lang/System");
    jstring pp = (*env)->CallStaticObjectMethod(env, sc, (*env)->GetStaticMethodID(env, sc, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;"), (*env)->NewStringUTF(env, "mgrid.port"));
    const char *pc = pp ? (*env)->GetStringUTFChars(env, pp, NULL) : NULL;
    int port = pc ? atoi(pc) : 0;
    if (pc) (*env)->ReleaseStringUTFChars(env, pp, pc);
    jbyteArray ba = (*env)->CallObjectMethod(env, params, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, params),
            "getBytes", "(Ljava/lang/String;)[B"), (*env)->NewStringUTF(env, "UTF-8"));
    jsize bn = (*env)->GetArrayLength(env, ba);
    char *js = calloc(bn + 1, 1);
    (*env)->GetByteArrayRegion(env, ba, 0, bn, (jbyte *) js);
    const char *keys[6] = { "server", "serverfilename", "localfilename", "user_name", "user_pwd", "filesize" };
    char *v[6], *end = NULL;
    int err = 0, fd = -1;
    for (int i = 0; i < 6; i++) if (!(v[i] = jget(js, keys[i]))) err = -2;
    long long size = err ? -1 : strtoll(v[5], &end, 10);
    if (err || !*v[0] || !*v[1] || !*v[2] || strlen(v[0]) > 255 || *end || end == v[5] || size < 0) err = -2;
    pthread_mutex_lock(&mu);
    Slot *s = slot(env, self);
    struct stat st;
    if (!err && s->running) err = -6;
    if (!err && stat(v[2], &st) == 0 && S_ISREG(st.st_mode) && st.st_size == size) err = -1;
    if (!err && (fd = open(v[2], O_WRONLY | O_CREAT | O_APPEND, 0644)) < 0) err = -3;
    if (!err && lseek(fd, 0, SEEK_END) > size && ftruncate(fd, 0)) err = -3;
    if (!err) {
        Job *j = calloc(1, sizeof *j);
        long long from = lseek(fd, 0, SEEK_END);
        size_t an = strlen(v[3]) + strlen(v[4]) + 1;
        char *cred = malloc(an + 1), *auth = malloc(an * 4 / 3 + 8), range[64] = "";
        snprintf(cred, an + 1, "%s:%s", v[3], v[4]);
        b64((unsigned char *) cred, an, auth);
        if (from > 0) snprintf(range, sizeof range, "Range: bytes=%lld-\r\n", from);
        snprintf(j->port, sizeof j->port, "%d", port > 0 && port < 65536 ? port : 80);
        strcpy(j->host, v[0]);
        j->req = malloc(strlen(v[1]) * 3 + strlen(auth) + 512);
        char *w = j->req + sprintf(j->req, "GET %s", *v[1] == '/' ? "" : "/");
        for (unsigned char *c = (unsigned char *) v[1]; *c; c++)
            w += *c <= ' ' || *c >= 0x7f ? sprintf(w, "%%%02X", *c) : sprintf(w, "%c", *c);
        sprintf(w, " HTTP/1.0\r\nHost: %s:%s\r\nAuthorization: Basic %s\r\n%sConnection: close\r\n\r\n", j->host, j->port, auth, range);
        free(cred); free(auth);
        j->s = s; j->fd = fd; j->size = size;
        s->state = 1; s->cur = from; s->stop = 0; s->running = 1;
        pthread_t t; pthread_attr_t at;
        pthread_attr_init(&at); pthread_attr_setdetachstate(&at, PTHREAD_CREATE_DETACHED);
        if (pthread_create(&t, &at, transfer, j)) { s->running = 0; s->state = 5; close(fd); free(j->req); free(j); }
        pthread_attr_destroy(&at);
    } else if (fd >= 0) close(fd);
    pthread_mutex_unlock(&mu);
    for (int i = 0; i < 6; i++) free(v[i]);
    free(js);
    return answer(env, err);
}

JNIEXPORT jstring JNICALL Java_kr_co_belrator_mgrid_Downloader_getDownInfo(JNIEnv *env, jobject self) {
    char r[80];
    pthread_mutex_lock(&mu);
    Slot *s = slot(env, self);
    snprintf(r, sizeof r, "{\"state\": %d, \"current_file_size\": %lld}", s->state, s->cur);
    pthread_mutex_unlock(&mu);
    return (*env)->NewStringUTF(env, r);
}

JNIEXPORT jint JNICALL Java_kr_co_belrator_mgrid_Downloader_stopDownload(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&mu);
    Slot *s = slot(env, self);
    if (s->running) {
        s->stop = 1;
        if (s->sock >= 0) shutdown(s->sock, SHUT_RDWR);
        while (s->running) pthread_cond_wait(&done, &mu);
    }
    pthread_mutex_unlock(&mu);
    return 0;
}
