set -e
rm -rf target
npm install
mvn -q dependency:copy-dependencies
C=node_modules/@capacitor/android/capacitor/src/main
D=target/dependency
R=
P=com.getcapacitor.android
for a in $D/*.aar; do
  n=${a%.aar}
  unzip -qo "$a" -d "$n"
  unzip -qo "$n/classes.jar" -d target/classes
  if [ -d "$n/res" ]; then
    aapt2 compile --dir "$n/res" -o "$n.zip"
    R="$R -R $n.zip"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$n/AndroidManifest.xml")"
  fi
done
aapt2 compile --dir $C/res -o target/cap.zip
aapt2 compile --dir src/main/res -o target/app.zip
aapt2 link -I $D/android-all-*.jar --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  $R -R target/cap.zip -R target/app.zip -A $C/assets -A src/main/assets \
  --java target/src --extra-packages $P -o target/app.apk
cp -r src/main/java/. $C/java/. target/src
mvn test
