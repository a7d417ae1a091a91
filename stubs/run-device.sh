#!/bin/sh
# Stand-in for an Android device, not part of the app: builds the stand-in and runs it in the
# foreground. Prints 127.0.0.1:<adb port>, then the fastboot tcp address and the state folder.
# Usage: stubs/run-device.sh [adb-port [fastboot-port]]   (0 or nothing = a free port)
set -e
here=$(cd "$(dirname "$0")" && pwd)
rm -rf "$here/target/classes"
mkdir -p "$here/target/classes"
javac -d "$here/target/classes" $(find "$here/java" -name '*.java')
exec java -Dstub.device.home="$here/device" -cp "$here/target/classes" stub.device.StubDevice "$@"
