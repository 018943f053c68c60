#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks each AAR that Maven copied to target/aars, puts its
# classes in target/classes, and makes R and target/app.ap_ (for Robolectric) with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
t=target
res=(-S src/main/res)
pkgs=()
mkdir -p $t/classes $t/generated-sources/r
for aar in $t/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d $t/classes
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # aapt v1 reads no <id name="x"/> tags
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/app.ap_
