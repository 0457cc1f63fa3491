#!/usr/bin/env bash
# One aapt run makes R.java (app, library and each AAR package) and the resource package Robolectric reads
set -euo pipefail
MAIN="$1"; TARGET="$2"; AARS="$3"
S_ARGS=(-S "$MAIN/res")
PKGS=(hzy.app.networklibrary)
for d in "$AARS"/*/; do
  [ -d "$d/res" ] || continue
  S_ARGS+=(-S "${d%/}/res")
  PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
A_ARGS=()
[ -d "$MAIN/assets" ] && A_ARGS=(-A "$MAIN/assets")
rm -rf "$TARGET/generated-sources/r"; mkdir -p "$TARGET/generated-sources/r" "$TARGET/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$MAIN/AndroidManifest.xml" "${S_ARGS[@]}" "${A_ARGS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$TARGET/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F "$TARGET/resources.ap_"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$MAIN/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=melvator.hzy.app
P
