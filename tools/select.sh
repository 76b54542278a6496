# Copies the sources of the build (the whole tree but the classes of tools/left-out.txt and the
# ".2" pieces; with "all", the whole tree) into target/selected.
# Run first in the build, so that it also clears the AARs of an earlier dependency list.
set -e
T=target/selected; rm -rf $T target/aar; mkdir -p $T
cd src/main/java
shopt -s globstar nullglob
if [ "$1" = all ]; then : > ../../../target/left-out.list
else printf './%s\n' $(grep -v '^#' ../../../tools/left-out.txt | sed 's/#.*//') > ../../../target/left-out.list; fi
find . -name '*.java' -o -name '*.kt' | grep -v '\.2\.' | grep -vxFf ../../../target/left-out.list > ../../../target/selected.list || true
xargs -a ../../../target/selected.list cp --parents -t ../../../$T
