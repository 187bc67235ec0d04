#!/usr/bin/env bash
# Starts a MIDlet in MicroEmulator's window on a 240x320 device:
#   ./run.sh unnamed.MainMidlet     (the game center)
#   ./run.sh unnamed.GameMidlet     (the game)
# The MIDlet's settings come from jad/<MIDlet>.jad. The game center server's
# stand-in (stubs/, see README) is started first on 127.0.0.1:18080.
# Without a display it starts Xvfb on :99.
set -euo pipefail
cd "$(dirname "$0")"
midlet=${1:?usage: ./run.sh <MIDlet class>}
jad=jad/${midlet##*.}.jad

mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
cp=target/classes:$(cat target/classpath.txt)

if [ -z "${DISPLAY:-}" ]; then
  export DISPLAY=:99
  pgrep -f "Xvfb :99" >/dev/null || { Xvfb :99 -screen 0 800x600x24 & sleep 1; }
fi

if [ -f stubs/gamecenter/GameCenterServer.java ]; then
  java -cp "$cp" gamecenter.GameCenterServer 18080 &
  server=$!
  trap 'kill $server' EXIT
  sleep 1
fi

java -cp "$cp" org.microemu.app.Main --resizableDevice 240 320 "$midlet" --propertiesjad "$jad"
