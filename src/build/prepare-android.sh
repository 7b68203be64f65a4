#!/bin/bash
# Build step run by Maven in generate-sources (the Android Gradle plugin's part, done by hand):
# unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
# class path (target/classes, or target/test-classes for test AARs), runs Debian's aapt (v1) over
# the app's and the libraries' resources to make R and target/resources.ap_ for Robolectric, and
# gives each library package an R whose nested classes extend the app's.
set -euo pipefail
APP=com.solsavan.phototranslator
T=target
GEN=$T/generated-sources/aapt
rm -rf "$T/aar" "$GEN"
mkdir -p "$T/aar" "$GEN" "$T/classes" "$T/test-classes"

unpack() { # $1: folder of AARs, $2: where their classes go
    for a in "$1"/*.aar; do
        [ -f "$a" ] || continue
        d=$T/aar/$(basename "$a" .aar)
        mkdir -p "$d"
        unzip -qo "$a" -d "$d" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml R.txt 2>/dev/null || true
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            # unzip exits 11 when a jar has no META-INF to leave out.
            if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]; fi
        done
    done
}
unpack "$T/aars/main" "$T/classes"
unpack "$T/aars/test" "$T/test-classes"

# Resources that aapt v1 against API 29 can't read: newer-API folders and aapt2-only syntax.
rm -rf "$T"/aar/*/res/*-v31* "$T"/aar/*/res/*-v32* "$T"/aar/*/res/*-v33* "$T"/aar/*/res/*-v34*
find "$T/aar" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
    s/(<attr) format="[^"]*" (name="android:[^"]+")/$1 $2/g;
    s/(<attr name="android:[^"]+") format="[^"]*"/$1/g;
    s/<dimen name="([^"]+)">([^<]*%)<\/dimen>/<item name="$1" type="dimen">$2<\/item>/g'
find "$T/aar" -path '*/res/layout*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'

LIBRES=()
for r in "$T"/aar/*/res; do [ -d "$r" ] && LIBRES+=(-S "$r"); done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${LIBRES[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$GEN" --custom-package "$APP" -F "$T/resources.ap_"

APP_R=$GEN/${APP//.//}/R.java
sed -i 's/public static final class/public static class/' "$APP_R"
TYPES=$(grep -o 'public static class [a-z]*' "$APP_R" | awk '{print $4}')

# The first commit holds the R classes of these lifecycle packages, with their own ids.
declare -A DONE=([$APP]=1 [androidx.lifecycle.runtime]=1 [androidx.lifecycle.ktx]=1 [androidx.lifecycle.viewmodel.savedstate]=1)
for d in "$T"/aar/*/; do
    [ -f "$d/AndroidManifest.xml" ] || continue
    [ -s "$d/R.txt" ] || [ -d "$d/res" ] || continue
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && [ -z "${DONE[$pkg]:-}" ] || continue
    DONE[$pkg]=1
    out=$GEN/${pkg//.//}/R.java
    mkdir -p "$(dirname "$out")"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for t in $TYPES; do echo "    public static final class $t extends $APP.R.$t {}"; done
        echo "}"
    } > "$out"
done
