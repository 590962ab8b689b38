#!/usr/bin/env bash
# Makes AndroidX AARs usable by a plain Maven build (run by exec-maven-plugin in generate-sources):
#  1. unpacks classes.jar (+ libs/*.jar) of every AAR listed by maven-dependency-plugin:build-classpath
#     into target/classes (compile/runtime AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor)
#  2. compiles src/main/res + every AAR's res/ with Debian's aapt (v1) against API 29's framework-res.apk
#     (or against $ANDROID_FRAMEWORK_RES, e.g. the android-all-14 jar, which newer AndroidX needs)
#     into target/resources.ap_, and writes R.java (final ids) for the app and for every AAR package
#     (the old support library AARs listed in target/aar-classes.txt: classes only)
#  3. writes target/generated-test-resources/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE=$1
T=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

X=$T/aar
rm -rf "$X" "$T/generated-sources/r" "$T/generated-res" "$T/generated-test-resources"
mkdir -p "$X" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/generated-res/values" \
         "$T/generated-test-resources/com/android/tools"

# build-classpath writes one line of ':'-separated paths, in Maven's resolution order
# (no trailing newline there: tr + awk 'NF' gives one path per line, each newline-terminated)
tr ':' '\n' < "$T/aar-main.txt" | awk 'NF' > "$X/main.lst"
tr ':' '\n' < "$T/aar-all.txt" | awk 'NF' | grep -vxF -f "$X/main.lst" > "$X/test.lst" || true
# the old support library (for Glide 3): classes only, no res and no R
tr ':' '\n' < "$T/aar-classes.txt" | awk 'NF' > "$X/classes.lst"

RES_DIRS=()
PKGS=()
n=0
unpack() { # $1 = aar file, $2 = where its classes go, $3 = 1 if its res/ and R are needed
  n=$((n + 1))
  local d
  d=$X/$(printf '%02d' $n)-$(basename "$1" .aar)
  mkdir -p "$d"
  unzip -qo "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  rm -f "$2/META-INF/MANIFEST.MF"
  [ "$3" = 1 ] || return 0
  if [ -d "$d/res" ]; then
    # aapt v1 rejects <id name="x"/>, a format= on android: attributes and <dimen>30%</dimen>: rewrite them
    find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e \
      's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
       s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="$1"#g;
       s#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="$1" type="dimen" format="fraction">$2</item>#g'
    RES_DIRS+=("$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')")
  fi
}
while read -r aar; do unpack "$aar" "$T/classes" 1; done < "$X/main.lst"
while read -r aar; do unpack "$aar" "$T/test-classes" 0; done < "$X/test.lst"
while read -r aar; do unpack "$aar" "$T/classes" 0; done < "$X/classes.lst"

# aapt v1 fails on @id/x used before (or in another file than) its @+id/x: declare every @+id up front
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$BASE/src/main/res" "${RES_DIRS[@]}" | sed 's#@+id/##' | sort -u \
    | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$T/generated-res/values/ids.xml"

# aapt2's <macro> (material >= 1.9) is unknown to aapt v1: inline them (in the AAR copies only)
if grep -rqs '<macro ' "${RES_DIRS[@]}" /dev/null; then
  perl "$BASE/src/build/expand-macros.pl" "${RES_DIRS[@]}"
fi

S_ARGS=()
for r in "${RES_DIRS[@]}"; do S_ARGS+=(-S "$r"); done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
A_ARGS=()
[ -d "$BASE/src/main/assets" ] && A_ARGS=(-A "$BASE/src/main/assets")

# first -S wins: app res, then generated ids, then the AARs in Maven's resolution order
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" -S "$T/generated-res" "${S_ARGS[@]}" \
  "${A_ARGS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"

cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
PROPS
echo "android-res: ${#RES_DIRS[@]} AAR res dirs, R for ${EXTRA//:/ }"
