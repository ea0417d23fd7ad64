#!/usr/bin/env bash
# Builds the app and runs all tests. As root: sets up the network namespaces (scripts/netns.sh) and starts the
# stand-ins in T (scripts/standins.sh); the tests' JVM runs in P. Arguments go to Maven.
set -euo pipefail
cd "$(dirname "$0")/.."
scripts/netns.sh
scripts/standins.sh
trap 'scripts/standins.sh stop' EXIT
mvn -B test "$@"
