#!/usr/bin/env bash
# Runs in generate-sources (pom.xml): copies the sources that the build takes, unpacks the AARs,
# runs aapt for the R classes and writes Robolectric's config. $1 is pom.xml's exclude list.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD t=$PWD/target
read -r -d '' -a excludes <<< "${1:-}" || true

# 1. The sources: src/main/java and stubs/ without the excluded paths.
inc=$t/generated-sources/included
rm -rf "$inc"; mkdir -p "$inc"
for base in src/main/java stubs; do
  [ -d "$base" ] || continue
  while IFS= read -r f; do
    for x in "${excludes[@]}"; do [[ $f == $x ]] && continue 2; done
    mkdir -p "$inc/$(dirname "${f#$base/}")"; cp "$f" "$inc/${f#$base/}"
  done < <(find "$base" -type f \( -name '*.java' -o -name '*.kt' \) | sort)
done

# 2. The AARs: classes into target/classes (test scope: target/test-classes), the rest exploded.
mkdir -p "$t/classes" "$t/test-classes" "$t/aars-exploded"
for aar in "$t"/aars/*/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar) out=$t/aars-exploded/$name
  case "$aar" in */test/*) cls=$t/test-classes ;; *) cls=$t/classes ;; esac
  [ -e "$out/.done" ] && continue
  rm -rf "$out"; mkdir -p "$out"
  (cd "$out" && jar xf "$aar")
  for j in "$out"/classes.jar "$out"/libs/*.jar; do
    [ -e "$j" ] && (cd "$cls" && jar xf "$j" && rm -rf META-INF/MANIFEST.MF)
  done
  # aapt 10 reads no <id name="x"/> tags.
  find "$out/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[ ]*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
  touch "$out/.done"
done
# An AAR that is gone leaves its classes behind: start afresh.
for out in "$t"/aars-exploded/*/; do
  [ -d "$out" ] || continue
  ls "$t"/aars/*/"$(basename "$out")".aar >/dev/null 2>&1 || { rm -rf "$t/aars-exploded" "$t/classes"; exec "$0" "$@"; }
done

# 3. aapt: R for our packages and for each non-test AAR with resources.
manifest=$root/src/main/AndroidManifest.xml
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
extra=pl.welravex.nuvinbtheme:pl.welravex.adplugin:pl.welravex.chromecast
res=(-S "$root/src/main/res")
for out in "$t"/aars-exploded/*/; do
  ls "$t"/aars/test/"$(basename "$out")".aar >/dev/null 2>&1 && continue
  [ -d "$out/res" ] && res+=(-S "$out/res")
  if [ -s "$out/R.txt" ]; then
    extra+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
  fi
done
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-crunch -M "$manifest" "${res[@]}" \
  $( [ -d "$root/src/main/assets" ] && echo -A "$root/src/main/assets") \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"

# 4. Robolectric's config.
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$t/resources.ap_
android_custom_package=$pkg
PROPS
