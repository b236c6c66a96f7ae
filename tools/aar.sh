#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes on the class path, and runs
# aapt on the app's and the libraries' resources: R sources for every package and the resource
# package (target/resources.ap_) that Robolectric loads, named in test_config.properties.
# Arguments: the target folder, the generated R source folder, the generated test resource folder.
set -euo pipefail
target=$1 gen=$2 gentest=$3
root=$(pwd)
mkdir -p "$gen" "$gentest/com/android/tools" "$target/classes" "$target/test-classes"

unpack() { # aar, folder its classes go into
    local dir="$target/aar/x/$(basename "$1" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$1")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$j" ] && (cd "$2" && jar xf "$j")
    done
    rm -rf "$2/META-INF"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
}

res=() packages=()
for aar in "$target"/aar/main/*.aar; do unpack "$aar" "$target/classes"; done
libres=("${res[@]}") libpackages=("${packages[@]}")
for aar in "$target"/aar/test/*.aar; do
    [ -f "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

extra=$(printf '%s\n' "${libpackages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${libres[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"

cat > "$gentest/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.mivorio.dev623845.app701876
PROPS
