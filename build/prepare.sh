#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs, links the sources that compile
# (src/main/java and stubs/sdk, less build/excluded.txt) into target/included-src, and runs Debian's aapt
# to make com.elderio.ui.R and the resource APK that Robolectric reads, then compiles the Kotlin.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
REPO=${1:-$HOME/.m2/repository}

# 1. AARs: classes.jar (and libs/*.jar) unpacked into target/classes, on every class path; res/ kept for aapt
rm -rf $T/aar/jars $T/aar/res
mkdir -p $T/aar/jars $T/aar/res $T/classes
packages=()
for aar in $T/aar/files/*.aar; do
  name=$(basename "$aar" .aar)
  d=$T/aar/unpacked/$name
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && cp "$d/classes.jar" "$T/aar/jars/$name.jar"
  if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do [ -f "$j" ] && cp "$j" "$T/aar/jars/$name-$(basename "$j")"; done; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$T/aar/res/$name"
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
(cd $T/classes && for j in ../aar/jars/*.jar; do unzip -q -o "$j" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; done)

# 2. the sources that compile
rm -rf $T/included-src
mkdir -p $T/included-src
declare -A excluded=()
while IFS= read -r line; do
  line=${line%%#*}; line=$(echo "$line" | xargs)
  [ -n "$line" ] && excluded["$line"]=1
done < build/excluded.txt
for root in src/main/java stubs/sdk; do
  [ -d "$root" ] || continue
  while IFS= read -r f; do
    [ -n "${excluded[$f]:-}" ] && continue
    rel=${f#"$root"/}
    mkdir -p "$T/included-src/$(dirname "$rel")"
    ln -s "$PWD/$f" "$T/included-src/$rel"
  done < <(find "$root" -type f \( -name '*.java' -o -name '*.kt' \) | sort)
done

# 3. Kotlin (compiled at the end, with the Java in view): the arguments: the compile class path, with android-all less the .kotlin_module files that kotlinc 1.7
#    can't read (android-all 15 was built with a newer Kotlin), and the sources
mkdir -p $T/kotlin
ALL=$(tr ':' '\n' < $T/compile-classpath.txt | grep '/android-all-' | head -1)
if [ ! -f $T/kotlin/android-all.jar ]; then
  python3 - "$ALL" $T/kotlin/android-all.jar <<'PY'
import sys, zipfile
with zipfile.ZipFile(sys.argv[1]) as src, zipfile.ZipFile(sys.argv[2], 'w', zipfile.ZIP_DEFLATED) as dst:
    for item in src.infolist():
        if not item.filename.endswith('.kotlin_module'):
            dst.writestr(item, src.read(item.filename))
PY
fi
{
  echo "-d"; echo "$PWD/$T/kotlin/classes"
  echo "-classpath"; echo "$(tr ':' '\n' < $T/compile-classpath.txt | grep -v '\.aar$' | sed "s#$ALL#$PWD/$T/kotlin/android-all.jar#" | paste -sd: -):$PWD/$T/classes"
  echo "-no-stdlib"; echo "-no-reflect"; echo "-jvm-target"; echo "17"; echo "-nowarn"
  echo "-Xnullability-annotations=@android.annotation:warn"
  echo "-Xplugin=$REPO/org/jetbrains/kotlin/kotlin-android-extensions/1.7.21/kotlin-android-extensions-1.7.21.jar"
  echo "-P"; echo "plugin:org.jetbrains.kotlin.android:package=com.elderio.ui"
  echo "-P"; echo "\"plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res/layout\""
  echo "$PWD/$T/included-src"; echo "$PWD/$T/generated-sources/r"
} > $T/kotlin/args.txt

# 4. resources: R.java for the app and the libraries' R packages, and the resource APK
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
res_args=(-S src/main/res)
[ -d src/main/assets ] && res_args+=(-A src/main/assets)
for r in $T/aar/res/*; do res_args+=(-S "$r"); done
extra=$(printf '%s\n' "${packages[@]}" android.support.v4 | sort -u | paste -sd: -)
aapt package -f --auto-add-overlay --no-version-vectors -m \
  -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.elderio.ui
PROPS

# 5. Kotlin, with the embeddable compiler (the kotlin-android-extensions plugin for kotlinx.android.synthetic is built
#    for it), into its own folder (kotlinc can't read the support library from the folder it writes to), then copied
#    to target/classes where javac sees them
if find $T/included-src -name '*.kt' | grep -q .; then
  K=$REPO/org/jetbrains/kotlin
  java -cp "$K/kotlin-compiler-embeddable/1.7.21/kotlin-compiler-embeddable-1.7.21.jar:$K/kotlin-stdlib/1.7.21/kotlin-stdlib-1.7.21.jar:$K/kotlin-script-runtime/1.7.21/kotlin-script-runtime-1.7.21.jar:$K/kotlin-reflect/1.7.21/kotlin-reflect-1.7.21.jar:$K/kotlin-daemon-embeddable/1.7.21/kotlin-daemon-embeddable-1.7.21.jar:$REPO/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$REPO/org/jetbrains/annotations/13.0/annotations-13.0.jar" \
    org.jetbrains.kotlin.cli.jvm.K2JVMCompiler @$T/kotlin/args.txt
  cp -r $T/kotlin/classes/. $T/classes/
fi
