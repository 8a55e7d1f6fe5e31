/*
 * Stand-in for the app's HTTP/2 proxy native library "http2proxy", which is not in the tree.
 * Holds the natives of com.ps.httpproxy.HttpProxy and of the older
 * com.netease.uurouter.httpproxy.HttpProxy (on its Companion). A plain HTTP proxy: a start
 * listens on the given IPv4 ip:port and answers through the private nativeStartCallback with the
 * instance handle (-1 when it cannot listen, so the callers' start listener is told false); the old
 * Companion keeps one instance and returns whether it started. Each client's CONNECT is tunnelled
 * to its host:port, and an absolute-form request (http://host[:port]/path) is sent on to its host
 * in origin form; bytes are then relayed both ways until a side closes. It goes to the hosts
 * directly: the next hop, proxy auth, DNS and the callbacks are not used. A stop closes the
 * listening socket. rewriteUrl leaves the URL unchanged.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/socket.h>
#include <unistd.h>

struct proxy {
    int fd;
    pthread_t thread;
};

static struct proxy *companion_proxy;

static int send_all(int fd, const char *buf, size_t len) {
    while (len > 0) {
        ssize_t n = send(fd, buf, len, MSG_NOSIGNAL);
        if (n <= 0) return 0;
        buf += n;
        len -= n;
    }
    return 1;
}

static int send_text(int fd, const char *text) {
    return send_all(fd, text, strlen(text));
}

static int dial(const char *host, const char *port) {
    struct addrinfo hints = {0}, *res, *ai;
    int fd = -1;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, port, &hints, &res) != 0) return -1;
    for (ai = res; ai != NULL && fd < 0; ai = ai->ai_next) {
        fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
        if (fd >= 0 && connect(fd, ai->ai_addr, ai->ai_addrlen) != 0) {
            close(fd);
            fd = -1;
        }
    }
    freeaddrinfo(res);
    return fd;
}

static void relay(int a, int b) {
    char buf[16384];
    struct pollfd p[2] = {{a, POLLIN, 0}, {b, POLLIN, 0}};
    while (poll(p, 2, -1) > 0) {
        for (int i = 0; i < 2; i++) {
            if (p[i].revents == 0) continue;
            ssize_t n = recv(p[i].fd, buf, sizeof buf, 0);
            if (n <= 0 || !send_all(p[1 - i].fd, buf, n)) return;
        }
    }
}

/* Reads the request head, dials the target it names and relays the rest. */
static void *serve(void *arg) {
    int client = (int) (intptr_t) arg, server = -1;
    char head[8192], method[16], target[2048], version[16], host[1024], port[8] = "80", line[2100];
    char *end = NULL, *authority = target, *path = NULL;
    size_t len = 0;
    while (end == NULL && len < sizeof head - 1) {
        ssize_t n = recv(client, head + len, sizeof head - 1 - len, 0);
        if (n <= 0) break;
        len += n;
        head[len] = 0;
        end = strstr(head, "\r\n\r\n");
    }
    int connect_tunnel = 0;
    if (end != NULL && sscanf(head, "%15s %2047s %15s", method, target, version) == 3) {
        int absolute = strncasecmp(target, "http://", 7) == 0;
        connect_tunnel = strcmp(method, "CONNECT") == 0;
        if (absolute) {
            authority = target + 7;
            path = strchr(authority, '/');
            snprintf(line, sizeof line, "%s %s %s", method, path != NULL ? path : "/", version);
            if (path != NULL) *path = 0;
        }
        if ((connect_tunnel || absolute) && (sscanf(authority, "[%1023[^]]]:%7s", host, port) >= 1
                || sscanf(authority, "%1023[^:]:%7s", host, port) >= 1)) {
            server = dial(host, port);
        }
    }
    if (server < 0) {
        send_text(client, "HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n");
    } else {
        int sent;
        if (connect_tunnel) {
            sent = send_text(client, "HTTP/1.1 200 Connection established\r\n\r\n")
                    && send_all(server, end + 4, head + len - (end + 4));
        } else {
            char *rest = strstr(head, "\r\n");
            sent = send_text(server, line) && send_all(server, rest, head + len - rest);
        }
        if (sent) relay(client, server);
        close(server);
    }
    close(client);
    return NULL;
}

static void *accept_loop(void *arg) {
    struct proxy *p = arg;
    int client;
    while ((client = accept(p->fd, NULL, NULL)) >= 0) {
        pthread_t t;
        if (pthread_create(&t, NULL, serve, (void *) (intptr_t) client) == 0) {
            pthread_detach(t);
        } else {
            close(client);
        }
    }
    return NULL;
}

static struct proxy *proxy_start(JNIEnv *env, jstring ip, jint port) {
    struct sockaddr_in sa = {0};
    struct proxy *p = calloc(1, sizeof *p);
    const char *addr = (*env)->GetStringUTFChars(env, ip, NULL);
    int one = 1, ok = addr != NULL && inet_pton(AF_INET, addr, &sa.sin_addr) == 1;
    if (addr != NULL) (*env)->ReleaseStringUTFChars(env, ip, addr);
    sa.sin_family = AF_INET;
    sa.sin_port = htons(port);
    p->fd = socket(AF_INET, SOCK_STREAM, 0);
    if (p->fd >= 0) setsockopt(p->fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
    if (!ok || p->fd < 0 || bind(p->fd, (struct sockaddr *) &sa, sizeof sa) != 0 || listen(p->fd, 16) != 0
            || pthread_create(&p->thread, NULL, accept_loop, p) != 0) {
        if (p->fd >= 0) close(p->fd);
        free(p);
        return NULL;
    }
    return p;
}

static void proxy_stop(struct proxy *p) {
    /* shutdown wakes the blocked accept, so its thread ends before the socket is closed */
    shutdown(p->fd, SHUT_RDWR);
    pthread_join(p->thread, NULL);
    close(p->fd);
    free(p);
}

JNIEXPORT void JNICALL
Java_com_ps_httpproxy_HttpProxy_startHttp2Proxy(JNIEnv *env, jobject self, jobject cb, jboolean connectTunnel,
        jstring ip, jint port, jstring proxyAuth, jint listenPort, jstring defaultDNS, jboolean verifyCert) {
    struct proxy *p = proxy_start(env, ip, port);
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID started = (*env)->GetMethodID(env, cls, "nativeStartCallback", "(J)V");
    if (started != NULL) {
        (*env)->CallVoidMethod(env, self, started, p != NULL ? (jlong) (intptr_t) p : (jlong) -1);
    }
}

JNIEXPORT void JNICALL
Java_com_ps_httpproxy_HttpProxy_stopHttp2Proxy(JNIEnv *env, jobject self, jlong handle) {
    if (handle != -1) proxy_stop((struct proxy *) (intptr_t) handle);
}

JNIEXPORT jstring JNICALL
Java_com_ps_httpproxy_HttpProxy_rewriteUrl(JNIEnv *env, jobject self, jlong handle, jstring url) {
    return url;
}

JNIEXPORT jboolean JNICALL
Java_com_netease_uurouter_httpproxy_HttpProxy_00024Companion_isHttp2ProxyRunning(JNIEnv *env, jobject self) {
    return companion_proxy != NULL;
}

JNIEXPORT jboolean JNICALL
Java_com_netease_uurouter_httpproxy_HttpProxy_00024Companion_startHttp2Proxy(JNIEnv *env, jobject self, jobject cb,
        jstring ip, jint port, jint sumCount) {
    if (companion_proxy == NULL) companion_proxy = proxy_start(env, ip, port);
    return companion_proxy != NULL;
}

JNIEXPORT void JNICALL
Java_com_netease_uurouter_httpproxy_HttpProxy_00024Companion_stopHttp2Proxy(JNIEnv *env, jobject self) {
    if (companion_proxy != NULL) proxy_stop(companion_proxy);
    companion_proxy = NULL;
}
