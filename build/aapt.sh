#!/bin/bash
# Unpacks the AARs, then makes R (for the app, com.xys.libzxing and every unpacked support library) and the resource apk
# that Robolectric reads, with Debian's aapt, from src/main/res and the AARs' res folders.
set -e
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
res_args=(-S "$base/src/main/res")
# each AAR unpacked in its own folder (the repository layout keeps same-named artifacts apart),
# its classes merged into the output folder
for aar in $(find "$target/aar-files" -name '*.aar' | sort); do
    rel="${aar#$target/aar-files/}"
    dir="$target/aar/${rel%.aar}"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        if [ -f "$dir/classes.jar" ]; then
            mkdir -p "$target/classes"
            (cd "$target/classes" && jar xf "$dir/classes.jar")
        fi
    fi
done
pkgs="com.xys.libzxing"
for manifest in $(find "$target/aar" -name AndroidManifest.xml | sort); do
    dir="$(dirname "$manifest")"
    pkg="$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)"
    [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
done
# the framework's resources, from Debian's android-framework-res
framework="$(dpkg -L android-framework-res | grep '/framework-res.apk$')"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    --extra-packages "$pkgs" -I "$framework" \
    -F "$target/app.ap_"
