#!/bin/bash
# Stand-in for the Wi-Fi devices (lights, locks, safes, colour lamps, curtains).
# Makes the project's own test host, a network namespace joined to this machine by a
# veth pair (10.77.0.1 here, 10.77.0.2 there), and starts in it a UDP listener that
# writes each datagram it gets as one hex line to a log file. Safe to run twice.
# The app binds the port it sends to, so the listener can't share this machine's address.
# Usage: bash stubs/devices.sh [PORT [LOG]]   (defaults 1234, /tmp/nestwifiled-devices.log)
set -e
port=${1:-1234}
log=${2:-/tmp/nestwifiled-devices.log}
ns=nestdevices
if ! ip netns list | grep -qw $ns; then
  ip netns add $ns
  ip link add nestdev0 type veth peer name nestdev1
  ip link set nestdev1 netns $ns
  ip addr add 10.77.0.1/24 dev nestdev0
  ip link set nestdev0 up
  ip netns exec $ns ip addr add 10.77.0.2/24 dev nestdev1
  ip netns exec $ns ip link set nestdev1 up
  ip netns exec $ns ip link set lo up
fi
if ! pgrep -f "nestdevices-listener $port" > /dev/null; then
  touch "$log"
  ip netns exec $ns setsid python3 -u -c '
import socket, sys
s = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
s.bind(("10.77.0.2", int(sys.argv[2])))
while True:
    data = s.recv(2048)
    with open(sys.argv[3], "a") as f:
        f.write(data.hex() + "\n")
' nestdevices-listener $port "$log" > /dev/null 2>&1 < /dev/null &
  sleep 1
fi
echo "devices stand-in: udp 10.77.0.2:$port, log $log"
