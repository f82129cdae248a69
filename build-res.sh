#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the support-library AARs onto the class path and
# makes R.java and the resource package (target/resources.ap_) with aapt for Robolectric.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar-x && mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r
res=() pkgs=()
for a in $T/aar/*.aar $T/aar-test/*.aar; do
	[ -f "$a" ] || continue
	d=$T/aar-x/$(basename "$a" .aar)
	mkdir -p "$d" && unzip -qo "$a" -d "$d"
	out=$T/classes
	case "$a" in $T/aar-test/*) out=$T/test-classes ;; esac
	[ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out -x 'META-INF/*' 2>/dev/null
	[ -d "$d/res" ] && res+=(-S "$d/res")
	if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
		pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
	fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	$([ -d src/main/assets ] && echo -A src/main/assets) -I /usr/share/android-framework-res/framework-res.apk \
	-J $T/generated-sources/r ${extra:+--extra-packages $extra} -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=cn.brirador.dmmwsa
EOF
