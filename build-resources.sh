#!/bin/bash
# Builds the resource apk (res, assets, manifest) with Debian's aapt2, keeping the ids of R.java,
# and writes the test_config.properties through which Robolectric finds it.
set -e
cd "$(dirname "$0")"
OUT=target/resources
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $OUT target/test-classes/com/android/tools

# R.java is the one R class: each of its ids becomes a stable id (styleable arrays are no resources).
awk '/public static final class/ { type = $5 }
	type != "styleable" && match($0, /int[ \t]+[A-Za-z0-9_]+[ \t]*=[ \t]*(0x[0-9a-fA-F]+|[0-9]+)/) {
		split(substr($0, RSTART, RLENGTH), part, /[ \t=]+/)
		value = part[3]
		if (value !~ /^0x/) value = sprintf("0x%08x", value)
		print "org.zenrenex.together:" type "/" part[2] " = " value
	}' src/main/java/org/zenrenex/together/R.java > $OUT/stable-ids.txt

rm -f $OUT/compiled.zip
aapt2 compile --dir src/main/res -o $OUT/compiled.zip
aapt2 link -o $OUT/resources.apk -I $FRAMEWORK --manifest src/main/AndroidManifest.xml \
	-A src/main/assets --stable-ids $OUT/stable-ids.txt --no-version-vectors \
	-0 mp4 -0 mp3 -0 ogg -0 wav $OUT/compiled.zip

cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$OUT/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=org.zenrenex.together
PROPS
