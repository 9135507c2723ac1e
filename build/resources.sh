#!/usr/bin/env bash
# Puts each unpacked AAR's classes on the class path (target/classes) and runs Debian's aapt over
# the app's resources and the AARs': R classes for every package, and the resource APK that
# Robolectric reads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
target=$1 gen=$2
mkdir -p "$gen" "$target/classes"
res=() extra=com.fenletix.zalmedor
for file in "$target"/aars/*.aar; do
  aar=${file%.aar}/
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  [ -d "$aar"res ] && res+=(-S "$aar"res)
  pkg=$(grep -o 'package="[^"]*"' "$aar"AndroidManifest.xml | head -1 | cut -d'"' -f2)
  extra+=":$pkg"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.apk" --extra-packages "$extra"
