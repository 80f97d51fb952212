#!/bin/sh
# Backend stand-in: compiles the stand-in for the app's backend into stubs/server/target and runs it.
# Usage: stubs/server/run.sh [data.json] [port] [--box[=port]]
set -e
here=$(cd "$(dirname "$0")" && pwd)
gson="${GSON_JAR:-$HOME/.m2/repository/com/google/code/gson/gson/2.8.9/gson-2.8.9.jar}"
if [ ! -f "$gson" ]; then
  echo "gson 2.8.9 not found at $gson (run Maven once, or set GSON_JAR)" >&2
  exit 1
fi
mkdir -p "$here/target/classes"
javac -encoding UTF-8 --release 17 -nowarn -cp "$gson" -d "$here/target/classes" $(find "$here/src" -name '*.java')
data="$here/data.json"
case "$1" in *.json) data="$1"; shift ;; esac
exec java -Djava.awt.headless=true -cp "$here/target/classes:$gson" stubserver.BackendServer "$data" "$@"
