#!/bin/sh
# Starts the SOAP stand-in and the app under Robolectric, signs in as $1 with password $2 and prints the screen.
cd "$(dirname "$0")" && exec mvn -q test-compile exec:exec@start -Dstart.user="$1" -Dstart.password="$2"
