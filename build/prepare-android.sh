#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpack the AARs onto the class path,
# make R and the resource package with aapt, tell Robolectric where they are, and
# build the JNI stand-in of the encryption library.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/aar-unpacked $T/generated-sources/r $T/robolectric-config/com/android/tools $T/native
res_args=(-S src/main/res)
pkgs=com.almeto
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-unpacked/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F $T/resources.ap_ --extra-packages "$pkgs"
base=$(pwd)
cat > $T/robolectric-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$T/resources.ap_
android_custom_package=com.almeto.lps_client_patriarch
PROPS
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
  -o $T/native/libencryption-lib.so stubs/jni/encryption.c
