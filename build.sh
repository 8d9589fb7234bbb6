#!/bin/sh
# Builds the app and starts MainActivity under Robolectric, the Android host here, by running its test.
set -e
[ -x /usr/bin/aapt ] && [ -f /usr/share/java/ivy.jar ] || { apt-get update; apt-get install -y aapt ivy; }
npm i --no-save @capacitor/android@4.8.2
L=target/lib C=node_modules/@capacitor/android/capacitor/src/main
java -jar /usr/share/java/ivy.jar -warn -ivy ivy.xml -retrieve "$L/[artifact]-[revision].[ext]"
mkdir -p target/gen target/classes
S="-S $C/res" P=
for a in $L/*.aar; do
  d=target/${a##*/}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d target/classes
  P=$P:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -c10-)
  V=$d/res/values/values.xml; [ -f $V ] && sed -i 's/<id /<item type="id" /' $V && S="$S -S $d/res"
done
aapt package -f -m --non-constant-id --auto-add-overlay -I $L/android-all-*.jar -M src/main/AndroidManifest.xml $S \
  -A src/main/assets -A $C/assets -F target/app.ap_ -J target/gen --custom-package com.getcapacitor.android --extra-packages ${P#:}
javac -nowarn -d target/classes -cp "target/classes:$L/*" $(find src/*/java $C/java target/gen -name '*.java')
java -cp "src/test/resources:target/classes:$L/*" org.junit.runner.JUnitCore com.dalberia.app.MainActivityTest
