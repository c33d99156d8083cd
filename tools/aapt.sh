#!/usr/bin/env bash
# Run by the Maven build (generate-sources): puts the unpacked AARs' classes on the class paths and
# makes R for the app and each AAR package, plus the resources APK that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
for aar in $t/aars/*.aar $t/test-aars/*.aar; do unzip -qo "$aar" -d "${aar%.aar}"; done
for jar in $t/aars/*/classes.jar; do unzip -qo "$jar" -d $t/classes; done
for jar in $t/test-aars/*/classes.jar; do unzip -qo "$jar" -d $t/test-classes; done
# aapt v1 knows <item type="id"/> but not the <id/> tag of newer AARs.
sed -i 's/<id name=/<item type="id" name=/g' $t/aars/*/res/values/values.xml
res=() packages=()
for dir in $t/aars/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
  -J $t/generated-sources/r -F $t/resources.ap_
