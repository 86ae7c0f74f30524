#!/usr/bin/env bash
# Called by Maven in generate-sources: unpacks the androidx AARs copied to target/aars (their classes into
# target/classes), compiles src/main/res with their resources by aapt into R and target/resources.ap_, and tells
# Robolectric where the manifest and the packaged resources are.
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
rm -rf $T/aar
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=(); pkgs=com.altevia.icjl.mytanach:base.ui.common.res
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  [ -d "$d/res" ] || continue
  # aapt1 does not read three forms that aapt2 writes
  find "$d/res" -name '*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's|"@id/|"@+id/|g' {} +
  res+=(-S "$d/res")
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$pkgs" -m -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=com.altevia.tanachbible
PROPS
