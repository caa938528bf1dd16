#!/usr/bin/env bash
# Starts the HMI as a user runs it: builds the applet, writes the sample views with the screen
# editor stand-in, signs the jar with a throwaway key, starts the web server stand-in on
# 127.0.0.1 and runs the page in Debian's applet host (javaws, package icedtea-netx).
# Usage: stubs/run.sh [PORT] [PAGE]   (defaults: 8080 imaster.jnlp)
set -e
cd "$(dirname "$0")/.."
port=${1:-8080}
page=${2:-imaster.jnlp}
work=target/project
mvn -q -DskipTests package
rm -rf "$work" target/stubs
mkdir -p "$work" target/stubs
cp stubs/project/* "$work"/
javac -cp target/classes -d target/stubs stubs/*.java
java -cp target/stubs ScreenEditor "$work"
cp target/imaster.jar "$work"/
# the sample project's extern action class goes into the applet's jar
jar uf "$work"/imaster.jar -C target/stubs ExampleAction.class
[ -f target/throwaway.jks ] || keytool -genkeypair -alias throwaway -keyalg RSA -dname CN=throwaway -validity 30 \
    -keystore target/throwaway.jks -storepass throwaway -keypass throwaway >/dev/null 2>&1
jarsigner -keystore target/throwaway.jks -storepass throwaway "$work"/imaster.jar throwaway >/dev/null 2>&1
sed -i "s/@PORT@/$port/g" "$work"/*.jnlp
java -cp target/stubs WebServer "$port" "$work" &
server=$!
trap 'kill $server' EXIT
sleep 1
javaws -Xnofork -Xtrustall -jnlp "http://127.0.0.1:$port/$page"
