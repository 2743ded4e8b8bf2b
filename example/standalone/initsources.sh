#!/bin/sh
# Stands for the script that starts UnityJDBC's sources: it records that it ran.
echo "initsources ran $(date)" >> "$(dirname "$0")/initsources.log"
