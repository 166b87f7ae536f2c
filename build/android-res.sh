#!/bin/bash
# Android resource/AAR step, run by exec-maven-plugin in generate-sources (cwd = project basedir).
# In:  target/android/aars-main.txt, aars-test.txt (':'-separated AAR paths from dependency:build-classpath)
# Out: AAR classes unpacked into target/classes (main) and target/test-classes (test-only AARs),
#      R.java for the app package + extra packages in target/generated-sources/r,
#      target/android/resources.ap_ (compiled resources), target/android/AndroidManifest.xml,
#      target/test-classes/com/android/tools/test_config.properties for Robolectric.
# It also clears target/src-main, which the pom then fills with the sources less its exclusion list.
set -euo pipefail
APP_PKG=$1; R_PKG=$2; EXTRA_PKGS=$3  # APP_PKG: application id; R_PKG: package of the app R; EXTRA_PKGS: ':'-separated extra R packages
T=target/android; FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
rm -rf $T/aar $T/res target/generated-sources/r target/src-main; mkdir -p $T/aar $T/res target/classes target/test-classes target/generated-sources/r
main=$(tr ':' '\n' < $T/aars-main.txt | grep . || true)
testonly=$(tr ':' '\n' < $T/aars-test.txt | grep . | grep -vxF "$main" || true)
S=(); PKGS=$EXTRA_PKGS
for a in $main; do
  d=$T/aar/$(basename $a .aar)
  unzip -q -o "$a" -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qq -o $j -d target/classes; done
  if [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
    S+=(-S $d/res)      # dependency order: earlier -S wins on a clash
    [ -s $d/R.txt ] && PKGS=$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  fi
done
for a in $testonly; do unzip -q -o -j "$a" classes.jar -d $T/t && unzip -qq -o $T/t/classes.jar -d target/test-classes; done
rm -f target/classes/META-INF/MANIFEST.MF target/test-classes/META-INF/MANIFEST.MF
cp -r src/main/res $T/res/app; perl build/fixres.pl $T/res/app $T/aar
# manifest: aapt needs a package attribute (AGP 'namespace' builds may have none)
perl -0777 -pe 's/<manifest\b(?![^>]*\bpackage=)/<manifest package="'$APP_PKG'"/' src/main/AndroidManifest.xml > $T/AndroidManifest.xml
# API 30-35 public framework symbols that Debian's (API 29) framework-res.apk lacks, with their API 35 ids
aapt package -f -x -M build/framework-stub/AndroidManifest.xml -S build/framework-stub/res -F $T/framework-stub.apk
aapt package -f -m --auto-add-overlay \
  -M $T/AndroidManifest.xml -S $T/res/app "${S[@]}" $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I $FW -I $T/framework-stub.apk \
  -J target/generated-sources/r --custom-package $R_PKG --extra-packages "${PKGS#:}" \
  -F $T/resources.ap_ > $T/aapt.log 2>&1 || { grep -v -e '^ResourceType W' -e 'Package not found for resource #0101' $T/aapt.log >&2; exit 1; }
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
EOP
