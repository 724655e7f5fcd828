#!/usr/bin/env bash
# Run by Maven before compiling (pom.xml). Maven cannot resolve the androidx POMs, so this fetches
# one pinned list of them without their dependencies, unpacks their classes into target/classes,
# and links the app's and the libraries' resources with Debian's aapt into R and target/app.ap_.
set -euo pipefail
T=target/android
if [ ! -f $T/done ]; then
  mkdir -p $T
  {
    echo '<project><modelVersion>4.0.0</modelVersion><groupId>l</groupId><artifactId>l</artifactId><version>1</version><dependencies>'
    while read -r g v t as; do for a in $as; do
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type>"
      echo '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'
    done; done <<'LIST'
androidx.activity 1.12.0 aar activity activity-compose activity-ktx
androidx.annotation 1.4.1 aar annotation-experimental
androidx.annotation 1.9.1 jar annotation-jvm
androidx.appcompat 1.7.1 aar appcompat appcompat-resources
androidx.arch.core 2.2.0 jar core-common
androidx.arch.core 2.2.0 aar core-runtime
androidx.autofill 1.0.0 aar autofill
androidx.collection 1.5.0 jar collection-jvm
androidx.compose.animation 1.11.2 aar animation-android animation-core-android
androidx.compose.foundation 1.11.2 aar foundation-android foundation-layout-android
androidx.compose.runtime 1.11.2 aar runtime-android runtime-annotation-android runtime-retain-android runtime-saveable-android
androidx.compose.ui 1.11.2 aar ui-android ui-geometry-android ui-graphics-android ui-text-android ui-unit-android ui-util-android
androidx.core 1.16.0 aar core core-ktx
androidx.core 1.0.0 aar core-viewtree
androidx.cursoradapter 1.0.0 aar cursoradapter
androidx.customview 1.0.0 aar customview customview-poolingcontainer
androidx.drawerlayout 1.0.0 aar drawerlayout
androidx.emoji2 1.4.0 aar emoji2 emoji2-views-helper
androidx.fragment 1.5.4 aar fragment
androidx.graphics 1.0.1 aar graphics-path
androidx.interpolator 1.0.0 aar interpolator
androidx.lifecycle 2.10.0 jar lifecycle-common-jvm
androidx.lifecycle 2.10.0 aar lifecycle-livedata lifecycle-livedata-core lifecycle-process lifecycle-runtime-android lifecycle-runtime-compose-android lifecycle-runtime-ktx-android lifecycle-viewmodel-android lifecycle-viewmodel-savedstate-android
androidx.loader 1.0.0 aar loader
androidx.navigation3 1.1.4 aar navigation3-runtime-android navigation3-ui-android
androidx.navigationevent 1.1.2 aar navigationevent-android navigationevent-compose-android
androidx.profileinstaller 1.4.0 aar profileinstaller
androidx.resourceinspection 1.0.1 jar resourceinspection-annotation
androidx.savedstate 1.4.0 aar savedstate-android savedstate-compose-android
androidx.startup 1.1.1 aar startup-runtime
androidx.tracing 1.2.0 aar tracing
androidx.transition 1.6.0 aar transition
androidx.vectordrawable 1.1.0 aar vectordrawable vectordrawable-animated
androidx.versionedparcelable 1.1.1 aar versionedparcelable
androidx.viewpager 1.0.0 aar viewpager
androidx.window 1.5.0 aar window window-core-android
org.jetbrains.kotlinx 1.9.0 jar kotlinx-coroutines-android kotlinx-coroutines-core-jvm
androidx.test 1.7.2 aar monitor
LIST
    echo '</dependencies></project>'
  } > $T/pom.xml
  mvn -q -B -Dstyle.color=never -f $T/pom.xml dependency:copy-dependencies -DoutputDirectory="$PWD/$T/lib"
  for f in $T/lib/*; do
    if [[ $f == *.aar ]]; then
      d=${f%.aar}; unzip -qo "$f" -d "$d"; unzip -qo "$d/classes.jar" -d target/classes
    else unzip -qo "$f" -d target/classes; fi
  done
  # aapt v1 reads no <id name=.../> values, and Android 10's framework (-I below) has no android:lStar.
  find $T/lib -path '*/res/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/"android:lStar"/d' {} +
  touch $T/done
fi
# R and target/app.ap_ are made again only when the resources, the manifest or this script change.
R=target/classes/es/dratero/gestigest/calidad/R.class
[ ! -f $R ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml "$0" -newer $R)" ] || exit 0
res=(-S src/main/res) pk=
for d in $T/lib/*/; do
  [ ! -d $d/res ] || res+=(-S $d/res)
  pk+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
rm -rf target/gen && mkdir -p target/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -J target/gen -F target/app.ap_ \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pk#:}"
# androidx.core reads the index of android:lStar; without it the index of its own lStar serves.
find target/gen -name R.java -exec sed -i 's/^\( *public static final int ColorStateListItem_\)\(lStar = .*\)/&\n\1android_\2/' {} +
javac -nowarn -encoding UTF-8 -d target/classes $(find target/gen -name R.java)
