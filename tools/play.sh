#!/usr/bin/env bash
# Starts the program: builds it, then runs its launcher activity under Robolectric, driven by the
# commands on standard input (see src/test/java/launcher/Launcher.java). Run from anywhere.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B -ntp test-compile
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/test-classpath.txt)" \
  launcher.Launcher
