#!/usr/bin/env bash
# The example: builds the mod and the stand-in game, then runs the console game under the mixin agent, reading its
# input lines from standard input (a file or the keyboard). Its arguments go to the game: `dedicated` starts a
# dedicated server instead of a single-player world.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -DskipTests process-classes dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=runtime < /dev/null
exec java -javaagent:target/noones_better_httyd_dragons-1.0.0-standin.jar=noones_better_httyd_dragons.mixins.json \
    -cp "target/classes:$(cat target/classpath.txt)" net.minecraft.server.Main "$@"
