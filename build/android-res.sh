#!/usr/bin/env bash
# Android resource step of the Maven build (exec-maven-plugin, phase generate-sources).
# usage: android-res.sh BASEDIR TARGETDIR APP_PACKAGE AAPT2 FRAMEWORK_RES_APK
#  1. every AAR that maven-dependency-plugin copied (with its POM) to TARGETDIR/aar-files is
#     unzipped to TARGETDIR/aar/<name>/; its classes.jar and libs/*.jar are unzipped into
#     TARGETDIR/classes, which javac, kotlinc and surefire all have on their class path (Maven
#     resolves every dependency before the first plugin runs, so a file made during the build
#     cannot be a dependency). kotlinc must then be K2 (Kotlin 2.x): K1 does not see nested
#     classes that lie in its own output directory.
#  2. aapt2 compiles the app's res and every AAR's res, then links them against the framework into
#     TARGETDIR/resources.ap_ (Robolectric's android_resource_apk). All are overlays (-R), AARs in
#     dependency order (build/AarOrder.java) and the app last, so a library wins over its
#     dependencies and the app over all (as with Android's Gradle plugin). R.java goes to
#     TARGETDIR/generated-sources/r for the app package and, with --extra-packages, for the package
#     of every AAR (their code reads its own R class, which holds all the ids, as under Gradle).
#     <public> entries in the app's res/values/public.xml keep their ids.
#  3. build/SyntheticViews.java writes the kotlinx.android.synthetic.main.<layout>[.view]
#     properties to TARGETDIR/generated-sources/synthetic (a Kotlin source root).
set -euo pipefail
base=$1 target=$2 pkg=$3 aapt2=$4 fw=$5
here=$(cd "$(dirname "$0")" && pwd)
aars=$target/aar
gen=$target/generated-sources/r
syn=$target/generated-sources/synthetic
flat=$target/res-flat
classes=$target/classes
mkdir -p "$aars" "$gen" "$flat" "$classes"
rm -rf "${gen:?}"/* "${flat:?}"/* "$syn"

overlays=()
extra=()
for n in $(java "$here/AarOrder.java" "$target/aar-files"); do
  f=$target/aar-files/$n.aar
  d=$aars/$n
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; unzip -qo "$f" -d "$d"; fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$classes"; done
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  case " ${extra[*]-} $pkg " in *" $p "*) ;; *) extra+=("$p");; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    "$aapt2" compile --dir "$d/res" -o "$flat/$n.zip"
    overlays+=(-R "$flat/$n.zip")
  fi
done

if [ -d "$base/src/main/res" ]; then
  "$aapt2" compile --dir "$base/src/main/res" -o "$flat/app.zip"
  overlays+=(-R "$flat/app.zip")
fi
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra_joined=$(IFS=:; echo "${extra[*]}")

"$aapt2" link -o "$target/resources.ap_" -I "$fw" \
  --manifest "$base/src/main/AndroidManifest.xml" \
  --java "$gen" --custom-package "$pkg" \
  ${extra_joined:+--extra-packages "$extra_joined"} \
  --auto-add-overlay "${assets[@]}" "${overlays[@]}"

[ -d "$base/src/main/res" ] && java "$here/SyntheticViews.java" "$base/src/main/res" "$syn" "$pkg"
echo "android-res: $((${#overlays[@]} / 2)) resource sets linked into $target/resources.ap_; R for $pkg + ${#extra[@]} AAR packages"
