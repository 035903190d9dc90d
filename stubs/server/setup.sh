#!/bin/bash
# Run by pom.xml (antrun, generate-test-resources) with the build dir as $1. Writes there:
# - stub-hosts: the hosts file next to this script with 127.0.0.1 replaced by a loopback address
#   of this build dir's own (127.x.y.z), so test JVMs of different build dirs each run their stub
#   server on ports 80/443 side by side; surefire's argLine names it in -Djdk.net.hosts.file;
# - stub-keystore.p12 (the stub server's key) and stub-truststore.p12 (its certificate, for
#   -Djavax.net.ssl.trustStore); the certificate names every host in the hosts file. Redone when hosts changes.
set -e
dir=$(cd "$(dirname "$0")" && pwd); out=$1; ks=$out/stub-keystore.p12; ts=$out/stub-truststore.p12
mkdir -p "$out"
h=$(echo -n "$out" | cksum | cut -d' ' -f1)
sed "/ localhost$/!s/^127\.0\.0\.1\b/127.$(( h >> 16 & 255 )).$(( h >> 8 & 255 )).$(( h % 254 + 1 ))/" "$dir/hosts" > "$out/stub-hosts"
if [ -f "$ts" ] && [ ! "$dir/hosts" -nt "$ks" ]; then exit 0; fi
rm -f "$ks" "$ts"
san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' "$dir/hosts")
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubserver \
  -ext "SAN=$san" -keystore "$ks" -storetype PKCS12 -storepass changeit -keypass changeit 2>/dev/null
keytool -exportcert -alias stub -keystore "$ks" -storepass changeit -file "$out/stub.cer" >/dev/null
keytool -importcert -noprompt -alias stub -file "$out/stub.cer" -keystore "$ts" -storetype PKCS12 -storepass changeit >/dev/null
