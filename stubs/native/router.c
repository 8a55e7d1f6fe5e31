/*
 * Stand-in for the app's own "router" native library (loaded by utils.NativeUtils), which is not in
 * the tree. It holds the natives of utils.NativeUtils and, since PingUtil loads no library of its
 * own and JNI looks in every library of the class loader, the native ping of utils.PingUtil.
 *
 * Request signature, NativeUtils.getNativeAPI(first, seed, body):
 *   sign = lowercase hex MD5 (32 characters) of the UTF-8 bytes of first + seed + body,
 *   joined with no separator, where a null argument adds nothing.
 *   Example: getNativeAPI("a=1&b=2", "1700000000", null) = md5_hex("a=1&b=21700000000").
 *
 * getGdlKeys turns hidden text into keys: no decoder here, it answers null (nothing found).
 * setMaxFdLimit/getFdLimit work on the process's RLIMIT_NOFILE; nativeCrash aborts the process.
 * nativePing answers null (no ICMP ping here), which PingUtil reports as a failed native ping.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/resource.h>

typedef struct {
    uint32_t a, b, c, d;
    uint64_t len;
    unsigned char buf[64];
} md5_ctx;

static const uint32_t K[64] = {
    0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
    0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
    0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
    0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
    0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
    0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
    0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
    0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391
};
static const unsigned char R[64] = {
    7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22,
    5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20,
    4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23,
    6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21
};

static void md5_block(md5_ctx *ctx, const unsigned char *p) {
    uint32_t w[16], a = ctx->a, b = ctx->b, c = ctx->c, d = ctx->d;
    for (int i = 0; i < 16; i++)
        w[i] = p[i * 4] | (p[i * 4 + 1] << 8) | (p[i * 4 + 2] << 16) | ((uint32_t) p[i * 4 + 3] << 24);
    for (int i = 0; i < 64; i++) {
        uint32_t f;
        int g;
        if (i < 16) { f = (b & c) | (~b & d); g = i; }
        else if (i < 32) { f = (d & b) | (~d & c); g = (5 * i + 1) & 15; }
        else if (i < 48) { f = b ^ c ^ d; g = (3 * i + 5) & 15; }
        else { f = c ^ (b | ~d); g = (7 * i) & 15; }
        uint32_t t = a + f + K[i] + w[g];
        a = d; d = c; c = b;
        b = b + ((t << R[i]) | (t >> (32 - R[i])));
    }
    ctx->a += a; ctx->b += b; ctx->c += c; ctx->d += d;
}

static void md5_init(md5_ctx *ctx) {
    ctx->a = 0x67452301; ctx->b = 0xefcdab89; ctx->c = 0x98badcfe; ctx->d = 0x10325476;
    ctx->len = 0;
}

static void md5_update(md5_ctx *ctx, const unsigned char *p, size_t n) {
    while (n > 0) {
        size_t used = ctx->len & 63, take = 64 - used < n ? 64 - used : n;
        memcpy(ctx->buf + used, p, take);
        ctx->len += take; p += take; n -= take;
        if ((ctx->len & 63) == 0) md5_block(ctx, ctx->buf);
    }
}

static void md5_hex(md5_ctx *ctx, char out[33]) {
    uint64_t bits = ctx->len * 8;
    unsigned char pad = 0x80, zero = 0, lenb[8], digest[16];
    md5_update(ctx, &pad, 1);
    while ((ctx->len & 63) != 56) md5_update(ctx, &zero, 1);
    for (int i = 0; i < 8; i++) lenb[i] = (unsigned char) (bits >> (8 * i));
    md5_update(ctx, lenb, 8);
    uint32_t v[4] = {ctx->a, ctx->b, ctx->c, ctx->d};
    for (int i = 0; i < 16; i++) digest[i] = (unsigned char) (v[i / 4] >> (8 * (i % 4)));
    for (int i = 0; i < 16; i++) {
        out[i * 2] = "0123456789abcdef"[digest[i] >> 4];
        out[i * 2 + 1] = "0123456789abcdef"[digest[i] & 15];
    }
    out[32] = 0;
}

/* Feeds a Java string as standard UTF-8, as String.getBytes(UTF_8) gives it: a lone surrogate is '?'. */
static void md5_update_jstring(JNIEnv *env, md5_ctx *ctx, jstring s) {
    if (s == NULL) return;
    jsize n = (*env)->GetStringLength(env, s);
    const jchar *c = (*env)->GetStringChars(env, s, NULL);
    if (c == NULL) return;
    for (jsize i = 0; i < n; i++) {
        uint32_t cp = c[i];
        unsigned char b[4];
        size_t k;
        if (cp >= 0xD800 && cp <= 0xDBFF && i + 1 < n && c[i + 1] >= 0xDC00 && c[i + 1] <= 0xDFFF) {
            cp = 0x10000 + ((cp - 0xD800) << 10) + (c[++i] - 0xDC00);
        } else if (cp >= 0xD800 && cp <= 0xDFFF) {
            cp = '?';
        }
        if (cp < 0x80) { b[0] = (unsigned char) cp; k = 1; }
        else if (cp < 0x800) { b[0] = 0xC0 | (cp >> 6); b[1] = 0x80 | (cp & 63); k = 2; }
        else if (cp < 0x10000) { b[0] = 0xE0 | (cp >> 12); b[1] = 0x80 | ((cp >> 6) & 63); b[2] = 0x80 | (cp & 63); k = 3; }
        else { b[0] = 0xF0 | (cp >> 18); b[1] = 0x80 | ((cp >> 12) & 63); b[2] = 0x80 | ((cp >> 6) & 63); b[3] = 0x80 | (cp & 63); k = 4; }
        md5_update(ctx, b, k);
    }
    (*env)->ReleaseStringChars(env, s, c);
}

JNIEXPORT jstring JNICALL
Java_com_netease_uurouter_utils_NativeUtils_getNativeAPI(JNIEnv *env, jclass cls, jstring first, jstring second, jstring third) {
    md5_ctx ctx;
    char hex[33];
    md5_init(&ctx);
    md5_update_jstring(env, &ctx, first);
    md5_update_jstring(env, &ctx, second);
    md5_update_jstring(env, &ctx, third);
    md5_hex(&ctx, hex);
    return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT jstring JNICALL
Java_com_netease_uurouter_utils_NativeUtils_getGdlKeys(JNIEnv *env, jclass cls, jstring source) {
    return NULL;
}

JNIEXPORT void JNICALL
Java_com_netease_uurouter_utils_NativeUtils_setMaxFdLimit(JNIEnv *env, jclass cls) {
    struct rlimit rl;
    if (getrlimit(RLIMIT_NOFILE, &rl) == 0 && rl.rlim_cur != rl.rlim_max) {
        rl.rlim_cur = rl.rlim_max;
        setrlimit(RLIMIT_NOFILE, &rl);
    }
}

JNIEXPORT jlong JNICALL
Java_com_netease_uurouter_utils_NativeUtils_getFdLimit(JNIEnv *env, jclass cls) {
    struct rlimit rl;
    if (getrlimit(RLIMIT_NOFILE, &rl) != 0) return -1;
    if (rl.rlim_cur == RLIM_INFINITY || rl.rlim_cur > INT64_MAX) return INT64_MAX;
    return (jlong) rl.rlim_cur;
}

JNIEXPORT void JNICALL
Java_com_netease_uurouter_utils_NativeUtils_nativeCrash(JNIEnv *env, jclass cls) {
    abort();
}

JNIEXPORT jobject JNICALL
Java_com_netease_uurouter_utils_PingUtil_nativePing(JNIEnv *env, jobject self, jstring host, jint count, jint timeoutMs) {
    return NULL;
}
