#!/bin/bash
# One-off generator (output is committed): public android.R symbols of android-all (API 35) that
# Debian's API-29 framework-res.apk lacks, as aapt sources with their real API-35 ids.
set -euo pipefail
J=$HOME/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar
O=build/framework-stub; mkdir -p $O/res/values
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > $O/AndroidManifest.xml
aapt dump resources /usr/share/android-framework-res/framework-res.apk 2>/dev/null \
  | awk '$1=="spec" {n=$4; sub(/:$/,"",n); sub(/^android:/,"",n); gsub(/\./,"_",n); print n}' > $TMPDIR/fw29.txt
for t in attr color dimen drawable id string style integer bool layout anim animator interpolator array fraction plurals transition xml mipmap raw font; do
  javap -constants -cp $J "android.R\$$t" 2>/dev/null | sed -nE "s/.* static final int ([A-Za-z0-9_]+) = ([0-9]+);/$t \1 \2/p" || true
done | awk 'NR==FNR {have[$1]=1; next} !(($1 "/" $2) in have)' $TMPDIR/fw29.txt - > $TMPDIR/fw35-new.txt
awk 'BEGIN {print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>"} {printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $2, $3} END {print "</resources>"}' $TMPDIR/fw35-new.txt > $O/res/values/public.xml
awk 'BEGIN {print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>"
  v["attr"]="  <attr name=\"%s\"/>"; v["color"]="  <color name=\"%s\">#ff808080</color>"; v["string"]="  <string name=\"%s\">%s</string>"
  v["id"]="  <item type=\"id\" name=\"%s\"/>"; v["bool"]="  <bool name=\"%s\">false</bool>"; v["dimen"]="  <dimen name=\"%s\">0dp</dimen>"
  v["drawable"]="  <drawable name=\"%s\">#00000000</drawable>"; v["array"]="  <array name=\"%s\"/>"; v["integer"]="  <integer name=\"%s\">0</integer>"}
  { if (!($1 in v)) { print "unhandled type " $1 > "/dev/stderr"; exit 1 } printf v[$1] "\n", $2, $2 }
  END {print "</resources>"}' $TMPDIR/fw35-new.txt > $O/res/values/values.xml
wc -l < $TMPDIR/fw35-new.txt
