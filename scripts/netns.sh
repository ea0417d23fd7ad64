#!/usr/bin/env bash
# Sets up (idempotently, as root) the two network namespaces the app and its stand-ins run in: P for the app's JVM,
# T for the stand-ins (TV and servers), joined by a veth pair. The app's host names resolve to T through
# /etc/netns/P/hosts, so nothing the app sends leaves this machine.
set -euo pipefail
PHONE_IP=10.77.0.1
STANDIN_IP=10.77.0.2
if ! ip netns list | grep -qw P; then
  ip netns add P
  ip netns add T
  ip link add ph0 netns P type veth peer name tv0 netns T
  ip -n P addr add $PHONE_IP/24 dev ph0
  ip -n T addr add $STANDIN_IP/24 dev tv0
  ip -n P link set lo up
  ip -n T link set lo up
  ip -n P link set ph0 up
  ip -n T link set tv0 up
  ip -n P route add default dev ph0
fi
mkdir -p /etc/netns/P
cat > /etc/netns/P/hosts <<HOSTS
127.0.0.1 localhost
$STANDIN_IP standins speech-backend.example update-server.example api.example semantic-api.example forum.example
$STANDIN_IP firmware.update.example asr.speaker.ainirobot.com
HOSTS
