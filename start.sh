#!/usr/bin/env bash
# Starts the stand-in server with the built plug-in in run/plugins/, after `mvn verify` (or
# `mvn package -DskipTests`) built it. MariaDB must be running; the pastebin stand-in is started on
# port 8089 and stopped with the server. Type lines at the console; `stop` ends it.
set -euo pipefail
cd "$(dirname "$0")"
mariadb -uroot -h127.0.0.1 -e 'CREATE DATABASE IF NOT EXISTS messenger'
mkdir -p run/plugins
cp plugin/target/Messenger.jar run/plugins/
java -cp stubs/server/target/server.jar standin.PastebinServer 8089 &
trap 'kill $!' EXIT
cd run
java -Dpastebin.api=http://127.0.0.1:8089/api -jar ../stubs/server/target/server.jar
