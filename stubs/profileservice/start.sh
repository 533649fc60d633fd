#!/usr/bin/env bash
# Starts the local stand-in for Mojang's profile service and skin host (see ProfileService.java).
# Usage: bash stubs/profileservice/start.sh DIR [CLASSES]
#   DIR      working folder (key stores, hosts file, log, pid); created if needed
#   CLASSES  class path holding profileservice.ProfileService (default: <repo>/target/classes)
# Prints one line to stdout: the JVM options a client needs to reach the stand-in.
# Stop with: kill $(cat DIR/profile-service.pid)
set -euo pipefail

HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
ROOT="$(cd "$HERE/../.." && pwd)"
[ $# -ge 1 ] || { echo "usage: $0 DIR [CLASSES]" >&2; exit 2; }
mkdir -p "$1"
DIR="$(cd "$1" && pwd)"
CLASSES="${2:-$ROOT/target/classes}"
JAVA_HOME="${JAVA_HOME:-/usr/lib/jvm/temurin-25-jdk-amd64}"
PASS=changeit
PORT=443
OPTS="-Djdk.net.hosts.file=$DIR/hosts -Djavax.net.ssl.trustStore=$DIR/truststore.p12 -Djavax.net.ssl.trustStorePassword=$PASS"

port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; }

# Reuse a server from an earlier start in the same DIR if it is still alive.
if [ -f "$DIR/profile-service.pid" ] && kill -0 "$(cat "$DIR/profile-service.pid")" 2>/dev/null && port_open; then
    echo "$OPTS"
    exit 0
fi

# Key store with a self-signed certificate for the three host names, and a trust store for clients (made once).
if [ ! -f "$DIR/server.p12" ] || [ ! -f "$DIR/truststore.p12" ]; then
    rm -f "$DIR/server.p12" "$DIR/truststore.p12" "$DIR/server.crt"
    "$JAVA_HOME/bin/keytool" -genkeypair -alias profileservice -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=api.mojang.com" \
        -ext "SAN=dns:api.mojang.com,dns:sessionserver.mojang.com,dns:textures.minecraft.net" \
        -storetype PKCS12 -keystore "$DIR/server.p12" -storepass "$PASS" -keypass "$PASS" >&2
    "$JAVA_HOME/bin/keytool" -exportcert -alias profileservice -rfc -file "$DIR/server.crt" \
        -keystore "$DIR/server.p12" -storepass "$PASS" >&2
    "$JAVA_HOME/bin/keytool" -importcert -noprompt -alias profileservice -file "$DIR/server.crt" \
        -storetype PKCS12 -keystore "$DIR/truststore.p12" -storepass "$PASS" >&2
fi
echo "127.0.0.1 api.mojang.com sessionserver.mojang.com textures.minecraft.net" > "$DIR/hosts"

if port_open; then
    echo "port $PORT is already in use by something else" >&2
    exit 1
fi

nohup "$JAVA_HOME/bin/java" -cp "$CLASSES" profileservice.ProfileService \
    "$DIR/server.p12" "$PASS" "$HERE/skins" "$PORT" \
    > "$DIR/profile-service.log" 2>&1 < /dev/null &
PID=$!
echo "$PID" > "$DIR/profile-service.pid"

for _ in $(seq 1 100); do   # up to ~10 seconds
    if port_open; then
        echo "$OPTS"
        exit 0
    fi
    if ! kill -0 "$PID" 2>/dev/null; then break; fi
    sleep 0.1
done
echo "profile service did not come up; see $DIR/profile-service.log:" >&2
tail -n 20 "$DIR/profile-service.log" >&2 || true
kill "$PID" 2>/dev/null || true
exit 1
