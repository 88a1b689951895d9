#!/usr/bin/env bash
# Runs before javac/kotlinc (generate-sources, from app.pom.xml):
#  1. stages src/main/java and stubs/java, less the files on build-exclusions.txt, into target/stage;
#  2. zips the built-in resource packages of src/main/assets-src into target/assets, beside a copy of
#     src/main/assets and the built-in databases made from their text (assets-src/db), and runs
#     Debian's aapt over the manifest, src/main/res (merged with the support AARs' res) and those assets:
#     target/resources.ap_ for Robolectric and R.java for every R package the code imports, one set of ids;
#  3. writes Robolectric's test_config.properties onto the test class path.
set -euo pipefail
cd "$(dirname "$0")"
base=$PWD
target=$base/target
stage=$target/stage
rdir=$target/generated-sources/r
aars=$base/android-libs/target/aar
framework=/usr/share/android-framework-res/framework-res.apk

# 1. sources
rm -rf "$stage"; mkdir -p "$stage"
excl=$(mktemp)
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' build-exclusions.txt > "$excl"
for root in src/main/java stubs/java; do
  [ -d "$root" ] || continue
  (cd "$root" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | grep -vxF -f "$excl" || true) |
    while read -r f; do mkdir -p "$stage/$(dirname "$f")"; cp "$root/$f" "$stage/$f"; done
done
rm -f "$excl"

# 2. resources
[ -f "$framework" ] || { echo "missing $framework: apt-get install aapt android-framework-res" >&2; exit 1; }
packages=us.renbenix.april.module:us.renbenix.april.bappbase:us.renbenix.april:us.renbenix.adapril:us.renbenix.advsdk:us.renbenix.messer:android.support.v4
res_args=(-S src/main/res)
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done
# The assets: src/main/assets as they are, plus <name>.zip for each folder src/main/assets-src/<name>
# (the built-in resource packages, kept as text). A package folder without an index.json gets one
# here: its item folders' index.json files as "items", their icon.png files as "icons" keyed by the
# item's guid (the end of the folder name key_t_subt_guid).
assets=$target/assets
rm -rf "$assets" "$target/assets-stage"; mkdir -p "$assets" "$target/assets-stage"
[ -d src/main/assets ] && cp -R src/main/assets/. "$assets"/
for src in src/main/assets-src/*/; do
  [ -d "$src" ] || continue
  name=$(basename "$src"); pkg=$target/assets-stage/$name
  [ "$name" = db ] && continue
  cp -R "$src" "$pkg"
  if [ ! -f "$pkg/index.json" ]; then
    icons=(); items=()
    for index in "$pkg"/*/index.json; do
      [ -f "$index" ] || continue
      item=$(basename "$(dirname "$index")")
      items+=("$(cat "$index")")
      [ -f "$pkg/$item/icon.png" ] && icons+=("{\"key\": \"${item##*_}\", \"value\": \"$item/icon.png\"}")
    done
    (IFS=,; echo "{\"icons\": [${icons[*]}], \"items\": [${items[*]}]}") > "$pkg/index.json"
  fi
  jar --create --no-manifest --file "$assets/$name.zip" -C "$pkg" .
done
# The built-in databases, kept as text: each folder src/main/assets-src/db/<name> (schema.sql and a
# <table>.tsv per table) becomes assets/db/<name>.db, made by tools/MakeDb.java with sqlite-jdbc
# (copied into target/build-tools by app.pom.xml).
for src in src/main/assets-src/db/*/; do
  [ -d "$src" ] || continue
  mkdir -p "$assets/db"
  java -cp "$target/build-tools/sqlite-jdbc.jar" tools/MakeDb.java "$src" "$assets/db/$(basename "$src").db"
done
asset_args=(-A "$assets")
rm -rf "$rdir"; mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$rdir" -M src/main/AndroidManifest.xml "${res_args[@]}" \
  "${asset_args[@]}" -I "$framework" -F "$target/resources.ap_" --extra-packages "$packages"

# 3. Robolectric reads the same resources
mkdir -p "$target/test-classes/com/android/tools"
{
  echo "android_resource_apk=$target/resources.ap_"
  echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
  echo "android_custom_package=us.renbenix.april_collage"
  echo "android_merged_assets=$assets"
} > "$target/test-classes/com/android/tools/test_config.properties"
