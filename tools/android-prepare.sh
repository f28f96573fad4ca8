#!/bin/bash
# Run by Maven (generate-sources): unpacks the AARs onto the class path, links the app's
# resources with theirs by Debian's aapt (R for the app and each library package), builds the
# native-lib stand-in, and tells Robolectric where the linked resources are.
set -e
BASE="$1"
OUT="$2"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$OUT/gen" "$OUT/classes" "$OUT/native" "$OUT/aar-x" "$OUT/test-classes/com/android/tools"

RES_ARGS=()
PACKAGES=()
for aar in "$OUT"/aar/*.aar; do
    [ -e "$aar" ] || continue
    dir="$OUT/aar-x/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$OUT/classes"
    fi
    # the old support library is there only for Glide's classes: its resources are left out
    if [[ "$(basename "$aar")" != support-* ]] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
RES=()
[ -d "$BASE/src/main/res" ] && RES=(-S "$BASE/src/main/res")
aapt package -f -m --auto-add-overlay -J "$OUT/gen" -M "$BASE/src/main/AndroidManifest.xml" \
    "${RES[@]}" "${RES_ARGS[@]}" "${ASSETS[@]}" -I "$FRAMEWORK" \
    ${EXTRA:+--extra-packages "$EXTRA"} -F "$OUT/resources.ap_"

JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$OUT/native/libnative-lib.so" "$BASE/stubs/native/native-lib.c"

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$OUT/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_custom_package=com.zenroro.locket.photo.frame.couple
PROPS
