#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aar/{main,test}): their classes go to
# target/classes (test-only ones to target/test-classes), their res/ and packages to aapt,
# which makes R for the app and each library and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
R=$T/generated-sources/r
rm -rf $T/aar/x && mkdir -p $T/aar/x $T/classes $T/test-classes $R
res=() pkgs=()
unpack() { # aar, classes dir
  local a=$1 d=$T/aar/x/$(basename "$1" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
  if [ -d "$d/res" ]; then
    # aapt 1 rejects <id name="x"/> in values
    grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' || true
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}
main=()
for a in $T/aar/main/*.aar; do main+=("$(basename "$a")"); unpack "$a" $T/classes; done
for a in $T/aar/test/*.aar; do
  [[ " ${main[*]} " == *" $(basename "$a") "* ]] || unpack "$a" $T/test-classes
done
rm -rf $T/classes/META-INF $T/test-classes/META-INF
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $R -F $T/resources.ap_ --extra-packages "$extra"
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.draneria.app
P
