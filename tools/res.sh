# Unpacks the AARs Maven copied, puts their classes on the class path, links all resources with Debian's aapt.
set -e
T=target; rm -rf $T/aarx $T/generated-sources/r; mkdir -p $T/aarx $T/generated-sources/r $T/classes
S=""; P="hk.obnelor.elibraryplusreader"
for a in $T/aar/*.aar; do n=$(basename $a .aar); mkdir -p $T/aarx/$n; (cd $T/aarx/$n && unzip -qo ../../aar/$n.aar)
  [ -f $T/aarx/$n/classes.jar ] && (cd $T/classes && unzip -qo ../aarx/$n/classes.jar -x 'META-INF/*' && { unzip -qo ../aarx/$n/classes.jar 'META-INF/*.kotlin_module' 2>/dev/null || true; })
  # support-compat only serves material-calendarview's old ViewPager classes; its resources repeat androidx core's
  if [ -d $T/aarx/$n/res ] && [ -n "$(ls $T/aarx/$n/res)" ] && [ "${n#support-compat}" = "$n" ]; then S="$S -S $T/aarx/$n/res"; pk=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aarx/$n/AndroidManifest.xml | head -1); P="$P:$pk"; fi
done
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
python3 tools/prep.py $T/aarx/*/res
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S --extra-packages $P $A -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.apk
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ralravik.eclassstudent
P
