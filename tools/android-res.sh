#!/usr/bin/env bash
# Android resources and AARs for a Maven build, without Gradle or the Android SDK (aapt2).
#   tools/android-res.sh <R-package> <framework-res.apk> [build-dir]
# Run from the project directory (exec-maven-plugin does so at generate-sources),
# after maven-dependency-plugin:copy-dependencies has put the main AARs in
# target/aar/main and the test-only AARs in target/aar/test.
#  1. explodes each AAR once into target/aar-x/<name>/ (AAR res is used as shipped);
#  2. copies each AAR's classes.jar (+ libs/*.jar) contents into target/classes
#     (test-only AARs: target/test-classes), so javac, surefire and Robolectric see them;
#  3. aapt2 compile: each main AAR's res once (target/aar-x/<name>/res.flat.zip),
#     the app's src/main/res on every relink (target/aapt2/app.flat.zip);
#  4. aapt2 link against Debian's framework-res.apk (API 29) plus a tiny "android"
#     shim (tools/framework-shim) that adds framework attrs newer than API 29 at their
#     real ids; writes R.java for the app and for each AAR package whose classes use
#     its own R, and the resource apk (binary manifest, resources.arsc, compiled res,
#     assets) for Robolectric.
# Pinned numbers: res/values/public.xml (any type; but see attr below) and, optional,
# src/main/stable-ids.txt with lines "type/name = 0x7fTTEEEE" (the manifest package is
# prepended when a line has no "pkg:"). Use stable-ids for attr: a public attr makes
# aapt2 move all other attrs to a separate "^attr-private" type with another type id.
set -euo pipefail
pkg=$1
framework=$2
AAPT2=${AAPT2:-aapt2}
base=$(pwd)
t=${3:-$base/target}
apk=$t/app-res.apk
gen=$t/generated-sources/aapt
work=$t/aapt2
shim_src=$base/tools/framework-shim
stable_src=$base/src/main/stable-ids.txt
manifest=src/main/AndroidManifest.xml

explode() { # $1 = .aar; sets $d to the exploded directory
  d=$t/aar-x/$(basename "$1" .aar)
  if [ -f "$d/.stamp" ] && [ "$d/.stamp" -nt "$1" ]; then return; fi
  rm -rf "$d"
  mkdir -p "$d/classes"
  (cd "$d" && jar xf "$1")
  (cd "$d/classes" && { [ ! -f ../classes.jar ] || jar xf ../classes.jar; }
   for j in ../libs/*.jar; do [ ! -f "$j" ] || jar xf "$j"; done
   rm -f META-INF/MANIFEST.MF)
  touch "$d/.stamp"
}

shopt -s nullglob
mkdir -p "$work"
res_args=() extra=()
for aar in "$t"/aar/main/*.aar; do
  explode "$aar"
  cp -ru "$d/classes/." "$t/classes/"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    if [ ! -f "$d/res.flat.zip" ]; then
      "$AAPT2" compile --dir "$d/res" -o "$d/res.flat.zip.tmp"
      mv "$d/res.flat.zip.tmp" "$d/res.flat.zip"
    fi
    res_args+=(-R "$d/res.flat.zip")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  if [ -n "$p" ] && grep -rqF "${p//./\/}/R\$" "$d/classes"; then extra+=("$p"); fi
done
for aar in "$t"/aar/test/*.aar; do
  explode "$aar"
  mkdir -p "$t/test-classes"
  cp -ru "$d/classes/." "$t/test-classes/"
done

# relink only when an input is newer than the apk
inputs=("$manifest" src/main/res "$t/aar/main" "${BASH_SOURCE[0]}")
assets=() shim=() stable=()
if [ -d src/main/assets ]; then inputs+=(src/main/assets); assets=(-A src/main/assets); fi
if [ -d "$shim_src" ]; then inputs+=("$shim_src"); fi
if [ -f "$stable_src" ]; then inputs+=("$stable_src"); fi
if [ -f "$apk" ] && [ -d "$gen" ] && [ -z "$(find "${inputs[@]}" -newer "$apk" -print -quit)" ]; then
  exit 0
fi
rm -rf "$gen" "$apk" && mkdir -p "$gen"

# "android" shim: framework attrs newer than framework-res.apk, at their real ids
if [ -d "$shim_src" ]; then
  "$AAPT2" compile --dir "$shim_src/res" -o "$work/framework-shim.flat.zip"
  "$AAPT2" link -x -o "$work/framework-shim.apk" --manifest "$shim_src/AndroidManifest.xml" \
    "$work/framework-shim.flat.zip"
  shim=(-I "$work/framework-shim.apk")
fi

# stable ids: normalise to "pkg:type/name = 0x%08x" (aapt2 silently ignores a name without "pkg:")
if [ -f "$stable_src" ]; then
  mpkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)
  sed -E -e 's/#.*//' -e 's/[[:space:]]*=[[:space:]]*/ /' "$stable_src" |
    while read -r n v; do
      [ -n "$n" ] || continue
      case $n in *:*) ;; *) n=$mpkg:$n ;; esac
      printf '%s = 0x%08x\n' "$n" "$v"
    done > "$work/stable-ids.txt"
  stable=(--stable-ids "$work/stable-ids.txt" --output-text-symbols "$work/R.txt")
fi

"$AAPT2" compile --dir src/main/res -o "$work/app.flat.zip"
extra_csv=$(IFS=:; echo "${extra[*]}")

# AAR res first, app res last: with -R (overlay) the last definition wins
"$AAPT2" link -o "$apk" --manifest "$manifest" \
  -I "$framework" "${shim[@]}" \
  --auto-add-overlay "${res_args[@]}" -R "$work/app.flat.zip" \
  "${assets[@]}" \
  --java "$gen" --custom-package "$pkg" \
  ${extra_csv:+--extra-packages "$extra_csv"} \
  "${stable[@]}"

# aapt2 ignores a stable id whose resource does not exist (and --emit-ids echoes it
# anyway); check each pin against the R.txt of what was linked: "int type name 0x..."
if [ -f "$stable_src" ]; then
  sed -E 's#^[^:]*:([^/]*)/([^ ]*) = (0x[0-9a-f]{8})$#int \1 \2 \3#' "$work/stable-ids.txt" > "$work/stable-ids.R.txt"
  missing=$(grep -vxFf "$work/R.txt" "$work/stable-ids.R.txt" || true)
  if [ -n "$missing" ]; then
    rm -f "$apk"
    printf 'error: stable id not applied (resource not defined?):\n%s\n' "$missing" >&2
    exit 1
  fi
fi
