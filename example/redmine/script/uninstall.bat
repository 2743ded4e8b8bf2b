#!/bin/sh
# Stands for the product's uninstall batch: it records what is still in the install folder.
dir=$(cd "$(dirname "$0")/.." && pwd)
echo "uninstall.bat ran in $dir; script/ holds: $(ls "$dir/script" | tr '\n' ' ')" >> "$HOME/redmine-uninstall.log"
