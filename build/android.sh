#!/usr/bin/env bash
# Puts the support library's AARs on the class path and makes R and the resource APK with Debian's aapt.
# $1: the build folder, where copy-dependencies left the AARs in aars/.
set -e
t=$1
top=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$t/generated-sources/r" "$t/classes" "$t/test-classes" "$t/aar"
for a in $(find "$t/aars" -name '*.aar'); do
  n=$(basename "$a" .aar)
  d="$t/aar/${n%-[0-9]*}"
  mkdir -p "$d"
  (cd "$d" && jar xf "$a")
  # Robolectric's own androidx.test AARs belong to the tests alone
  case "$a" in */androidx/test/*) out="$t/test-classes" ;; *) out="$t/classes" ;; esac
  [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$d/classes.jar")
done
res=""
for n in appcompat-v7 support-compat support-media-compat coordinatorlayout; do res="$res -S $t/aar/$n/res"; done
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" $res \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.mediacompat:android.support.coordinatorlayout
