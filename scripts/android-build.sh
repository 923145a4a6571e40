#!/usr/bin/env bash
# The Android half of the Maven build (run by maven-antrun-plugin from the project's root).
#   android-build.sh classes
#       unzips each AAR that maven-dependency-plugin copied to target/aar and puts its classes in target/classes
#   android-build.sh app NAME DIR FAMILY R_PACKAGES FRAMEWORK_APK
#       runs aapt for one app: DIR/AndroidManifest.xml, DIR/res and DIR/assets, with the resources of the AARs of
#       FAMILY (androidx or support); writes the R classes of R_PACKAGES (':'-separated, the first is the app's) and
#       of each AAR to target/generated-sources/r-NAME, the resource package to target/NAME-res.apk and Robolectric's
#       target/test-config/NAME/com/android/tools/test_config.properties
set -euo pipefail
T=$PWD/target
X=$T/aar-x

case "$1" in
classes)
  mkdir -p "$X" "$T/classes"
  for aar in "$T"/aar/*.aar; do
    [ -f "$aar" ] || continue
    d=$X/$(basename "$aar" .aar)
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
      for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*' 'module-info.class'; fi
      done
    fi
  done
  ;;
app)
  name=$2 dir=$3 family=$4 packages=$5 framework=$6
  out=$T/generated-sources/r-$name
  rm -rf "$out"; mkdir -p "$out" "$T/test-config/$name/com/android/tools"
  res_args=() extra=()
  IFS=: read -r -a own <<< "$packages"
  app_package=${own[0]}
  extra+=("${own[@]:1}")
  for d in "$X"/*/; do
    base=$(basename "$d")
    case "$base" in
      # Fresco is the older app's image library (no TV file uses it): its drawee attributes go with the older app's
      # resources, or a layout's SimpleDraweeView reads the TV app's attribute ids
      # UltraViewPager (the older home's news pager) is built on android.support
      com.android.support.*|android.arch.*|com.facebook.fresco.*|com.facebook.soloader.*|com.alibaba.android.*) fam=support ;;
      *) fam=androidx ;;
    esac
    [ "$fam" = "$family" ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    # support's versionedparcelable names the package androidx.versionedparcelable: its R comes from the TV run
    if [ "$fam" = support ] && [[ "$pkg" == androidx.* ]]; then pkg=; fi
    if [ -n "$pkg" ]; then extra+=("$pkg"); fi
  done
  assets=$PWD/$dir/assets
  [ -d "$assets" ] || { assets=$T/assets-$name; mkdir -p "$assets"; }
  extra_list=$(IFS=:; echo "${extra[*]}")
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$dir/AndroidManifest.xml" -S "$dir/res" "${res_args[@]}" -A "$assets" \
    -I "$framework" -J "$out" ${extra_list:+--extra-packages "$extra_list"} \
    -F "$T/$name-res.apk"
  cat > "$T/test-config/$name/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/$dir/AndroidManifest.xml
android_resource_apk=$T/$name-res.apk
android_merged_assets=$assets
android_custom_package=$app_package
EOF
  ;;
*)
  echo "usage: $0 classes | app NAME DIR FAMILY R_PACKAGES FRAMEWORK_APK" >&2; exit 2 ;;
esac
