#!/usr/bin/env bash
# Run by Maven: fetches aar-deps.txt without transitive dependencies (their POMs don't resolve), unpacks
# the classes, packages the resources into target/app.apk and compiles the libraries' R classes.
set -e
t=target/aar
mkdir -p $t/r
[ target/app.apk -nt aar-deps.txt ] || xargs -P 4 -I{} mvn -q -B org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy \
  -Dartifact={} -DoutputDirectory=$t/lib < aar-deps.txt
for f in $t/lib/*.aar; do unzip -qo "$f" -d "${f%.aar}"; done
for j in $t/lib/*.jar $t/lib/*/classes.jar $t/lib/*/libs/*.jar; do unzip -qo "$j" -d target/classes; done
sed -i 's/<id name=/<item type="id" name=/; /android:lStar/d' $t/lib/*/res/values/values.xml
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res $(printf -- ' -S %s' $t/lib/*/res) --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -F target/app.apk -J $t/r \
  --extra-packages $(grep -ho 'package="[^"]*"' $t/lib/*/AndroidManifest.xml | cut -d'"' -f2 | paste -sd:)
javac -nowarn -d target/classes $(find $t/r -name R.java ! -path '*zpingapp*')
