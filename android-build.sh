#!/usr/bin/env bash
# Runs before javac/kotlinc (generate-sources, from app.pom.xml):
#  1. stages src/main/java and stubs/java, less the files on build-exclusions.txt, into target/stage;
#  2. runs Debian's aapt over the manifest, src/main/res (merged with the support AARs' res) and the assets:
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
asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
rm -rf "$rdir"; mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$rdir" -M src/main/AndroidManifest.xml "${res_args[@]}" \
  "${asset_args[@]}" -I "$framework" -F "$target/resources.ap_" --extra-packages "$packages"

# 3. Robolectric reads the same resources
mkdir -p "$target/test-classes/com/android/tools"
{
  echo "android_resource_apk=$target/resources.ap_"
  echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
  echo "android_custom_package=us.renbenix.april_collage"
  if [ -d src/main/assets ]; then echo "android_merged_assets=$base/src/main/assets"; fi
} > "$target/test-classes/com/android/tools/test_config.properties"
