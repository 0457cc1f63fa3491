#!/usr/bin/env bash
# Unpacks each AAR of target/aar-files: classes into target/classes, the rest (res/, manifest) into target/aars/<name>
set -euo pipefail
T="$1"
mkdir -p "$T/classes" "$T/aars"
for f in "$T"/aar-files/*.aar; do
  d="$T/aars/$(basename "$f" .aar)"
  [ "$f" -nt "$d" ] || continue
  rm -rf "$d"; unzip -q -o "$f" -d "$d"
  # aapt v1 does not read aapt2's <id name="x"/> shorthand
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -x 'META-INF/MANIFEST.MF' '*module-info.class' -d "$T/classes"; fi
  done
done
