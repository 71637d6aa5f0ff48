#!/bin/bash
# Run from the project root by exec-maven-plugin (phase generate-sources), after maven-dependency-plugin
# copied every AAR dependency into target/aars. Needs Debian's aapt + android-framework-res, and unzip.
set -euo pipefail
T=$PWD/target
rm -rf "$T/aar" "$T/gen" && mkdir -p "$T/aar" "$T/gen" "$T/classes"
res=(-S src/main/res) pkgs=()
for a in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  # Maven puts no AAR on the class path: unpack its classes.jar (and libs/*.jar) into target/classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  # Debian's aapt (v1) rejects aapt2's <id name=".."/>: rewrite as <item type="id" name=".."/>
  [ -d "$d/res" ] && res+=(-S "$d/res") && find "$d/res" -path '*/values*' -name '*.xml' \
    -exec sed -i 's#<id name=#<item type="id" name=#g; s#</id>#</item>#g' {} +
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -J "$T/gen" -F "$T/resources.ap_"
javac -nowarn -d "$T/classes" $(find "$T/gen" -name R.java)
