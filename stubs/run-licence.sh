#!/bin/sh
# Stand-in for the licence server, not part of the app: builds it and runs it in the foreground.
# Prints its address (http://127.0.0.1:<port>), the value for the app's pref server_url.
# Usage: stubs/run-licence.sh [port]   (0 or nothing = a free port)
set -e
here=$(cd "$(dirname "$0")" && pwd)
rm -rf "$here/target/licence-classes"
mkdir -p "$here/target/licence-classes"
javac -d "$here/target/licence-classes" "$here"/java/stub/licence/*.java
exec java -cp "$here/target/licence-classes" stub.licence.LicenceServer "$@"
