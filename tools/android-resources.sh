#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml): unpacks the AARs that
# maven-dependency-plugin copied, so their classes land on the class paths, and runs Debian's aapt
# over the app's and the AARs' resources. It writes R.java for the app and each library package,
# the resource package Robolectric loads, and Robolectric's test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar-unpacked
rm -rf "$work"
mkdir -p "$work" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() {  # unpack <aar dir> <classes dir>: unzips each AAR there; prints its res dir and package
  find "$1" -name '*.aar' | sort | while read -r aar; do
    dir=$work/$(basename "$aar" .aar)-$(echo "$aar" | md5sum | cut -c1-8)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    echo "$dir/res $pkg"
  done
}

unpack "$target/aars/test" "$target/test-classes" > /dev/null
args=()
packages=()
while read -r res pkg; do
  [ -d "$res" ] && args+=(-S "$res")
  packages+=("$pkg")
done < <(unpack "$target/aars/main" "$target/classes")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${args[@]}" \
  -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=dratavan.theme.pulse
PROPS
