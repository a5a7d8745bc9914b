#!/usr/bin/env bash
# Installs what the build needs (Debian's aapt and the framework resources), starts the stand-in
# server once and runs Maven's tests; extra arguments go to Maven (e.g. -Dtest=StartApp).
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
bash stubs/server/start.sh
mvn -B test "$@"
