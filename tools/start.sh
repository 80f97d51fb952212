#!/usr/bin/env bash
# Starts the app under Robolectric outside `mvn test`, against the backend stand-in (started in-process
# on a free port): the launcher activity, then the screen it opens; prints the activity, its visible
# texts and the path of a PNG of its window. usage: tools/start.sh [out.png]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B -DskipTests test-compile dependency:build-classpath \
  -Dmdep.outputFile=target/test.classpath -Dmdep.includeScope=test
exec java --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Dscreenshot="${1:-target/screenshots/start.png}" \
  -cp "target/test-classes:target/classes:$(cat target/test.classpath)" com.quanezo.BillionGraves.LaunchAppTest
