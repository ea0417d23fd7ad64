#!/usr/bin/env bash
# Starts the app under Robolectric, which plays Android's part (src/test/.../StartApp.java), with the stand-ins
# running. As root. Prints the activity in front and its visible texts and writes target/start.png.
set -euo pipefail
cd "$(dirname "$0")/.."
scripts/netns.sh
scripts/standins.sh
trap 'scripts/standins.sh stop' EXIT
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@"
