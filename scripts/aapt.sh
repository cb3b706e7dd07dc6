#!/bin/bash
# Puts the classes of the AAR dependencies on the class path (the build's classes folder) and links
# the app's resources with theirs through Debian's aapt: R classes and the resource APK that
# Robolectric loads (see src/test/resources/com/android/tools/test_config.properties), with the
# app's assets and the tests' own (src/test/assets).
set -euo pipefail
out="$1"
work="$out/aar"
rm -rf "$work" "$out/generated-sources/r" "$out/merged-assets"
mkdir -p "$work" "$out/classes" "$out/generated-sources/r" "$out/merged-assets"
cp -r src/main/assets/. "$out/merged-assets"
if [ -d src/test/assets ]; then
    cp -r src/test/assets/. "$out/merged-assets"
fi
resdirs=()
packages="jp.co.welrenix.battlecats"
for aar in "$out"/aars/*.aar; do
    dir="$work/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # This aapt takes ids only in the <item type="id"> form.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        resdirs+=(-S "$dir/res")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" -A "$out/merged-assets" \
    --custom-package jp.co.welrenix.battlecatsen --extra-packages "$packages" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/app.ap_"
