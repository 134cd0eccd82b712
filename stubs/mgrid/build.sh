#!/bin/sh
# Builds the mgrid stand-in (mgrid.c beside this script) as <outdir>/libmgrid.so for this
# machine. JNI headers come from JAVA_HOME, else from the JDK that holds javac.
# Use: stubs/mgrid/build.sh <outdir>, then run Java with -Djava.library.path=<outdir>.
set -eu
out=${1:?usage: build.sh <outdir>}
here=$(cd "$(dirname "$0")" && pwd)
jdk=${JAVA_HOME:-}
[ -n "$jdk" ] && [ -f "$jdk/include/jni.h" ] || jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$out/libmgrid.so" "$here/mgrid.c" -lpthread
