#!/usr/bin/env bash
# Resource step of the build: the classes of every unpacked AAR go to target/classes; Debian's aapt links the app's res with the res of every unpacked AAR,
# writes R for the app, its base package and each library package, and the resource package that
# Robolectric loads (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/aapt
gen=target/generated-sources/r
rm -rf "$out" "$gen"
mkdir -p "$out/res" "$gen" target/classes/com/android/tools
framework=/usr/share/android-framework-res/framework-res.apk
resargs=()
packages=de.alratia.osmlocator.base
for file in target/aar/*.aar; do
  name=$(basename "$file" .aar)
  aar=target/aar/$name
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
  # The AAR's classes join the build's output folder, which every classpath holds.
  [ -f "$aar/classes.jar" ] && unzip -qn "$aar/classes.jar" -d target/classes
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
  # This aapt rejects <id name="x"/>: write it as an item.
  cp -r "$aar/res" "$out/res/$name"
  { grep -rl '<id name=' "$out/res/$name" || true; } | xargs -r sed -i 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g'
  resargs+=(-S "$out/res/$name")
done
# From core 1.7.0 only the class car app 1.7.0 needs (see the pom).
unzip -qo target/aar-classes/androidx.core.core-1.7.0.aar classes.jar -d target/aar-classes/core-1.7.0
unzip -qn target/aar-classes/core-1.7.0/classes.jar 'androidx/core/location/LocationListenerCompat.class' -d target/classes
# -Dvariant=NAME builds that variant as its own application: the manifest's package is the variant's,
# R stays in de.alratia.osmlocator where the code imports it. The paid ".full" package is no choice.
manifest=src/main/AndroidManifest.xml
case "${1:-}" in
  "") variant=de.alratia.osmlocator ;;
  cash) variant=de.alratia.cashgrouplocator ;;
  knowledge) variant=de.alratia.knowledgelocator ;;
  fuel) variant=de.alratia.fuellocator ;;
  aroundme) variant=de.alratia.aroundme ;;
  water) variant=de.alratia.waterlocator ;;
  *) echo "unknown variant '$1': cash, knowledge, fuel, aroundme or water" >&2; exit 1 ;;
esac
if [ "$variant" != de.alratia.osmlocator ]; then
  manifest=$out/AndroidManifest.xml
  sed "s/package=\"de\.alratia\.osmlocator\"/package=\"$variant\"/" src/main/AndroidManifest.xml > "$manifest"
fi
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" --custom-package de.alratia.osmlocator -S src/main/res "${resargs[@]}" "${assets[@]}" \
  -I "$framework" --extra-packages "$packages" -J "$gen" -F "$out/resources.ap_"
base=$(pwd)
cat > target/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/$manifest
android_merged_assets=$base/src/main/assets
android_resource_apk=$base/$out/resources.ap_
android_custom_package=de.alratia.osmlocator
PROPS
