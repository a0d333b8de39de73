#!/bin/bash
# Unzips the classes of each AAR into the build's classes (and aar-classes, for kotlinc) and makes R
# and the resource table with aapt.
set -e
t=${1:-target}
mkdir -p $t/classes $t/aar-classes $t/generated-sources/r
res=() pk=()
for a in $t/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/aar-classes
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    res+=(-S $d/res)
    pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  fi
done
cp -r $t/aar-classes/. $t/classes
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  ${extra:+--extra-packages $extra} -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.talsalia.mihutao
P
