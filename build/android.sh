#!/bin/bash
# Build step run by Maven (antrun, generate-sources): puts the AARs' classes on the class path,
# makes R and resources.ap_ with Debian's aapt, writes Robolectric's test_config.properties
# and builds the JNI libraries with gcc.
set -e
T="$1"
ROOT="$(pwd)"
AARS="$T/aars"
for f in "$T"/aar-files/*.aar; do
	n=$(basename "$f" .aar)
	[ -d "$AARS/$n" ] || { mkdir -p "$AARS/$n"; unzip -qo "$f" -d "$AARS/$n"; }
done
mkdir -p "$T/classes" "$T/test-libs" "$T/generated-sources/r" "$T/native"

# 1. AAR classes: test-only AARs onto the test class path, the others onto the main one.
RES_ARGS=()
PKGS=()
for f in "$T"/aar-files/*.aar; do
	name=$(basename "$f" .aar)
	d="$AARS/$name"
	case "$name" in
		*.monitor|*.espresso-idling-resource) dest="$T/test-libs" ;;
		*) dest="$T/classes" ;;
	esac
	for jar in "$d"/classes.jar "$d"/libs/*.jar; do
		if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]; fi
	done
	if [ "$dest" = "$T/classes" ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
		RES_ARGS+=(-S "$d/res")
		pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
		[ -n "$pkg" ] && PKGS+=("$pkg")
	fi
done

# 2. R and the resource package.
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay ${EXTRA:+--extra-packages "$EXTRA"} \
	-J "$T/generated-sources/r" -M "$ROOT/src/main/AndroidManifest.xml" \
	-S "$ROOT/src/main/res" "${RES_ARGS[@]}" -A "$ROOT/src/main/assets" \
	-I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"

# 3. Where Robolectric finds them.
mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.dranovan.yeb
PROPS

# 4. JNI libraries: each folder src/main/jni/NAME and stubs/native/NAME becomes libNAME.so.
JH="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}"
for dir in "$ROOT"/src/main/jni/*/ "$ROOT"/stubs/native/*/; do
	[ -d "$dir" ] || continue
	name=$(basename "$dir")
	libs=""
	[ -f "$dir/LIBS" ] && libs=$(cat "$dir/LIBS")
	gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$T/native/lib$name.so" "$dir"/*.c $libs
done
