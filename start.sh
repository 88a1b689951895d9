#!/usr/bin/env bash
# Starts the app under Robolectric and follows the steps given (README, "Start the app").
# ./start.sh [--activity=CLASS | --action=ACTION] [--extra=KEY=VALUE | --extra=KEY[]=A,B]... [--photos=DIR]
#            [--ads=FILE] [--locale=zh-CN] [--out=DIR] [STEP]...
# STEP: tap:TEXT_OR_ID  long:TEXT_OR_ID  drag:FROM:TO  type:TEXT  back  wait:MS
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
printf '%s\n' "$@" > target/start-args.txt
[ -f target/test-classes/start/AppStart.class ] || mvn -o -q -B install -DskipTests
mvn -o -q -B -f app.pom.xml surefire:test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.file="$PWD/target/start-args.txt" -DtrimStackTrace=false -Dsurefire.useFile=false
