/*
 * Stand-in for the native Wi-Fi transfer server (libminiserver.so), a host that is not here: the
 * four JNI methods of com.nd.miniserver.JNIInterface, as a small HTTP server over Debian's
 * libmicrohttpd. It listens on the address and port the Java side passes (the port the system
 * gives when that one is taken; getListeningPort tells which), serves the pages that the Java side
 * copies from the app's assets tmp/ into <wwwroot>/tmp ("/" is tmp/index.html), and writes each
 * file of a multipart POST into the books folder <dataPath> (a font, .ttf, into its Font folder).
 * httpIsUploadfile counts the uploads running; httpStop stops the server.
 */
#include <jni.h>
#include <microhttpd.h>
#include <arpa/inet.h>
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <unistd.h>

static struct MHD_Daemon *daemon_ = NULL;
static int listeningPort = 0;
static int uploadsRunning = 0;
static char dataFolder[1024];
static char pageFolder[1024];

/* One POST: the file being written, if any. */
struct Upload {
    struct MHD_PostProcessor *processor;
    FILE *file;
    int written; /* the whole body is written: the upload no longer runs */
};

static enum MHD_Result receivePart(void *cls, enum MHD_ValueKind kind, const char *key,
        const char *filename, const char *contentType, const char *transferEncoding,
        const char *data, uint64_t off, size_t size)
{
    struct Upload *upload = cls;
    if (filename == NULL) {
        return MHD_YES;
    }
    if (off == 0) {
        /* a browser may send the sender's whole path: keep the last name only */
        const char *name = filename;
        for (const char *p = filename; *p; p++) {
            if (*p == '/' || *p == '\\') {
                name = p + 1;
            }
        }
        if (*name == 0 || strcmp(name, ".") == 0 || strcmp(name, "..") == 0) {
            return MHD_NO;
        }
        /* a font goes to the fonts folder (the app's string "font"), where the font screen reads it */
        const char *suffix = strrchr(name, '.');
        int font = suffix != NULL && strcasecmp(suffix, ".ttf") == 0;
        char path[2048];
        snprintf(path, sizeof path, "%s%s/%s", dataFolder, font ? "/Font" : "", name);
        if (font) {
            char folder[2048];
            snprintf(folder, sizeof folder, "%s/Font", dataFolder);
            mkdir(folder, 0755);
        }
        if (upload->file != NULL) {
            fclose(upload->file);
        }
        upload->file = fopen(path, "wb");
        if (upload->file == NULL) {
            return MHD_NO;
        }
    }
    if (size > 0 && (upload->file == NULL || fwrite(data, 1, size, upload->file) != size)) {
        return MHD_NO;
    }
    return MHD_YES;
}

static void requestDone(void *cls, struct MHD_Connection *connection, void **state,
        enum MHD_RequestTerminationCode code)
{
    struct Upload *upload = *state;
    if (upload == NULL) {
        return;
    }
    if (upload->file != NULL) {
        fclose(upload->file);
    }
    MHD_destroy_post_processor(upload->processor);
    if (!upload->written) {
        __atomic_sub_fetch(&uploadsRunning, 1, __ATOMIC_SEQ_CST);
    }
    free(upload);
}

static enum MHD_Result reply(struct MHD_Connection *connection, unsigned int status,
        struct MHD_Response *response)
{
    enum MHD_Result result = MHD_queue_response(connection, status, response);
    MHD_destroy_response(response);
    return result;
}

static enum MHD_Result servePage(struct MHD_Connection *connection, const char *url)
{
    char path[2048];
    snprintf(path, sizeof path, "%s%s", pageFolder, strcmp(url, "/") == 0 ? "/index.html" : url);
    struct stat info;
    int fd = strstr(url, "..") != NULL ? -1 : open(path, O_RDONLY);
    if (fd < 0 || fstat(fd, &info) != 0 || !S_ISREG(info.st_mode)) {
        if (fd >= 0) {
            close(fd);
        }
        return reply(connection, MHD_HTTP_NOT_FOUND,
                MHD_create_response_from_buffer(0, "", MHD_RESPMEM_PERSISTENT));
    }
    struct MHD_Response *response = MHD_create_response_from_fd(info.st_size, fd);
    const char *suffix = strrchr(path, '.');
    if (suffix != NULL && strcmp(suffix, ".html") == 0) {
        MHD_add_response_header(response, MHD_HTTP_HEADER_CONTENT_TYPE, "text/html; charset=utf-8");
    }
    return reply(connection, MHD_HTTP_OK, response);
}

static enum MHD_Result answer(void *cls, struct MHD_Connection *connection, const char *url,
        const char *method, const char *version, const char *uploadData, size_t *uploadDataSize,
        void **state)
{
    if (strcmp(method, MHD_HTTP_METHOD_POST) != 0) {
        return servePage(connection, url);
    }
    struct Upload *upload = *state;
    if (upload == NULL) {
        upload = calloc(1, sizeof *upload);
        upload->processor = MHD_create_post_processor(connection, 64 * 1024, receivePart, upload);
        if (upload->processor == NULL) {
            free(upload);
            return reply(connection, MHD_HTTP_BAD_REQUEST,
                    MHD_create_response_from_buffer(0, "", MHD_RESPMEM_PERSISTENT));
        }
        __atomic_add_fetch(&uploadsRunning, 1, __ATOMIC_SEQ_CST);
        *state = upload;
        return MHD_YES;
    }
    if (*uploadDataSize > 0) {
        enum MHD_Result result = MHD_post_process(upload->processor, uploadData, *uploadDataSize);
        *uploadDataSize = 0;
        return result;
    }
    if (upload->file != NULL) {
        fclose(upload->file);
        upload->file = NULL;
    }
    /* the file is written before the answer goes out, so the sender sees no upload running after it */
    if (!upload->written) {
        upload->written = 1;
        __atomic_sub_fetch(&uploadsRunning, 1, __ATOMIC_SEQ_CST);
    }
    /* back to the upload page */
    struct MHD_Response *response = MHD_create_response_from_buffer(0, "", MHD_RESPMEM_PERSISTENT);
    MHD_add_response_header(response, MHD_HTTP_HEADER_LOCATION, "/");
    return reply(connection, MHD_HTTP_SEE_OTHER, response);
}

static void copyString(JNIEnv *env, jstring text, char *out, size_t size, const char *suffix)
{
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    snprintf(out, size, "%s%s", chars, suffix);
    (*env)->ReleaseStringUTFChars(env, text, chars);
}

JNIEXPORT void JNICALL Java_com_nd_miniserver_JNIInterface_httpStop(JNIEnv *env, jclass type, jboolean force)
{
    if (daemon_ != NULL) {
        MHD_stop_daemon(daemon_);
        daemon_ = NULL;
    }
    listeningPort = 0;
}

JNIEXPORT jint JNICALL Java_com_nd_miniserver_JNIInterface_httpStart(JNIEnv *env, jclass type,
        jstring dataPath, jstring wwwroot, jstring ip, jstring serverState, jint port)
{
    Java_com_nd_miniserver_JNIInterface_httpStop(env, type, JNI_TRUE);
    copyString(env, dataPath, dataFolder, sizeof dataFolder, "");
    copyString(env, wwwroot, pageFolder, sizeof pageFolder, "/tmp");
    char address[64];
    copyString(env, ip, address, sizeof address, "");
    struct sockaddr_in socketAddress = { .sin_family = AF_INET, .sin_port = htons(port) };
    if (inet_pton(AF_INET, address, &socketAddress.sin_addr) != 1) {
        return -1;
    }
    for (int attempt = 0; attempt < 2 && daemon_ == NULL; attempt++) {
        if (attempt == 1) {
            socketAddress.sin_port = 0;
        }
        daemon_ = MHD_start_daemon(MHD_USE_INTERNAL_POLLING_THREAD, 0, NULL, NULL, answer, NULL,
                MHD_OPTION_SOCK_ADDR, (struct sockaddr *) &socketAddress,
                MHD_OPTION_NOTIFY_COMPLETED, requestDone, NULL, MHD_OPTION_END);
    }
    if (daemon_ == NULL) {
        return -1;
    }
    listeningPort = MHD_get_daemon_info(daemon_, MHD_DAEMON_INFO_BIND_PORT)->port;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_nd_miniserver_JNIInterface_getListeningPort(JNIEnv *env, jclass type)
{
    return listeningPort;
}

JNIEXPORT jint JNICALL Java_com_nd_miniserver_JNIInterface_httpIsUploadfile(JNIEnv *env, jclass type)
{
    return __atomic_load_n(&uploadsRunning, __ATOMIC_SEQ_CST);
}
