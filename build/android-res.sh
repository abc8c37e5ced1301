#!/usr/bin/env bash
# Android resource step of the Maven build (run by exec-maven-plugin in generate-sources).
#  1. unpacks the AARs listed (as paths in the local Maven repo) by
#     maven-dependency-plugin:build-classpath in target/aar-main.path and
#     target/aar-test.path into target/aar-exploded/{main,test}, fixing what aapt v1
#     cannot read in their res/ (sanitize_res)
#  2. extracts their classes.jar (+ libs/*.jar) into target/classes (main) or
#     target/test-classes (test-only AARs) so javac and surefire see them
#  3. links src/main/res + every AAR's res/ with Debian's aapt (v1) against the
#     API-29 framework-res.apk, writing target/resources.ap_ (read by Robolectric)
#  4. writes R.java (target/generated-sources/r) for the app package and, via
#     --extra-packages, for every library package whose classes use an R class (AARs ship
#     no R class); a package whose R.java is committed under src/main/java is skipped
# Env: BASEDIR TARGET APP_PACKAGE [AAPT] [FRAMEWORK_RES]
set -euo pipefail

: "${BASEDIR:?}" "${TARGET:?}" "${APP_PACKAGE:?}"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
EXPLODED=$TARGET/aar-exploded
GEN=$TARGET/generated-sources/r
APK=$TARGET/resources.ap_

command -v "$AAPT" >/dev/null || { echo "android-res.sh: '$AAPT' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

# ---- 1+2: unpack AARs, extract classes ------------------------------------------
# aapt v1 rejects what aapt2 tolerates; fix the exploded copies:
#  - <attr name="android:foo" format="..."/> inside declare-styleable
#    ("Attribute "android:foo" has already been defined"): drop the format
#  - <id name="foo"/> ("Found tag id where item is expected"): write <item type="id" .../>
sanitize_res() {
  find "$1" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r perl -0pi -e '
    s{<attr\b([^>]*)>}{ my $a = $1; $a =~ s/\s+format="[^"]*"// if $a =~ /name="android:/; "<attr$a>" }ge;
    s{<id\s+name="([^"]+)"\s*(?:/>|>\s*</id>)}{<item type="id" name="$1"/>}g'
}
MAIN_AARS=()   # exploded dirs of the compile/runtime AARs, in dependency-list order
unpack() { # $1: main|test   $2: where the classes go
  local list=$TARGET/aar-$1.path aar name dir jar
  [ -f "$list" ] || { echo "android-res.sh: $list missing (maven-dependency-plugin build-classpath)" >&2; exit 1; }
  mkdir -p "$2"
  local IFS=:
  for aar in $(cat "$list"); do
    [ -n "$aar" ] || continue
    # the test list (includeScope=test) repeats the main AARs: only take test-only ones
    if [ "$1" = test ] && [[ ":$(cat "$TARGET/aar-main.path"):" == *":$aar:"* ]]; then continue; fi
    name=$(basename "$aar" .aar)
    dir=$EXPLODED/$1/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      [ -d "$dir/res" ] && sanitize_res "$dir/res"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -q -o "$jar" -d "$2"
    done
    if [ "$1" = main ]; then MAIN_AARS+=("$dir"); fi
  done
}
unpack main "$TARGET/classes"
unpack test "$TARGET/test-classes"

# ---- 3+4: aapt ----------------------------------------------------------------
res_args=(-S "$APP_RES")
asset_args=()
[ -d "$APP_ASSETS" ] && asset_args+=(-A "$APP_ASSETS")
for dir in "${MAIN_AARS[@]}"; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
done
# R classes to generate: every package <pkg> whose R$<type> the AAR classes reference
# (class files name them as "<pkg/with/slashes>/R$styleable" etc.), except android.R,
# the app's own package and packages whose R.java is committed under src/main/java.
pkgs=()
for pkg in $(for dir in "${MAIN_AARS[@]}"; do
               for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                 [ -f "$jar" ] && unzip -p "$jar" | grep -a -oE '[a-z][a-zA-Z0-9_/]*/R\$[a-z]+' || true
               done
             done | sed 's|/R\$.*||; s|/|.|g' | sort -u); do
  [ "$pkg" = android ] && continue
  [ "$pkg" = "$APP_PACKAGE" ] && continue
  if [ -f "$BASEDIR/src/main/java/${pkg//.//}/R.java" ]; then
    echo "android-res.sh: $pkg: using the committed src/main/java/${pkg//.//}/R.java"
    continue
  fi
  pkgs+=("$pkg")
done
# aapt v1 fails on a forward reference "@id/foo" to an id that is only created later by
# "@+id/foo" (aapt2 allows it; material 1.4 layouts do it): pre-declare every id that any
# non-values XML references in a generated values file, linked as one more overlay.
IDS=$TARGET/generated-res/ids
rm -rf "$IDS"; mkdir -p "$IDS/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  for r in "${res_args[@]}"; do [ "$r" = -S ] || echo "$r"; done |
    xargs -I{} find {} -name '*.xml' -not -path '*/values*' -type f -print0 |
    xargs -0 -r grep -ohE '"@\+?id/[A-Za-z0-9_.]+"' | sed -E 's/"@\+?id\/(.*)"/\1/' | sort -u |
    sed 's/.*/    <item type="id" name="&"\/>/'
  echo '</resources>'
} > "$IDS/values/ids.xml"
res_args+=(-S "$IDS")

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$GEN"; mkdir -p "$GEN"
echo "aapt: ${#res_args[@]} res args, extra packages: $extra"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  ${asset_args[@]+"${asset_args[@]}"} \
  -J "$GEN" \
  ${extra:+--extra-packages "$extra"} \
  -F "$APK"
