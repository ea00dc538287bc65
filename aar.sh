#!/bin/sh
# Runs from the project dir (exec-maven-plugin, generate-sources), after
# maven-dependency-plugin copied every AAR dependency to target/aar.
# 1. unpack each AAR; put its classes.jar (and libs/*.jar) into target/classes;
# 2. aapt over the app's res, the promo library stand-in's res and every AAR's res
#    -> R.java for each package (target/generated-sources/aapt) and target/resources.ap_.
set -eu
T=target
rm -rf "$T/aar-x" "$T/generated-sources/aapt"
mkdir -p "$T/classes" "$T/generated-sources/aapt"
S="-S src/main/res -S stubs/main/res"
P="com.promo.inter"
for a in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$a" .aar)"
  mkdir -p "$d"
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then S="$S -S $d/res"; fi
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  $S --extra-packages "$P" \
  -J "$T/generated-sources/aapt" -F "$T/resources.ap_"
# copy-dependencies never deletes: drop the copies so that a changed
# dependency list cannot leave stale AARs behind for the next run
rm -rf "$T/aar"
