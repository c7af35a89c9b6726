#!/bin/sh
# Unpacks the AAR dependencies that copy-dependencies put in target/aar, puts their classes on the
# class path (target/classes), and runs Debian's aapt over the app's and the AARs' resources: R.java
# for the app, every AAR's package and the app's library packages (com.app.http and com.app.screen
# keep their own committed R), and target/resources.ap_ with the manifest for Robolectric.
set -e
target=$1; base=$2
cd "$target/aar"
res=""; pk=""
for a in *.aar; do
  n=${a%.aar}
  if [ ! -f "$n/AndroidManifest.xml" ] || [ "$a" -nt "$n/AndroidManifest.xml" ]; then
    mkdir -p "$n"; unzip -qo "$a" -d "$n"
  fi
  unzip -qo "$n/classes.jar" -d "$target/classes" -x 'META-INF/*' || [ $? = 11 ]
  for j in "$n"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$target/classes" -x 'META-INF/*'; done
  [ -d "$n/res" ] && res="$res -S $target/aar/$n/res"
  pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$n/AndroidManifest.xml" | head -1)"
done
for p in com.app.base com.app.im com.app.imagepicker com.app.knowledge com.app.library com.app.mylibrary com.app.sharesdk; do
  pk="$pk:$p"
done
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "${pk#:}"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$target/resources.ap_" "$base/src/main/AndroidManifest.xml" com.selnovio.doctor \
  > "$target/test-classes/com/android/tools/test_config.properties"
