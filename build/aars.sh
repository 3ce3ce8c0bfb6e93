#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied, puts their
# classes on the class path (androidx.test:monitor's on the test class path only), and makes R
# and the resources apk with Debian's aapt. Arguments: the build directory, framework-res.apk.
set -euo pipefail
out=$(realpath "$1"); framework=$2
cd "$(dirname "$0")/.."
top=$(pwd)
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/unpacked"
res=(); pkgs=()
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$out/unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    case "$name" in monitor-*) dest="$out/test-classes" ;; *) dest="$out/classes" ;; esac
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*'; fi
  fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" -J "$out/generated-sources/r" -F "$out/app.apk" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/app.apk
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.norlatia.englishwithjenniferalarm
android_merged_assets=$top/src/main/assets
PROPS
