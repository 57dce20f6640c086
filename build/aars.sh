#!/usr/bin/env bash
# Unpacks the AARs Maven resolved (lists written by dependency:build-classpath) and runs aapt:
# compile-scope classes go to target/classes, test-only ones to target/test-classes, and every
# AAR's res joins the library's own in one aapt run that writes R and the resources apk.
set -euo pipefail
target=$1
base=$(dirname "$target")
aar_dir=$target/aars
mkdir -p "$target/classes" "$target/test-classes" "$aar_dir" "$target/generated-sources/r"

# build-classpath writes the paths on one line, joined by ":"
read_list() { tr : "\n" < "$1" | grep -v "^$" || true; }

stamp=$aar_dir/.stamp
lists=$(cat "$target/aars-compile.txt" "$target/aars-test.txt")
if [ ! -f "$stamp" ] || [ "$(cat "$stamp")" != "$lists" ]; then
    # the AARs' entries carry one old date: start over rather than trust overwrite-if-newer
    rm -rf "$aar_dir"/*/ "$aar_dir/.res"
    compile=$(read_list "$target/aars-compile.txt")
    for aar in $(read_list "$target/aars-test.txt"); do
        name=$(basename "$aar" .aar)
        out=$aar_dir/$name
        mkdir -p "$out"
        unzip -q -o "$aar" -d "$out"
        dest=$target/test-classes
        if grep -qxF "$aar" <<<"$compile"; then
            dest=$target/classes
            [ -d "$out/res" ] && echo "$out/res" >> "$aar_dir/.res"
        fi
        for jar in "$out/classes.jar" "$out"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
        done
        # aapt1 wants <item type="id"> where newer AARs write <id>
        if [ -d "$out/res" ]; then
            find "$out/res" -path '*/values*' -name '*.xml' \
                -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        fi
    done
    echo "$lists" > "$stamp"
fi

res_args=(-S "$base/src/main/res")
if [ -f "$aar_dir/.res" ]; then
    while IFS= read -r r; do res_args+=(-S "$r"); done < "$aar_dir/.res"
fi
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    "${res_args[@]}" \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.recyclerview:androidx.savedstate:com.google.android.gms.common
