#!/usr/bin/env bash
# Compiles the whole tree (every .kt and .java under src/main/java, with stubs/android), and prints
# the compile errors per folder and in total.
# Usage: tools/errors.sh [folder-prefix]   (the full messages are in target/whole/errors.txt)
# Errors in the classes that tools/left-out.txt lists are compiled but not counted (shown apart).
# tools/errors.sh --table prints README's "Left out of the build" rows from tools/left-out.txt.
set -e
cd "$(dirname "$0")/.."
if [ "$1" = --table ]; then grep -v '^#' tools/left-out.txt | grep . | sed -E 's/ +# +/\t/' | while IFS=$'\t' read g w; do echo "| \`${g// /\` \`}\` | $w |"; done; exit; fi
mkdir -p stubs/android
mvn -B -q -ntp -Dselect=all generate-sources >/dev/null
mvn -B -q -ntp dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
R=~/.m2/repository/org/jetbrains
KC=$R/kotlin/kotlin-compiler/2.1.0/kotlin-compiler-2.1.0.jar:$R/kotlin/kotlin-stdlib/2.1.0/kotlin-stdlib-2.1.0.jar:$R/kotlin/kotlin-script-runtime/2.1.0/kotlin-script-runtime-2.1.0.jar:$R/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar:$R/kotlin/kotlin-daemon-embeddable/2.1.0/kotlin-daemon-embeddable-2.1.0.jar:$R/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$R/kotlinx/kotlinx-coroutines-core-jvm/1.6.4/kotlinx-coroutines-core-jvm-1.6.4.jar:$R/annotations/13.0/annotations-13.0.jar
W=target/whole; rm -rf $W; mkdir -p $W/kt $W/java $W/lkt $W/ljava
CP=target/classes:$(cat target/cp.txt)
(cd src/main/java; shopt -s globstar nullglob; printf '%s\n' $(grep -v '^#' ../../../tools/left-out.txt | sed 's/#.*//')) > $W/left-out.list
# The classes of tools/left-out.txt are compiled in a second pass, so that their errors don't keep
# kotlinc from emitting the classes the rest of the tree needs.
find target/selected target/generated-sources/r stubs/android -name '*.kt' -o -name '*.java' | grep -vxFf <(sed 's#^#target/selected/#' $W/left-out.list) > $W/all.list
find target/selected -name '*.kt' -o -name '*.java' | grep -xFf <(sed 's#^#target/selected/#' $W/left-out.list) > $W/lall.list || true
grep '\.java$' $W/all.list > $W/java.list || true
grep '\.java$' $W/lall.list > $W/ljava.list || true
KOPT="-no-stdlib -nowarn -jvm-target 17 -no-reflect -Xplugin=$R/kotlin/kotlin-maven-serialization/2.1.0/kotlin-maven-serialization-2.1.0.jar -Xplugin=$R/kotlin/kotlin-parcelize-compiler/2.1.0/kotlin-parcelize-compiler-2.1.0.jar"
java -Xmx6g -cp "$KC" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler $KOPT -classpath "$CP" -d $W/kt @$W/all.list > $W/kotlin.txt 2>&1 || true
javac -J-Xmx6g -nowarn -encoding UTF-8 -Xmaxerrs 1000000 -XDshould-stop.ifError=FLOW -proc:none -d $W/java -cp "$CP:$W/kt" @$W/java.list > $W/javac.txt 2>&1 || true
if [ -s $W/lall.list ]; then
  java -Xmx6g -cp "$KC" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler $KOPT -classpath "$CP:$W/kt:$W/java" -d $W/lkt @$W/lall.list >> $W/kotlin.txt 2>&1 || true
  [ -s $W/ljava.list ] && javac -J-Xmx6g -nowarn -encoding UTF-8 -Xmaxerrs 1000000 -XDshould-stop.ifError=FLOW -proc:none -d $W/ljava -cp "$CP:$W/kt:$W/java:$W/lkt" @$W/ljava.list >> $W/javac.txt 2>&1 || true
fi
cat $W/kotlin.txt $W/javac.txt > $W/errors.txt
for t in kotlin javac; do grep -oE '^(target/selected/|stubs/android/)[^:]+\.(kt|java):[0-9]+(:[0-9]+)?: error' $W/$t.txt \
 | sed -E 's#^target/selected/##; s#:[0-9].*##' > $W/$t.files || true; done
cat $W/kotlin.files $W/javac.files | grep -vxFf $W/left-out.list | grep "^${1:-}" \
 | sed -E 's#^(com/ralravik/eclassstudent/[^/]+|hk/obnelor/elibraryplusreader/[^/]+|app/[^/]+|stubs/android/[^/]+/[^/]+|[^/]+)/.*#\1/#' \
 | sort | uniq -c | sort -rn
echo "total: kotlin $(grep -vxFf $W/left-out.list $W/kotlin.files | grep -c "^${1:-}"), java $(grep -vxFf $W/left-out.list $W/javac.files | grep -c "^${1:-}")\
 (left out: $(cat $W/kotlin.files $W/javac.files | grep -xFf $W/left-out.list | grep -c "^${1:-}") more in $(cat $W/kotlin.files $W/javac.files | grep -xFf $W/left-out.list | grep "^${1:-}" | sort -u | wc -l) files of tools/left-out.txt)"
