/*
 * Stand-in for the host's native SDK library, which can't be had here. It implements the native
 * methods of net.syvinex.Host, Image and ProgressCallback: an Image's pixels live here, behind its
 * peer handle, while the Host's queries, its registrations and the progress reports are handed to
 * the stand-in's Java class net.syvinex.HostStandIn.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

/* What an Image's m_lPeer points at: four floats (r g b a) a pixel, row by row. */
typedef struct
{
    jint iWidth;
    jint iHeight;
    float *pPixels;
} ImageData;

static void throwNew(JNIEnv *env, const char *className, const char *msg)
{
    (*env)->ThrowNew(env, (*env)->FindClass(env, className), msg);
}

static jclass standIn(JNIEnv *env)
{
    return (*env)->FindClass(env, "net/syvinex/HostStandIn");
}

static jmethodID standInMethod(JNIEnv *env, const char *name, const char *sig)
{
    return (*env)->GetStaticMethodID(env, standIn(env), name, sig);
}

static jstring hostString(JNIEnv *env, const char *name)
{
    jmethodID m = standInMethod(env, "hostString", "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring)(*env)->CallStaticObjectMethod(env, standIn(env), m, (*env)->NewStringUTF(env, name));
}

static jint hostInt(JNIEnv *env, const char *name)
{
    jmethodID m = standInMethod(env, "hostInt", "(Ljava/lang/String;)I");
    return (*env)->CallStaticIntMethod(env, standIn(env), m, (*env)->NewStringUTF(env, name));
}

#define HOST_STRING(name) \
    JNIEXPORT jstring JNICALL Java_net_syvinex_Host_##name(JNIEnv *env, jobject self) { return hostString(env, #name); }
#define HOST_INT(name) \
    JNIEXPORT jint JNICALL Java_net_syvinex_Host_##name(JNIEnv *env, jobject self) { return hostInt(env, #name); }
#define HOST_REGISTER(name, type) \
    JNIEXPORT void JNICALL Java_net_syvinex_Host_##name(JNIEnv *env, jobject self, jobject plugin) \
    { (*env)->CallStaticVoidMethod(env, standIn(env), standInMethod(env, #name, "(" type ")V"), plugin); }

HOST_STRING(isoLang1)
HOST_STRING(isoLang2)
HOST_STRING(appDir)
HOST_STRING(installDir)
HOST_STRING(settingsDir)
HOST_INT(outputRenderWidth)
HOST_INT(outputRenderHeight)
HOST_REGISTER(registerImageImporter, "Lnet/syvinex/IImageImporter;")
HOST_REGISTER(registerImageExporter, "Lnet/syvinex/IImageExporter;")

JNIEXPORT jboolean JNICALL Java_net_syvinex_ProgressCallback_notifyP(JNIEnv *env, jobject self, jstring text, jint percent)
{
    jmethodID m = standInMethod(env, "progress", "(Ljava/lang/String;I)Z");
    return (*env)->CallStaticBooleanMethod(env, standIn(env), m, text, percent);
}

static jfieldID peerField(JNIEnv *env, jobject self)
{
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "m_lPeer", "J");
}

static ImageData *imageData(JNIEnv *env, jobject self)
{
    return (ImageData *)(intptr_t)(*env)->GetLongField(env, self, peerField(env, self));
}

/* The address of pixel (x, y), or NULL with an exception pending when it lies outside. */
static float *pixel(JNIEnv *env, jobject self, jint x, jint y)
{
    ImageData *img = imageData(env, self);
    if (!img || x < 0 || y < 0 || x >= img->iWidth || y >= img->iHeight)
    {
        throwNew(env, "java/lang/IndexOutOfBoundsException", "pixel outside the image");
        return NULL;
    }
    return img->pPixels + ((size_t)y * img->iWidth + x) * 4;
}

static jfloatArray channels(JNIEnv *env, jobject color)
{
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, color), "m_arrE", "[F");
    return (jfloatArray)(*env)->GetObjectField(env, color, f);
}

JNIEXPORT jint JNICALL Java_net_syvinex_Image_width(JNIEnv *env, jobject self)
{
    ImageData *img = imageData(env, self);
    return img ? img->iWidth : 0;
}

JNIEXPORT jint JNICALL Java_net_syvinex_Image_height(JNIEnv *env, jobject self)
{
    ImageData *img = imageData(env, self);
    return img ? img->iHeight : 0;
}

JNIEXPORT void JNICALL Java_net_syvinex_Image_resizeP(JNIEnv *env, jobject self, jint width, jint height)
{
    float *pixels = width > 0 && height > 0 ? calloc((size_t)width * height * 4, sizeof(float)) : NULL;
    if (!pixels)
    {
        throwNew(env, "java/lang/IllegalArgumentException", "cannot make an image of that size");
        return;
    }
    ImageData *img = imageData(env, self);
    if (!img)
    {
        /* An Image made with peer 0 gets its storage at its first resize. */
        img = calloc(1, sizeof(ImageData));
        (*env)->SetLongField(env, self, peerField(env, self), (jlong)(intptr_t)img);
    }
    free(img->pPixels);
    img->pPixels = pixels;
    img->iWidth = width;
    img->iHeight = height;
}

JNIEXPORT void JNICALL Java_net_syvinex_Image_getPixelP(JNIEnv *env, jobject self, jint x, jint y, jobject color)
{
    float *p = pixel(env, self, x, y);
    if (p)
    {
        (*env)->SetFloatArrayRegion(env, channels(env, color), 0, 4, p);
    }
}

JNIEXPORT void JNICALL Java_net_syvinex_Image_setPixelP(JNIEnv *env, jobject self, jint x, jint y, jobject color)
{
    float *p = pixel(env, self, x, y);
    if (p)
    {
        (*env)->GetFloatArrayRegion(env, channels(env, color), 0, 4, p);
    }
}

JNIEXPORT void JNICALL Java_net_syvinex_Image_clearP(JNIEnv *env, jobject self, jobject color)
{
    ImageData *img = imageData(env, self);
    float rgba[4];
    (*env)->GetFloatArrayRegion(env, channels(env, color), 0, 4, rgba);
    for (size_t i = 0; img && i < (size_t)img->iWidth * img->iHeight; i++)
    {
        memcpy(img->pPixels + i * 4, rgba, sizeof rgba);
    }
}
