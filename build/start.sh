#!/bin/bash
# Starts the program as its host here (Robolectric) would: runs the server stand-in with
# stubs/server/data, points the app at it (api.host), and runs LaunchHost, which starts the launcher
# activity, prints the screen in front with its texts and saves target/start.png.
set -e
cd "$(dirname "$0")/.."
port=${PORT:-8089}
mkdir -p target
java stubs/server/StandInServer.java "$port" stubs/server/data > target/standin.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 50); do grep -q . target/standin.log 2>/dev/null && break; sleep 0.2; done
mvn -B -q test -Dtest=LaunchHost -Dsurefire.failIfNoSpecifiedTests=false -Dapi.host="http://127.0.0.1:$port"
