#!/usr/bin/env bash
# Unpacks the copied AARs (classes into target/classes, res for aapt), then links the app's res with
# theirs by Debian's aapt into target/resources.ap_ for Robolectric. Every app resource that R.java
# names gets R.java's id through a generated public.xml; the libraries' R classes come from aapt.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
PKG=apps.vcast.bop.bookmyop
rm -rf $T/aar $T/res-app $T/generated-sources/r $T/res-pass1
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/res-pass1 $T/assets

libres=() pkgs=()
for f in $T/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'
  done
  if [ -d "$d/res" ]; then
    python3 build/fix-aar-res.py "$d/res"
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    libres+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")

link() { # $1: app res dir, $2: R output dir, $3: apk
  aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -I $FW \
    -S "$1" "${libres[@]}" -A $T/assets --extra-packages "$extra" -J "$2" -F "$3"
}

# Pass 1: what the res defines, then a public.xml that gives each resource R.java's id.
cp -r src/main/res $T/res-app
link $T/res-app $T/res-pass1 $T/res-pass1/pass1.ap_ >/dev/null
aapt dump resources $T/res-pass1/pass1.ap_ | sed -n "s/.*spec resource 0x[0-9a-f]* $PKG:\([a-z]*\)\/\([^:]*\):.*/\1 \2/p" \
  | awk -v rjava=src/main/java/apps/vcast/bop/bookmyop/R.java '
    BEGIN { while ((getline l < rjava) > 0) {
              if (match(l, /class [a-z]+ /)) cls = substr(l, RSTART + 6, RLENGTH - 7)
              else if (match(l, /int [A-Za-z0-9_]+ = 0x[0-9a-f]+/)) { split(substr(l, RSTART + 4, RLENGTH - 4), a, " = "); id[cls " " a[1]] = a[2] } }
            print "<resources>" }
    { j = $2; gsub(/[.-]/, "_", j); if (($1 " " j) in id) { i = id[$1 " " j]; if ($1 == "anim") sub(/^0x7f01/, "0x7f04", i)
                                 printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", $1, $2, i } }
    END { print "</resources>" }' > $T/res-app/values/public.xml
# aapt v1 takes a public id only for an id that values declare, not one that a layout's @+id makes
{ echo "<resources>"; sed -n 's/.*type="id" name="\([^"]*\)".*/  <item type="id" name="\1"\/>/p' $T/res-app/values/public.xml
  echo "</resources>"; } > $T/res-app/values/public_ids.xml

# Pass 2: the resources apk and the libraries' R classes (the app's own R.java stays the source).
link $T/res-app $T/generated-sources/r $T/resources.ap_
rm -f $T/generated-sources/r/apps/vcast/bop/bookmyop/R.java
python3 build/swap-types.py $T/resources.ap_
find $T/generated-sources/r -name R.java -exec sed -i -e 's/0x7f01/0x7fXX/g' -e 's/0x7f04/0x7f01/g' -e 's/0x7fXX/0x7f04/g' {} +
