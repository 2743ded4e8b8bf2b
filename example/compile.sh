#!/usr/bin/env bash
# Compiles example/NAME/install.xml into target/NAME-installer.jar with IzPack 4.3.5, after the
# Maven build. The project's classes, with the jars they use, go into the IzPack home as the panel
# and listener jars IzPack looks up by class name (bin/panels/X.jar, bin/customActions/X.jar),
# together with the IzPack panels and listeners they extend.
# The stand-ins of stubs/ that carry a MANIFEST.MF become target/stubs/NAME.jar.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
name=${1:?usage: example/compile.sh NAME}
target=$top/target
home=$target/izpack

# java.util.jar.Pack200 for the compiler's JVM (stubs/pack200), handing on to org.glavo:pack200
if [ ! -f "$target/pack200/java/util/jar/Pack200.class" ]; then
  mkdir -p "$target/pack200"
  (cd "$target/pack200" && unzip -qo "$target/lib/pack200-"*.jar -x module-info.class 'META-INF/*')
  javac -nowarn --patch-module "java.base=$top/stubs/pack200:$target/pack200" -d "$target/pack200" \
    "$top/stubs/pack200/java/util/jar/Pack200.java"
fi

for manifest in "$top"/stubs/*/MANIFEST.MF; do
  [ -f "$manifest" ] || continue
  stub=$(dirname "$manifest"); classes=$target/stubs/$(basename "$stub")
  rm -rf "$classes" && mkdir -p "$classes"
  javac -nowarn --release 8 -cp "$target/classes:$target/lib/*" -d "$classes" $(find "$stub" -name '*.java')
  jar cfm "$target/stubs/$(basename "$stub").jar" "$manifest" -C "$classes" .
done

# classes and resources an example puts into its installer (example/NAME/classpath)
if [ -d "$top/example/$name/classpath" ]; then
  jar cf "$target/$name-classpath.jar" -C "$top/example/$name/classpath" .
fi

ext=$target/extensions
rm -rf "$ext" && mkdir -p "$ext"
for lib in "$target/lib/"{commons-io,commons-lang,nanoxml,log4j}-*.jar \
    "$home/bin/panels/"{HelloPanel,InfoPanel,HTMLLicencePanel,TargetPanel,PacksPanel,UserInputPanel,FinishPanel}.jar \
    "$home/bin/customActions/"Registry{Installer,Uninstaller}Listener.jar; do
  (cd "$ext" && unzip -qo "$lib" -x 'META-INF/*')
done
cp -r "$target/classes/." "$ext"
jar cf "$target/extensions.jar" -C "$ext" .
for class in $(cd "$target/classes" && find . -name '*.class' ! -name '*$*'); do
  simple=$(basename "$class" .class)
  case $simple in
    *Panel) cp "$target/extensions.jar" "$home/bin/panels/$simple.jar" ;;
    *Listener) cp "$target/extensions.jar" "$home/bin/customActions/$simple.jar" ;;
  esac
done

# the project's classes come first, so that its SimpleCompilerListener is loaded, not IzPack's
java --patch-module "java.base=$target/pack200" -cp "$target/classes:$home" com.izforge.izpack.compiler.Compiler \
  "$top/example/$name/install.xml" -b "$top/example/$name" -o "$target/$name-installer.jar" -k standard -h "$home"
