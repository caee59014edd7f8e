#!/usr/bin/env bash
# Builds the stand-ins for the app's native unzip and unrar libraries (see archive_jni.c) and for
# the Wi-Fi transfer server (miniserver_jni.c, over libmicrohttpd) into
# the folder given as $1 (default target/native). Needs gcc, libarchive-dev and libmicrohttpd-dev.
set -euo pipefail
cd "$(dirname "$0")"
out="${1:-../../target/native}"
mkdir -p "$out"
java_home="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
for lib in unzip unrar; do
  gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" archive_jni.c \
    -larchive -o "$out/lib$lib.so"
done
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" miniserver_jni.c \
  -lmicrohttpd -o "$out/libminiserver.so"
