#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpacks the AARs that copy-dependencies put in
# target/aar, puts their classes in target/classes, runs Debian's aapt to make every R.java and
# the resource APK, tells Robolectric where they are, and makes the stand-in server's certificate.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || {
  echo "needs Debian's aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2; exit 1; }

rm -rf "$target/aar-unpacked" "$target/generated-sources/r"
mkdir -p "$target/aar-unpacked" "$target/generated-sources/r" "$target/classes/com/android/tools" "$target/stub"
res_dirs=(-S "$root/src/main/res")
packages=()
for aar in "$target"/aar/*.aar; do
  dir=$target/aar-unpacked/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"; done
  [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

manifest=$root/src/main/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M "$manifest" "${res_dirs[@]}" -I "$framework" \
  -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/resources.ap_"

cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=com.dalvirio.hazem.movie
PROPS

# The stand-in server's self-signed certificate, for every host name in stubs/hosts, and the
# trust store the app's JVM is given in surefire's argLine.
if [ ! -f "$target/stub/trust.p12" ]; then
  san=$(awk '!/^#/ && NF > 1 {printf "%sdns:%s", (n++ ? "," : ""), $2}' "$root/stubs/hosts")
  keytool -genkeypair -keystore "$target/stub/server.p12" -storetype PKCS12 -storepass changeit \
    -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in -ext "SAN=$san" >/dev/null 2>&1
  keytool -exportcert -keystore "$target/stub/server.p12" -storepass changeit -alias stub \
    -file "$target/stub/server.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -keystore "$target/stub/trust.p12" -storetype PKCS12 \
    -storepass changeit -alias stub -file "$target/stub/server.cer" >/dev/null 2>&1
fi
