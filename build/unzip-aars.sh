#!/usr/bin/env bash
# Build step (initialize): unpacks each AAR that dependency:copy put in TARGET/aar-files into
# TARGET/aars/NAME (NAME = artifactId), whose classes.jar the pom names as a system dependency.
set -euo pipefail
T=$1
for f in "$T"/aar-files/*.aar; do
  file=$(basename "$f"); name=${file%-*}
  [ "$(cat "$T/aars/$name/.unpacked" 2>/dev/null)" = "$file" ] && continue
  rm -rf "$T/aars/$name" && mkdir -p "$T/aars/$name" && unzip -qo "$f" -d "$T/aars/$name"
  echo "$file" > "$T/aars/$name/.unpacked"
done
