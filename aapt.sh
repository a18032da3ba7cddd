#!/usr/bin/env bash
# Makes R.java for the app and each unpacked AAR, and packs the resources for Robolectric.
set -eu
target=$1; framework=$2
base=$(cd "$(dirname "$0")" && pwd)
args=(); packages=()
for dir in "$target"/aar/*/; do
  [ -d "$dir/res" ] || continue
  args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
  --extra-packages "$extra" -I "$framework" -F "$target/resources.ap_"
