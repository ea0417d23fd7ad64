#!/usr/bin/env bash
# Starts the stand-ins (stubs/) in the stand-ins' namespace T, after stopping any left from an earlier run:
# the TV (stubs/tv/tv.py, log target/tv.log) and the servers (stubs/server/server.py, log target/server.log), whose
# https certificate is made here with a trust store holding it for the app's JVM (target/standins-trust.p12, named in
# pom.xml's argLine). `scripts/standins.sh stop` only stops them.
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
openssl req -x509 -newkey rsa:2048 -nodes -days 30 -subj /CN=semantic-api.example \
  -addext subjectAltName=DNS:semantic-api.example,DNS:update-server.example -keyout target/standins-key.pem -out target/standins-cert.pem 2>/dev/null
rm -f target/standins-trust.p12
keytool -importcert -noprompt -alias standins -file target/standins-cert.pem -keystore target/standins-trust.p12 \
  -storetype PKCS12 -storepass standins > /dev/null 2>&1
start server python3 -u stubs/server/server.py target/standins-cert.pem target/standins-key.pem
sleep 1
