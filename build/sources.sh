#!/bin/bash
# Copies src/main/java to target/src, which Kotlin and javac compile, leaving out each file that
# build/left-out.txt names (paths under src/main/java, one a line): the first-commit files that don't compile yet.
set -e
rm -rf target/src target/kapt-stubs target/kapt-classes target/generated-sources/kapt && mkdir -p target && cp -r src/main/java target/src
while IFS= read -r f; do [ -n "$f" ] && rm -f "target/src/$f"; done < build/left-out.txt
