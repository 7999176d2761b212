#!/usr/bin/env bash
# Starts the program: builds it, then runs its launcher activity under Robolectric, driven by the
# commands on standard input (see src/test/java/launcher/Launcher.java). Run from anywhere.
# An argument, where given, is the game server's HTTP URL (http://127.0.0.1:PORT/) in place of the
# manifest's.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B -ntp test-compile
exec java ${1:+-Dserver=$1} -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/test-classpath.txt)" \
  launcher.Launcher
