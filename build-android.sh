#!/usr/bin/env bash
# Build step, run by pom.xml in phase initialize: unpacks each AAR that Maven copied to target/aar,
# puts its classes into target/classes, and makes every R (the app's, com.garsatec.common.stopwatch
# and each library's) with Debian's aapt from src/main/res and the libraries' res.
set -e
mkdir -p target/classes target/generated-sources/r
res=(-S src/main/res)
pkgs=com.garsatec.common.stopwatch
for aar in target/aar/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/MANIFEST.MF' -d target/classes; fi
  done
  # AndroidX res clash with the support library's attrs; nothing here reads their R.
  case "$(basename "$aar")" in androidx.*) continue ;; esac
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -n "$pkg" ]; then pkgs="$pkgs:$pkg"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$pkgs"
