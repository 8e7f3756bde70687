#!/bin/bash
# Stops the prosody that start.sh started. Usage: stop.sh [the folder given to start.sh]
DIR=${1:-/tmp/zhxy-prosody}
PID=$(cat "$DIR/prosody.pid" 2>/dev/null)
if [ -n "$PID" ] && kill -0 "$PID" 2>/dev/null; then
	kill "$PID"
	for i in $(seq 1 50); do kill -0 "$PID" 2>/dev/null || break; sleep 0.1; done
	echo "prosody stopped"
else
	echo "prosody not running"
fi
