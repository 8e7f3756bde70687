#!/bin/bash
# Starts prosody (Debian's /usr/bin/prosody) with stubs/prosody/prosody.cfg.lua as the current user, in
# the background, and waits until 127.0.0.1:5222 accepts. Usage: start.sh [folder for data/pid/logs]
# (default /tmp/zhxy-prosody; give stop.sh the same folder).
HERE=$(cd "$(dirname "$0")" && pwd)
export PROSODY_DIR=$(mkdir -p "${1:-/tmp/zhxy-prosody}" && cd "${1:-/tmp/zhxy-prosody}" && pwd)
mkdir -p "$PROSODY_DIR/data" "$PROSODY_DIR/certs"
if [ -f "$PROSODY_DIR/prosody.pid" ] && kill -0 "$(cat "$PROSODY_DIR/prosody.pid")" 2>/dev/null; then
	echo "prosody already running (pid $(cat "$PROSODY_DIR/prosody.pid"))"; exit 0
fi
nohup /usr/bin/prosody -F --config "$HERE/prosody.cfg.lua" > "$PROSODY_DIR/console.log" 2>&1 &
for i in $(seq 1 100); do
	if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
		echo "prosody up on 127.0.0.1:5222 (pid $(cat "$PROSODY_DIR/prosody.pid" 2>/dev/null), dir $PROSODY_DIR)"; exit 0
	fi
	sleep 0.1
done
echo "prosody did not start:"; cat "$PROSODY_DIR/console.log" "$PROSODY_DIR/prosody.err" 2>/dev/null; exit 1
