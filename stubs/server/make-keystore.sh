#!/bin/bash
# Makes the stub server's key (stub-keystore.p12) and the trust store holding its certificate
# (stub-truststore.p12) in the build dir given as $1; the certificate names every host in the hosts
# file next to this script. Run by pom.xml (antrun, generate-test-resources); redone when hosts changes.
set -e
dir=$(cd "$(dirname "$0")" && pwd); out=$1; ks=$out/stub-keystore.p12; ts=$out/stub-truststore.p12
if [ -f "$ts" ] && [ ! "$dir/hosts" -nt "$ks" ]; then exit 0; fi
mkdir -p "$out"; rm -f "$ks" "$ts"
san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' "$dir/hosts")
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubserver \
  -ext "SAN=$san,ip:127.0.0.1" -keystore "$ks" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias stub -keystore "$ks" -storepass changeit -file "$out/stub.cer" >/dev/null
keytool -importcert -noprompt -alias stub -file "$out/stub.cer" -keystore "$ts" -storetype PKCS12 -storepass changeit >/dev/null
