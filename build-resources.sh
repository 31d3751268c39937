#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks each AAR that dependency:copy-dependencies put under
# target/aars, puts its classes on the class path (target/classes), and runs Debian's aapt over the
# app's res/ and the libraries' res/ to make R for the app and every library package, and the
# resource apk that Robolectric reads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")"
target=target
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"

res_args=()
packages=()
while IFS= read -r aar; do
    name=${aar#"$target/aars/"}
    dir="$target/aar/${name//\//_}"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
        done
    fi
    # the old android.support AARs lend their classes only: their res would define androidx's attributes twice
    case "$aar" in */com/android/support/*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done < <(find "$target/aars" -name '*.aar' | sort)

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -J "$target/generated-sources/r" \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" "${assets[@]}" \
    --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$target/resources.ap_"
