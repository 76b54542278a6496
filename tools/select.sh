# Copies the sources that tools/sources.txt names (or, with "all", the whole tree) into target/selected.
# Run first in the build, so that it also clears the AARs of an earlier dependency list.
set -e
T=target/selected; rm -rf $T target/aar; mkdir -p $T
cd src/main/java
if [ "$1" = all ]; then find . -name '*.java' -o -name '*.kt' | grep -v '\.2\.' > ../../../target/selected.list
else grep -v '^#' ../../../tools/sources.txt | grep . | while read g; do ls -d $g; done | sort -u > ../../../target/selected.list; fi
xargs -a ../../../target/selected.list cp --parents -t ../../../$T
