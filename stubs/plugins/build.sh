#!/bin/sh
# Builds the STAND-INS of the outside SeeMe plug-ins plugins.Tagging and plugins.K2Webservice (see their
# sources) into jars in SeeMe's extensions folder, where the plug-in manager finds them.
#
# Usage: stubs/plugins/build.sh SEEME_CLASSPATH EXTENSIONS_FOLDER
#   SEEME_CLASSPATH    the SeeMe classes (target/classes or the SeeMe jar) and its libraries, ':'-separated
#   EXTENSIONS_FOLDER  "Erweiterungen" beside the SeeMe jar (or in the working directory when SeeMe runs
#                      from target/classes)
# Each plug-in becomes EXTENSIONS_FOLDER/seeme-plugin-<Name>.jar. To use them, activate plugins.Tagging and
# plugins.K2Webservice in Extras > Einstellungen > Plug-Ins (or start them there).
set -e
[ $# -eq 2 ] || { sed -n '2,12p' "$0"; exit 1; }
CP="$1"
OUT="$2"
HERE=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$OUT"
for NAME in Tagging K2Webservice; do
    WORK=$(mktemp -d)
    javac --release 8 -nowarn -encoding UTF-8 -cp "$CP" -d "$WORK" "$HERE/$NAME/plugins/$NAME.java"
    cp "$HERE/$NAME/plugins/$NAME.properties" "$WORK/plugins/"
    jar cf "$OUT/seeme-plugin-$NAME.jar" -C "$WORK" .
    rm -rf "$WORK"
    echo "built $OUT/seeme-plugin-$NAME.jar"
done
