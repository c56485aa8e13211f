#!/bin/sh
# Android steps of the Maven build (called by pom.xml through exec-maven-plugin):
#   unpack    - unzips each aar in target/aars into its own folder, and its classes into target/classes
#   resources - Debian's aapt makes R (target/gen) and the resource apk (target/resources.ap_) from res/
#               and the aars' res/, and writes Robolectric's test_config.properties
set -e
cd "$(dirname "$0")"
T=target
case "$1" in
unpack)
    mkdir -p $T/classes
    for aar in $T/aars/*.aar; do
        dir=${aar%.aar}
        [ -f "$dir.unpacked" ] && continue
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d $T/classes; fi
        done
        touch "$dir.unpacked"
    done
    ;;
resources)
    mkdir -p $T/gen $T/test-classes/com/android/tools
    res="-S res"
    packages=""
    for dir in $T/aars/*/; do
        [ -d "$dir/res" ] || continue
        res="$res -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages${packages:+:}$pkg"
    done
    aapt package -f -m --auto-add-overlay -M AndroidManifest.xml $res \
        --extra-packages "$packages" \
        -I /usr/share/android-framework-res/framework-res.apk \
        -J $T/gen -F $T/resources.ap_
    here=$(pwd)
    cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$here/$T/resources.ap_
android_merged_manifest=$here/AndroidManifest.xml
android_custom_package=$packages
PROPS
    ;;
esac
