# Compiles the app's Kotlin (and reads its Java) with the embeddable compiler, so that the
# kotlinx.android.synthetic plugin (built against it) can run. Run by exec-maven-plugin; $1 = compile class path.
set -e
T=target; mkdir -p $T/classes
java -cp "$T/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 1.8 \
  -nowarn -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:warn -d $T/classes -cp "$T/aar-classes:$1" \
  -Xplugin=$T/kotlinc/android-extensions.jar \
  -P "plugin:org.jetbrains.kotlin.android:package=com.huoshanzb.tv" \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
  $T/src $T/generated-sources/r
