#!/usr/bin/env bash
# Installs the Debian packages the build calls (aapt, android-framework-res, unzip) when they are missing.
set -e
need=""
command -v aapt >/dev/null || need="$need aapt"
[ -f /usr/share/android-framework-res/framework-res.apk ] || need="$need android-framework-res"
command -v unzip >/dev/null || need="$need unzip"
if [ -n "$need" ]; then
  SUDO=""; [ "$(id -u)" = 0 ] || SUDO=sudo
  $SUDO apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq $need
fi
