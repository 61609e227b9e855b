#!/bin/bash
# Run by Maven at generate-sources: unpacks the AARs that copy-dependencies left in target/aar,
# puts their classes on the class paths, makes R and the resource apk with aapt, tells
# Robolectric where they are, and makes the VK API stand-in's certificate and trust store.
# $1: the key and trust stores' password.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/unpacked"
res=() packages=()
for scope in compile test; do
  into=$t/classes
  [ "$scope" = test ] && into=$t/test-classes
  for aar in "$t/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$t/unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      # exit 11: the jar holds nothing but META-INF
      [ -e "$jar" ] && { unzip -q -o "$jar" -x 'META-INF/*' -d "$into" || [ $? = 11 ]; }
    done
    if [ "$scope" = compile ]; then
      [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.peltadex.vkaudio
EOF
if [ ! -e "$t/vk-trust.p12" ]; then
  keytool -genkeypair -alias api -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.vk.com \
    -ext SAN=dns:api.vk.com -storetype PKCS12 -keystore "$t/vk-key.p12" -storepass "$1" -noprompt
  keytool -exportcert -alias api -keystore "$t/vk-key.p12" -storepass "$1" -file "$t/vk.cer"
  keytool -importcert -alias api -file "$t/vk.cer" -storetype PKCS12 -keystore "$t/vk-trust.p12" \
    -storepass "$1" -noprompt
fi
