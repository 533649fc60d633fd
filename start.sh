#!/usr/bin/env bash
# Starts the stand-in server with the mod in a run folder, reading console lines from standard input:
#   ./start.sh [RUN_FOLDER] < script.txt        (RUN_FOLDER defaults to run/)
# The profile service replacement (stubs/profileservice) is started beside it for skin lookups.
set -euo pipefail
ROOT="$(cd "$(dirname "$0")" && pwd)"
RUN="$(mkdir -p "${1:-run}" && cd "${1:-run}" && pwd)"
export JAVA_HOME="${JAVA_HOME:-$(ls -d /usr/lib/jvm/temurin-25* | head -n 1)}"
(cd "$ROOT" && mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt) >&2
OPTS="$(bash "$ROOT/stubs/profileservice/start.sh" "$RUN/profile-service")" || { echo "profile service not started: skins fall back to the default" >&2; OPTS=""; }
trap 'kill "$(cat "$RUN/profile-service/profile-service.pid" 2>/dev/null)" 2>/dev/null || true' EXIT
# shellcheck disable=SC2086
"$JAVA_HOME/bin/java" $OPTS -cp "$ROOT/target/classes:$(cat "$ROOT/target/classpath.txt")" net.fabricmc.loader.impl.Launcher "$RUN"
