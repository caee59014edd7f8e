/*
 * Stand-in for the native unzip and unrar libraries (libunzip.so, libunrar.so) that the app loads
 * and that are not in the tree: the JNI methods of com.nd.zip.ZipJNIInterface and
 * com.nd.unrar.RARFile, done with Debian's libarchive, which reads both ZIP and RAR archives.
 * Entry names are compared and reported in the charset the Java side names (e.g. GBK).
 */
#include <jni.h>
#include <archive.h>
#include <archive_entry.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* The bytes of a Java string in the given charset, NUL-terminated; free() them. */
static char *encode(JNIEnv *env, jstring text, jstring charset, jsize *length)
{
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jmethodID getBytes = (*env)->GetMethodID(env, stringClass, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray bytes = (jbyteArray) (*env)->CallObjectMethod(env, text, getBytes, charset);
    if ((*env)->ExceptionCheck(env) || bytes == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jsize n = (*env)->GetArrayLength(env, bytes);
    char *out = malloc(n + 1);
    (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *) out);
    out[n] = 0;
    if (length != NULL) {
        *length = n;
    }
    return out;
}

/* A Java string made from the raw bytes in the given charset. */
static jstring decode(JNIEnv *env, const char *raw, jstring charset)
{
    jsize n = (jsize) strlen(raw);
    jbyteArray bytes = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, bytes, 0, n, (const jbyte *) raw);
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jmethodID init = (*env)->GetMethodID(env, stringClass, "<init>", "([BLjava/lang/String;)V");
    return (jstring) (*env)->NewObject(env, stringClass, init, bytes, charset);
}

static struct archive *open_archive(JNIEnv *env, jstring path)
{
    const char *file = (*env)->GetStringUTFChars(env, path, NULL);
    struct archive *a = archive_read_new();
    archive_read_support_format_zip(a);
    archive_read_support_format_rar(a);
    archive_read_support_format_rar5(a);
    archive_read_support_filter_all(a);
    int r = archive_read_open_filename(a, file, 16384);
    (*env)->ReleaseStringUTFChars(env, path, file);
    if (r != ARCHIVE_OK) {
        archive_read_free(a);
        return NULL;
    }
    return a;
}

/* Writes the entry whose raw name is `name` to the file `out`; true when it was found and written. */
static jboolean extract(JNIEnv *env, jstring archivePath, jstring entryName, jstring outPath, jstring charset)
{
    if (archivePath == NULL || entryName == NULL || outPath == NULL) {
        return JNI_FALSE;
    }
    char *name = encode(env, entryName, charset, NULL);
    if (name == NULL) {
        return JNI_FALSE;
    }
    struct archive *a = open_archive(env, archivePath);
    jboolean done = JNI_FALSE;
    if (a != NULL) {
        struct archive_entry *entry;
        while (archive_read_next_header(a, &entry) == ARCHIVE_OK) {
            const char *path = archive_entry_pathname(entry);
            if (path == NULL || strcmp(path, name) != 0) {
                archive_read_data_skip(a);
                continue;
            }
            const char *target = (*env)->GetStringUTFChars(env, outPath, NULL);
            FILE *f = fopen(target, "wb");
            (*env)->ReleaseStringUTFChars(env, outPath, target);
            if (f != NULL) {
                char buffer[16384];
                la_ssize_t n;
                done = JNI_TRUE;
                while ((n = archive_read_data(a, buffer, sizeof buffer)) > 0) {
                    if (fwrite(buffer, 1, (size_t) n, f) != (size_t) n) {
                        done = JNI_FALSE;
                        break;
                    }
                }
                if (n < 0) {
                    done = JNI_FALSE;
                }
                fclose(f);
            }
            break;
        }
        archive_read_free(a);
    }
    free(name);
    return done;
}

JNIEXPORT jboolean JNICALL Java_com_nd_zip_ZipJNIInterface_UnZip(JNIEnv *env, jclass clazz,
        jstring zipFile, jstring entryName, jstring outputFile, jstring charset)
{
    return extract(env, zipFile, entryName, outputFile, charset);
}

JNIEXPORT jboolean JNICALL Java_com_nd_unrar_RARFile_extraFile(JNIEnv *env, jobject self,
        jstring path, jstring archive, jstring outFile, jstring charset)
{
    return extract(env, path, archive, outFile, charset);
}

/* Reports every file of the archive to RARFile.addFile(String name, long size). */
JNIEXPORT jboolean JNICALL Java_com_nd_unrar_RARFile_loadList(JNIEnv *env, jobject self,
        jstring path, jstring charset)
{
    struct archive *a = open_archive(env, path);
    if (a == NULL) {
        return JNI_FALSE;
    }
    jclass clazz = (*env)->GetObjectClass(env, self);
    jmethodID addFile = (*env)->GetMethodID(env, clazz, "addFile", "(Ljava/lang/String;J)V");
    struct archive_entry *entry;
    while (archive_read_next_header(a, &entry) == ARCHIVE_OK) {
        const char *name = archive_entry_pathname(entry);
        if (name != NULL && archive_entry_filetype(entry) == AE_IFREG) {
            jstring text = decode(env, name, charset);
            (*env)->CallVoidMethod(env, self, addFile, text, (jlong) archive_entry_size(entry));
            (*env)->DeleteLocalRef(env, text);
        }
        archive_read_data_skip(a);
    }
    archive_read_free(a);
    return JNI_TRUE;
}
