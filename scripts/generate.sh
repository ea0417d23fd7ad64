#!/usr/bin/env bash
# Build step run by Maven at generate-sources: unpacks the AARs, turns the AIDL files into Java and links the
# resources with aapt into R.java and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r" "$T/generated-sources/aidl"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/generated-sources/aidl"
res=()
for aar in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then
    unzip -qo "$d/classes.jar" -d "$T/classes" -x "META-INF/*" || [ $? -eq 11 ]
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
done
for f in $(find src/main/aidl -name '*.aidl'); do
  grep -q '^parcelable' "$f" || aidl -Isrc/main/aidl -o"$T/generated-sources/aidl" "$f"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -0 wav \
  --extra-packages android.support.compat:android.support.v7.recyclerview:in.srain.cube.views.ptr \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_"
# The speech SDK's native wake-word stand-in (stubs/native), loaded by surefire from target/native.
jdk="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
mkdir -p "$T/native"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$T/native/libwakeup.so" stubs/native/*.c -lm
