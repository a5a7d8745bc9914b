#!/usr/bin/env bash
# Starts the stand-in for the app's HTTPS APIs (StandInServer.java) once, in the background, on 127.0.0.1:443.
# First start makes run/stand-in.p12 (key + certificate for the API host names, password "changeit");
# every start writes run/hosts (those names -> 127.0.0.1). Log: run/server.log. A second start finds it running.
set -euo pipefail
cd "$(dirname "$0")/../.."
RUN=stubs/server/run
NAMES="api.music.example api.tunewave.example api.countryservice.example api.streaming.example api.gaana.com"
up() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
ours() { [ -f $RUN/server.pid ] && grep -qs StandInServer "/proc/$(cat $RUN/server.pid)/cmdline"; }

mkdir -p $RUN
exec 9> $RUN/start.lock
flock 9
if up; then echo "stand-in server already running on 127.0.0.1:443"; exit 0; fi
if ! ours; then
  if [ ! -f $RUN/stand-in.p12 ]; then
    keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.music.example \
      -ext "SAN=$(printf 'dns:%s,' $NAMES | sed 's/,$//')" -storetype PKCS12 -keystore $RUN/stand-in.p12 \
      -storepass changeit -keypass changeit
  fi
  { echo "127.0.0.1 localhost"; for n in $NAMES; do echo "127.0.0.1 $n"; done; } > $RUN/hosts
  nohup java -Djava.awt.headless=true stubs/server/StandInServer.java stubs/server/catalog.txt $RUN > $RUN/server.log 2>&1 9>&- &
  echo $! > $RUN/server.pid
fi
for _ in $(seq 60); do
  if up; then echo "stand-in server running on 127.0.0.1:443 (pid $(cat $RUN/server.pid))"; exit 0; fi
  kill -0 "$(cat $RUN/server.pid)" 2>/dev/null || break
  sleep 0.5
done
echo "stand-in server did not start; see $RUN/server.log" >&2
exit 1
