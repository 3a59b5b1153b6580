#!/bin/sh
# Stand-in of a USB-token vendor's driver installer: installs SoftHSM2, a PKCS#11 token in software,
# from Debian's packages, and makes a token for CMW (PIN 1234).
apt-get install -y softhsm2
softhsm2-util --init-token --free --label CMW --so-pin 123456 --pin 1234
