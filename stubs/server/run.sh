#!/bin/bash
# Starts the backend stand-in (stubserver.StubServer) by itself on 127.0.0.1:${1:-8090}, seeded from
# stubs/server/data/school.json. Compiles it first into target/stubserver when a source is newer.
# Class path: fastjson, Smack and pinyin4j from the local Maven repository (the pom's served versions).
set -e
cd "$(dirname "$0")/../.."
M2="${M2_REPO:-$HOME/.m2/repository}"
CP="$M2/com/alibaba/fastjson/1.2.83/fastjson-1.2.83.jar:$M2/org/igniterealtime/smack/smack/3.2.1/smack-3.2.1.jar:$M2/org/igniterealtime/smack/smackx/3.2.1/smackx-3.2.1.jar:$M2/com/belerweb/pinyin4j/2.5.1/pinyin4j-2.5.1.jar"
OUT=target/stubserver
if [ ! -f "$OUT/stubserver/StubServer.class" ] || [ -n "$(find stubs/server/src -newer "$OUT/stubserver/StubServer.class" -name '*.java')" ]; then
	mkdir -p "$OUT"
	javac -encoding UTF-8 -d "$OUT" -cp "$CP" stubs/server/src/stubserver/*.java
fi
exec java -cp "$OUT:$CP" stubserver.StubServer "${1:-8090}"
