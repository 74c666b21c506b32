#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) in the project folder. $1: the app's R package.
#  1. unpacks every AAR listed in target/aars.txt (dependency:build-classpath, includeTypes=aar) into target/aar/;
#  2. unzips their classes.jar and libs/*.jar into target/classes, where javac, kotlinc (K2) and surefire see them;
#  3. patches three things in their res/ that Debian's aapt (v1) rejects and aapt2 accepts;
#  4. merges the AARs' manifest entries into target/AndroidManifest.xml (tools/MergeManifest.java);
#  5. runs aapt: R.java for the app and every library package, and the binary resource apk Robolectric loads;
#  6. writes com/android/tools/test_config.properties, which tells Robolectric where they are;
#  7. writes BuildConfig.
set -euo pipefail
PKG=$1; T=$PWD/target; A=$T/aar
rm -rf "$A" "$T/generated-sources/r"; mkdir -p "$A" "$T/classes" "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r/${PKG//.//}"
cat > "$T/generated-sources/r/${PKG//.//}/BuildConfig.java" <<JAVA
package $PKG;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "$PKG";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
JAVA
for f in $(tr ':' ' ' < "$T/aars.txt"); do
  d=$A/$(basename "$f" .aar)
  unzip -q -o "$f" -d "$d" -x 'jni/*' 'lint.jar'
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/MANIFEST.MF'; done
done
S=(); P=()
for d in "$A"/*/; do
  [ -d "$d/res" ] || continue
  # aapt v1: no <id name=../> (write <item type="id">), no format= on android: attrs in a styleable, no forward @id/ refs
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
    -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  S+=(-S "$d/res")
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# What google-services and the Crashlytics Gradle plugin would generate, with dummy values; the app's own res win.
mkdir -p "$T/firebase-res/values"
cat > "$T/firebase-res/values/values.xml" <<'XML'
<resources>
  <string name="google_app_id" translatable="false">1:1234567890:android:0123456789abcdef</string>
  <string name="google_api_key" translatable="false">AIzaSyDUMMYDUMMYDUMMYDUMMYDUMMYDUMMYDUM</string>
  <string name="gcm_defaultSenderId" translatable="false">1234567890</string>
  <string name="project_id" translatable="false">test-project</string>
  <string name="com.google.firebase.crashlytics.mapping_file_id" translatable="false">00000000000000000000000000000000</string>
</resources>
XML
java "$(dirname "$0")/MergeManifest.java" src/main/AndroidManifest.xml "$T/AndroidManifest.xml" "$PKG" "$A"/*/AndroidManifest.xml
ASSETS=$PWD/src/main/assets; AOPT=(); [ -d "$ASSETS" ] && AOPT=(-A "$ASSETS")
aapt package -f -m --auto-add-overlay -M "$T/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${S[@]}" -S "$T/firebase-res" "${AOPT[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${P[*]}")" -F "$T/resources.ap_"
mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$T/AndroidManifest.xml
android_merged_assets=$ASSETS
android_custom_package=$PKG
PROPS
