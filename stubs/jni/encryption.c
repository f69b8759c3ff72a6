/* Stand-in for the unserved native library "encryption-lib" (com.almeto.utils.EncryptionUtils.encryption):
 * a small reversible encoding of the SMS request parameters, each byte XOR 0x5A, written as lower-case hex.
 * The backend stand-in (stub.backend.BackendServer) reverses it to read the phone. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define KEY 0x5A

JNIEXPORT jstring JNICALL Java_com_almeto_utils_EncryptionUtils_encryption(JNIEnv *env, jobject self, jstring original) {
    static const char hex[] = "0123456789abcdef";
    const char *in;
    size_t i, n;
    char *out;
    jstring result;
    if (original == NULL) return NULL;
    in = (*env)->GetStringUTFChars(env, original, NULL);
    if (in == NULL) return NULL;
    n = strlen(in);
    out = malloc(n * 2 + 1);
    if (out == NULL) {
        (*env)->ReleaseStringUTFChars(env, original, in);
        return NULL;
    }
    for (i = 0; i < n; i++) {
        unsigned char c = (unsigned char) in[i] ^ KEY;
        out[2 * i] = hex[c >> 4];
        out[2 * i + 1] = hex[c & 15];
    }
    out[2 * n] = '\0';
    (*env)->ReleaseStringUTFChars(env, original, in);
    result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}
