#!/usr/bin/env bash
# Checks the generated R (run build/resources.sh first): every R.<type>.<name> of the app read in src/main/java
# exists, and every resource id the code writes as a number is a value of R. Prints what is missing.
cd "$(dirname "$0")/.."
r=target/generated-sources/r/de/alratia/osmlocator/R.java
src=$(find src/main/java -name '*.java' -o -name '*.kt')
perl -0777 -ne 'while(/(?<![\w.])(?:de\.alratia\.osmlocator(?:\.base)?\.)?R\s*\.\s*(\w+)\s*\.\s*(\w+)/g){print "$1 $2\n"}' $src | sort -u |
while read -r type name; do
  perl -0777 -ne 'exit(!/class '"$type"' \{.*?\bint '"$name"'\s*=/s)' "$r" || echo "missing: R.$type.$name"
done
perl -ne 'while(/\b(0x7f[0-9a-fA-F]{6}|21[0-9]{8})\b/g){print "$1\n"}' $src | sort -u |
while read -r id; do
  hex=$(printf '0x%08x' "$id")
  grep -q "=$hex;" "$r" || echo "missing id: $id ($hex)"
done
