#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies left in
# target/aars, puts their classes into target/classes, runs Debian's aapt over the app's and the
# libraries' res/, writes an R class for the app and for each library package, and tells
# Robolectric where the manifest, assets and resource package are.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
t=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || { echo "resources.sh: needs Debian's aapt and android-framework-res"; exit 1; }

rm -rf "$t/aar" "$t/generated-sources/r" "$t/aapt"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/aapt/ids/values" "$t/aapt/symbols"

res_args=()
for aar in "$t"/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$t/classes"
    done
    if [ -d "$d/res" ]; then
        # aapt 10 fixes: <id name=".."/> is unknown to it, and android: attrs may not carry a format.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
        res_args+=(-S "$d/res")
    fi
done

# Every @id/x that some layout uses before its @+id/x, declared up front.
{
    echo '<resources>'
    grep -rhoE '"@id/[A-Za-z0-9_]+"' src/main/res "$t"/aar/*/res 2>/dev/null | sort -u \
        | sed -E 's#"@id/(.*)"#    <item type="id" name="\1"/>#'
    echo '</resources>'
} > "$t/aapt/ids/values/ids.xml"

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res -S "$t/aapt/ids" "${res_args[@]}" \
    -A src/main/assets -I "$framework" -J "$t/generated-sources/r" \
    -F "$t/resources.ap_" --output-text-symbols "$t/aapt/symbols"

# Each library package's R, with the app's ids for the names in that library's R.txt.
for d in "$t"/aar/*/; do
    [ -s "$d/R.txt" ] || continue
    pkg=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && [ "$pkg" != com.pellalia.fresz ] || continue
    out=$t/generated-sources/r/${pkg//.//}/R.java
    [ -f "$out" ] && continue
    mkdir -p "$(dirname "$out")"
    awk -v pkg="$pkg" '
        FNR == NR { key = $2 " " $3; $1 = $2 = $3 = ""; app[key] = substr($0, 4); next }
        { key = $2 " " $3; if (key in app && !(key in seen)) { seen[key] = 1; decl[$2] = decl[$2] "        public static final " $1 " " $3 " = " app[key] ";\n" } }
        END {
            print "package " pkg ";\n\npublic final class R {"
            for (type in decl) print "    public static final class " type " {\n" decl[type] "    }"
            print "}"
        }' "$t/aapt/symbols/R.txt" "$d/R.txt" | sed -E 's/= \{ (.*) \};/= { \1 };/' > "$out"
done

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.pellalia.fresz
EOF
