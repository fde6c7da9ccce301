#!/usr/bin/env bash
# Called by pom.xml in target/: unpacks the AARs that Maven copied to aars/ (their classes go into
# classes/), then Debian's aapt makes R.java for the app and every AAR package in r/, and the
# resource package resources.ap_ that Robolectric loads.
# Usage: build-res.sh <project dir> <framework-res.apk>
set -e
rm -rf aar r
mkdir -p aar r classes
res=""
pkgs=""
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'
  [ -d "$d/res" ] || continue
  # aapt1 takes ids only as <item type="id" .../>
  find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M "$1/src/main/AndroidManifest.xml" -I "$2" \
  -S "$1/src/main/res" $res --extra-packages "${pkgs#:}" -J r -F resources.ap_
