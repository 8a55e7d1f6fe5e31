#!/usr/bin/env bash
# Extracts the AARs that Maven copied, makes them readable for aapt1, builds the native
# stand-ins and runs aapt to generate the R classes and the resource package.
set -euo pipefail
base=$1
target=$base/target
aars=$target/aars
mkdir -p "$target/generated-sources/r" "$target/native" "$target/test-classes/com/android/tools"

for kind in main test; do
    for aar in "$aars/$kind"/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        [ -d "$dir" ] && continue
        mkdir -p "$dir" && (cd "$dir" && unzip -qo "$aar")
        rm -rf "$dir"/res/*-v3[0-9]* "$dir"/res/*-v[4-9][0-9]*
        [ -d "$dir/res" ] || continue
        # aapt1 can't read some aapt2-only syntax: rewrite the extracted copy
        python3 - "$dir/res" <<'PY'
import os, re, sys
files = [os.path.join(d, f) for d, _, fs in os.walk(sys.argv[1]) for f in fs if f.endswith('.xml')]
macros = {}
for f in files:
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
        macros[name] = value.strip()
for f in files:
    text = open(f, encoding='utf-8').read()
    new = re.sub(r'<id name=("[^"]*")\s*(/>|></id>)', r'<item type="id" name=\1/>', text)
    new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', new)
    for _ in range(3):
        new = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), new)
    new = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
    new = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', new)
    def dedupe(m):
        seen = set()
        def one(a):
            if a.group(1) in seen:
                return ''
            seen.add(a.group(1))
            return '<attr name="%s"/>' % a.group(1)
        return re.sub(r'<attr [^>]*?name="(android:\w+)"[^>]*/>', one, m.group(0))
    new = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, new, flags=re.S)
    if '/layout' in f:
        new = new.replace('"@id/', '"@+id/')
    if new != text:
        open(f, 'w', encoding='utf-8').write(new)
PY
    done
done

for c in "$base"/stubs/native/*.c; do
    [ -e "$c" ] || continue
    name=$(basename "$c" .c)
    gcc -shared -fPIC -O1 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o "$target/native/lib$name.so" "$c"
done

res_args=(-S "$base/src/main/res")
packages=()
for dir in "$aars"/main/*/; do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-crunch --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" $([ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets") --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

# aapt1 knows no android:lStar (dropped above); library code still reads the index, so it
# gets the index of the library's own lStar attribute
find "$target/generated-sources/r" -name R.java -exec sed -i -E \
    's/^( *)public static (final )?int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static \2int ColorStateListItem_android_lStar = \3;/' {} +

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.netease.uurouter
EOF
