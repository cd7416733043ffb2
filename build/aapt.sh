#!/bin/bash
# Compiles src/main/res with the unpacked AARs' res into a resource APK and R.java for the app and each library package.
set -e
t=target
mkdir -p $t/generated-sources/r $t/generated-test-resources/com/android/tools
res=(-S src/main/res)
pkgs=(com.garviria.qxtchart) # the chart code imports com.garviria.qxtchart.R
for d in android-libs/target/aars/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -m -J $t/generated-sources/r -F $t/resources.ap_ \
  ${extra:+--extra-packages $extra}
rm -f $t/generated-sources/r/com/zenvora/qst/Manifest.java # Manifest.java is a first-commit file
cat > $t/generated-test-resources/com/android/tools/test_config.properties <<P
android_resource_apk=$(pwd)/$t/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.zenvora.qst
P
