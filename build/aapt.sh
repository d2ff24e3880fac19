#!/usr/bin/env bash
# Build step (generate-sources): gathers the sources to compile, links the app's resources with the
# unpacked AARs' res/ through Debian's aapt into target/app.ap_, writes the libraries' R classes and
# tells Robolectric where the resources are.
set -euo pipefail
T=$(realpath -m "${1:-target}")
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf $T/src && mkdir -p $T && cp -r src/main/java $T/src
# kapt runs without the committed Dagger output that it writes anew (module factories, assisted
# factory impls); the pom's kapt-dedupe step then puts the committed ones back in place of kapt's.
find $T/src \( -name '*_Impl.java' -o -name '*Module_*Factory.java' \) -delete

# Library resources, rewritten for aapt v1 and API 29 (see ../shared/NOTES.md).
rm -rf $T/libres && mkdir -p $T/libres
libs=() packages=()
for aar in $T/aars/*/; do
  name=$(basename "$aar")
  pkg=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
  cp -r "$aar/res" $T/libres/$name
  find $T/libres/$name -name '*.xml' -exec sed -i -e '/android:lStar/d' {} +
  find $T/libres/$name -path '*/layout*' -name '*.xml' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
  find $T/libres/$name -path '*/values*' -name '*.xml' -exec \
    sed -i -E -e 's/(<attr name="android:[A-Za-z]+")[^/>]*format="[^"]*"/\1/g' \
      -e 's/<attr format="[^"]*" name="(android:[A-Za-z]+)"/<attr name="\1"/g' \
      -e 's/<id name="([^"]+)"\/>/<item type="id" name="\1"\/>/g' {} +
  libs+=(-S $T/libres/$name)
  packages+=("$pkg")
done

rm -rf $T/rgen && mkdir -p $T/public/values $T/rgen
python3 build/public_xml.py src/main/java/com/peldelix/vms/R.java src/main/res $T/public/values/public.xml
app=()
[ -d src/main/res ] && app+=(-S src/main/res)
assets=()
[ -d src/main/assets ] && assets+=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -S $T/public "${app[@]}" "${libs[@]}" "${assets[@]}" \
  --extra-packages "$extra" -m -J $T/rgen -F $T/app.ap_
rm -rf $T/rgen/com/peldelix/vms
cp -r $T/rgen/. $T/src/

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.peldelix.vms
PROPS
