#!/usr/bin/env bash
# Maven runs this in generate-sources: copies src/main/java and stubs/lib into target/src, leaving out
# the files that match the pom's exclude list (property build.excludes, one glob a line, relative to
# src/main/java/com/quanezo/BillionGraves). kotlinc and javac both compile target/src.
# usage: sources.sh <basedir> <target dir> <excludes>
set -euo pipefail
base=$1 out=$2/src excludes=$3
rm -rf "$out" && mkdir -p "$out"
[ -d "$base/stubs/lib" ] && cp -r "$base/stubs/lib/." "$out/"
app=com/quanezo/BillionGraves
cd "$base/src/main/java"
find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | while read -r f; do
  rel=${f#$app/}
  skip=0
  while read -r pat; do
    [ -n "$pat" ] && [[ $rel == $pat ]] && { skip=1; break; }
  done <<< "$excludes"
  [ $skip = 1 ] && continue
  mkdir -p "$out/$(dirname "$f")" && cp "$f" "$out/$f"
done
