#!/bin/sh
# Builds the resource table (target/app.apk) and the R classes of the app and of every AAR with
# resources, as the Android build would: the AARs' res folders are overlays, each package gets its R.
# Debian's aapt knows an older Android: the few newer framework attributes that the AARs declare
# (android:lStar) are left out of the copies, and the short <id name=".."/> form is written out.
set -eu
target=$(cd "$1" && pwd)
rm -rf "$target/aar-res" "$target/generated-sources/r"
mkdir -p "$target/aar-res" "$target/generated-sources/r"
overlays=""
packages=""
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-res/$name"
  mkdir -p "$dir"
  (cd "$dir" && unzip -q -o "$aar" 'res/*' AndroidManifest.xml 2>/dev/null || true)
  [ -d "$dir/res" ] || continue
  find "$dir/res" -name '*.xml' -exec sed -i -e '/<attr name="android:lStar"\/>/d' -e 's/ android:lStar="[^"]*"//g' \
    -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
  overlays="$overlays -S $dir/res"
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  packages="$packages${packages:+:}$package"
done
aapt package -f -m --auto-add-overlay ${packages:+--extra-packages $packages} \
  -M src/main/AndroidManifest.xml -S src/main/res $overlays -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/app.apk" -J "$target/generated-sources/r" > "$target/aapt.log"
