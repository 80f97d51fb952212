#!/usr/bin/env bash
# Maven runs this in generate-sources, after maven-dependency-plugin copied every AAR to target/aars/:
#  - each AAR's classes.jar (and libs/*.jar) is unzipped into target/classes, which javac, kotlinc and
#    surefire all have on their class path
#  - the app's res and every AAR's res are linked by aapt v1 against Debian's API-29 framework-res.apk into
#    target/resources.ap_, with R.java for the manifest package, every AAR package that has res, and $3
#  - target/test-classes/com/android/tools/test_config.properties tells Robolectric where both are
# usage: android-res.sh <basedir> <target dir> <extra R packages, colon separated>
set -euo pipefail
base=$1 out=$2 extra=${3:-}
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$fw" ]; then
  echo "android-res.sh: run 'apt-get install -y aapt android-framework-res unzip' first" >&2
  exit 1
fi
manifest=$base/src/main/AndroidManifest.xml
gen=$out/generated-sources/r
rm -rf "$gen" "$out/aar" && mkdir -p "$gen" "$out/aar" "$out/classes" "$out/test-classes/com/android/tools"

res=(-S "$base/src/main/res")   # the leftmost -S wins, so the app's res override the libraries'
pkgs=${extra//:/ }
for aar in "$out"/aars/*.aar; do
  d=$out/aar/$(basename "$aar" .aar)/
  unzip -qo "$aar" -d "$d"
  # what aapt2 wrote and aapt v1 rejects: <id name=..> ("Found tag id where item is expected"), a format on
  # an android: attr in a styleable ("already been defined"), android:lStar (API 31: "unable to find attribute")
  find "$d" -path '*/res/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g; s#</id>#</item>#g' \
    -e 's/<attr format="[^"]*" name="\(android:[^"]*\)"/<attr name="\1"/g; /<attr name="android:lStar"\/>/d' {} +
  # ... and @id/x used above the @+id/x that defines it ("No resource found that matches the given name")
  find "$d" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out/classes"
  done
  if [ -n "$(ls -A "${d}res" 2>/dev/null)" ]; then
    # the old support library's res repeat androidx's under the same names: its classes get an R from the
    # merged res of the androidx libraries instead
    case $(basename "$aar") in com.android.support.*) ;; *) res+=(-S "${d}res") ;; esac
    pkgs+=" $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)"
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$manifest" "${res[@]}" "${assets[@]}" -I "$fw" \
  -J "$gen" -F "$out/resources.ap_" \
  --extra-packages "$(printf '%s\n' $pkgs | sort -u | paste -sd:)"

# androidx.core >= 1.7 reads R.styleable.ColorStateListItem_android_lStar: point it at core's own app:lStar
find "$gen" -name R.java -exec sed -i \
  's/^\(\s*public static final int \)ColorStateListItem_lStar = \([0-9]*\);/&\n\1ColorStateListItem_android_lStar = \2;/' {} +
rm -rf "$out/aars"   # copy-dependencies refills it on the next build, so no stale versions pile up

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
EOF
