#!/bin/bash
# Maven puts no aar on a classpath: this unpacks the aars that copy-dependencies put in
# target/aars, puts their classes in target/classes and runs Debian's aapt once over the app's
# resources and theirs, giving R classes for the app and each library and target/enews.ap_.
set -e
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/generated-sources/r
res=()
packages=()
for aar in $t/aars/*.aar; do
	dir=$t/aar/$(basename "$aar" .aar)
	unzip -qo "$aar" -d "$dir"
	if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d $t/classes; fi
	if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
	packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F $t/enews.ap_ \
	-J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")"
