#!/bin/sh
# Builds the resource table (target/app.apk) and the R classes of the app and of every AAR with
# resources, as the Android build would: the AARs' resources are overlays, and each package gets its
# R. aapt2 is used because public.xml gives type 0x01 to anim, which aapt 1 keeps for attr. Debian's
# aapt2 knows an older Android: the few newer framework attributes the AARs declare (android:lStar)
# are left out of their copies, and it does not know <queries>, which only warns.
set -eu
target=$(cd "$1" && pwd)
rm -rf "$target/aar-res" "$target/flat" "$target/generated-sources/r"
mkdir -p "$target/aar-res" "$target/flat" "$target/generated-sources/r"
overlays=""
packages=""
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-res/$name"
  mkdir -p "$dir"
  (cd "$dir" && unzip -q -o "$aar" 'res/*' AndroidManifest.xml 2>/dev/null || true)
  [ -d "$dir/res" ] || continue
  find "$dir/res" -name '*.xml' -exec sed -i -e '/<attr name="android:lStar"\/>/d' -e 's/ android:lStar="[^"]*"//g' {} +
  aapt2 compile --dir "$dir/res" -o "$target/flat/$name.zip"
  overlays="$overlays -R $target/flat/$name.zip"
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  packages="$packages${packages:+:}$package"
done
aapt2 compile --dir src/main/res -o "$target/flat/app.zip"
aapt2 link --warn-manifest-validation --auto-add-overlay ${packages:+--extra-packages $packages} \
  --manifest src/main/AndroidManifest.xml -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -o "$target/app.apk" --java "$target/generated-sources/r" "$target/flat/app.zip" $overlays > "$target/aapt.log" 2>&1
