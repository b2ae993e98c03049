#!/usr/bin/env bash
# Staged build: copies the sources that compile (src/main/java and stubs/ but for the test-only
# stubs/api-server, less build/staged-out.txt)
# into target/staged, unpacks the AARs onto the class path, and makes R and the resource package with aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf $T/staged && mkdir -p $T/staged $T/classes $T/test-classes
{ grep -v '^\s*\(#\|$\)' build/staged-out.txt || true; } | sed 's/\s.*//' | sort -u > $T/staged-out.list
for root in src/main/java stubs; do
  (cd $root && find . -path ./api-server -prune -o -type f \( -name '*.kt' -o -name '*.java' \) -print | sed 's|^\./||') | while read -r f; do
    grep -qxF "$root/$f" $T/staged-out.list || { mkdir -p "$T/staged/$(dirname "$f")"; cp "$root/$f" "$T/staged/$f"; }
  done
done

res_args=() ; pkgs=()
for aar in $T/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
    done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  ${extra:+--extra-packages "$extra"} -I $FRAMEWORK -J $T/staged -F $T/app.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=wifisecurity.ufovpn.android
PROPS
