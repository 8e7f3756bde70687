#!/bin/bash
# The start: prosody, then the app under Robolectric (testsupport.AppStart, which starts the backend
# stand-in in-process, the manifest's application and its launcher activity), printing the first
# screen's texts and writing a PNG of it (target/start-screen.png). Extra arguments go to mvn.
cd "$(dirname "$0")"
bash stubs/prosody/start.sh || exit 1
OUT=target
for a in "$@"; do case "$a" in -Dbuild.dir=*) OUT="${a#-Dbuild.dir=}";; esac; done
rm -f "$OUT/start-screen.txt"
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@"
status=$?
cat "$OUT/start-screen.txt" 2>/dev/null || echo "no start screen written (see $OUT/surefire-reports)"
exit $status
