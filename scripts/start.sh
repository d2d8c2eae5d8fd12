#!/usr/bin/env bash
# The start command: runs the stand-ins from stubs/ on this machine, then launches the manifest's launcher
# activity under Robolectric (scripts' LaunchApp) and prints what the screen on top shows.
#   bash scripts/start.sh              an empty database: the start screen opens company activation (Authorize)
#   LAUNCH_ACTIVATED=1 bash scripts/start.sh
#                                      a try behind the licence check: the company row and _WebServerUrl are
#                                      put in place first, as a verified install holds them
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
python3 stubs/dispatch_server.py --port 0 --log target/dispatch.log > target/dispatch.out 2>&1 & office=$!
python3 stubs/licence_server.py --port 0 --log target/licence.log > target/licence.out 2>&1 & licence=$!
trap 'kill $office $licence 2>/dev/null' EXIT
until grep -q listening target/dispatch.out 2>/dev/null && grep -q listening target/licence.out 2>/dev/null; do sleep 0.2; done
office_port=$(sed -n 's/.*127\.0\.0\.1:\([0-9]*\).*/\1/p' target/dispatch.out | head -1)
licence_port=$(sed -n 's/.*127\.0\.0\.1:\([0-9]*\).*/\1/p' target/licence.out | head -1)
echo "dispatch stand-in on 127.0.0.1:$office_port (log target/dispatch.log), licence stand-in on 127.0.0.1:$licence_port"
mvn -B -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dlaunch.args="-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=$licence_port -Dlaunch.office=http://127.0.0.1:$office_port -Dlaunch.activated=${LAUNCH_ACTIVATED:-}"
