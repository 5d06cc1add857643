#!/usr/bin/env bash
# Makes the placeholder assets from src/main/assets/data.txt (run once, the output is committed):
# a solid circle per reading (images/<romaji>.png), the kana spoken by espeak-ng's Japanese voice and
# encoded by lame (audio/<romaji>.mp3), the same three placeholder strokes for every kana
# (kanjivg.xml), and the drawables: the word buttons and the remember levels.
# Needs Debian's imagemagick, espeak-ng and lame.
set -euo pipefail
cd "$(dirname "$0")/../src/main"
assets=assets
drawable=res/drawable
mkdir -p "$assets/images" "$assets/audio" "$drawable"

i=0
strokes='    <path d="M20,30C40,27 70,27 90,31"/>
    <path d="m54.5,15c0.5,20 0.5,50-2,80"/>
    <path d="M25,60s20,10 30,10s30-5 35-12"/>'
{
    echo '<?xml version="1.0" encoding="UTF-8"?>'
    echo '<!-- Placeholder strokes, the same for every kana, in the 109x109 view port. -->'
    echo '<kanjivg>'
    while IFS=$'\t' read -r hiragana katakana romaji index; do
        convert -size 128x128 xc:none -fill "hsl($((i * 360 / 46)),70%,45%)" \
            -draw "circle 64,64 64,8" "$assets/images/$romaji.png"
        espeak-ng -v ja -w /tmp/kana.wav "$hiragana"
        lame --quiet -b 32 /tmp/kana.wav "$assets/audio/$romaji.mp3"
        for kana in "$hiragana" "$katakana"; do
            printf '<g id="kvg:%05x">\n%s\n</g>\n' "'$kana" "$strokes"
        done
        i=$((i + 1))
    done < "$assets/data.txt"
    echo '</kanjivg>'
} > "$assets/kanjivg.xml"

word() { # name, background, word
    convert -size 240x80 xc:"$2" -fill white -font DejaVu-Sans-Bold -pointsize 32 \
        -gravity center -annotate 0 "$3" "$drawable/$1.png"
}
word button_learn '#1565C0' Learn
word button_table '#6A1B9A' Table
word button_test '#2E7D32' Test
word button_options '#E65100' Options
word button_replay '#00838F' Replay

for level in z:#9E9E9E d:#D32F2F c:#F57C00 b:#FBC02D a:#388E3C; do
    convert -size 24x24 xc:none -fill "${level#*:}" -draw "circle 12,12 12,1" \
        "$drawable/remember_${level%%:*}.png"
done
