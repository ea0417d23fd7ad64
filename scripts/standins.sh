#!/usr/bin/env bash
# Starts the stand-ins (stubs/) in the stand-ins' namespace T, after stopping any left from an earlier run:
# the TV (stubs/tv/tv.py, log target/tv.log). `scripts/standins.sh stop` only stops them.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
for f in target/*.pid; do
  [ -e "$f" ] || continue
  kill "$(cat "$f")" 2>/dev/null || true
  rm -f "$f"
done
[ "${1:-start}" = stop ] && exit 0
start() { # name, command...
  local name=$1; shift
  ip netns exec T "$@" > "target/$name.log" 2>&1 &
  echo $! > "target/$name.pid"
}
start tv python3 -u stubs/tv/tv.py
sleep 1
