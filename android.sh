# Packages the app's resources with the AAR libraries' through Debian's aapt and puts the AARs' classes
# on the class path (Maven puts no AAR there). Run by exec-maven-plugin in generate-sources.
set -e
T=target; rm -rf $T/aar $T/aar-classes; mkdir -p $T/aar $T/aar-classes $T/generated-sources/r $T/classes
res=(); pk=(com.lormedex.feizao com.lormedex.social com.gj.basemodule)
for a in $T/aars/*.aar; do n=$(basename $a .aar); d=$T/aar/$n; mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/aar-classes -x 'META-INF/*'
  # Kotlin finds a library's top-level functions (extensions) through its META-INF/*.kotlin_module.
  [ -f $d/classes.jar ] && { unzip -qo $d/classes.jar 'META-INF/*.kotlin_module' -d $T/aar-classes 2>/dev/null || true; }
  [ -d $d/res ] && res+=(-S $d/res)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); [ -n "$p" ] && [ -f $d/R.txt ] && [ -s $d/R.txt ] && pk+=($p)
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
cp -r $T/aar-classes/. $T/classes/
