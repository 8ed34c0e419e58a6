#!/usr/bin/env bash
# Resource step of the build: unpacks the AARs' classes onto the class paths and runs aapt, which
# writes R.java for the app, its own extra packages and the AARs, and the resource apk Robolectric loads.
# usage: android-prep.sh <basedir> <builddir> [extra own R packages, colon-separated]
set -euo pipefail
BASE=$1; T=$2; OWN_EXTRA=${3:-}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }
X=$T/aar-x; GEN=$T/generated-sources/aapt; OUT=$T/android
rm -rf "$X" "$GEN" "$OUT"; mkdir -p "$X" "$GEN" "$OUT" "$T/classes" "$T/test-classes"
unpack_classes() { for j in "$1"/classes.jar "$1"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done; return 0; }
RES_ARGS=(); PKGS=()
for aar in "$T"/aar/*.aar; do
  [ -f "$aar" ] || continue
  d=$X/$(basename "$aar" .aar); mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  unpack_classes "$d" "$T/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:([^"]*)"#<attr name="android:\1"#g' \
      -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g'
    RES_ARGS+=(-S "$d/res")
  fi
  [ -s "$d/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for aar in "$T"/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  d=$X/test-$(basename "$aar" .aar); mkdir -p "$d"; unzip -q -o "$aar" -d "$d"; unpack_classes "$d" "$T/test-classes"
done
[ -n "$OWN_EXTRA" ] && PKGS=("$OWN_EXTRA" "${PKGS[@]}")
EXTRA=(); [ ${#PKGS[@]} -gt 0 ] && EXTRA=(--extra-packages "$(IFS=:; echo "${PKGS[*]}")")
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
"$AAPT" package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" "${EXTRA[@]}" -J "$GEN" -F "$OUT/resources.ap_"
