/*
 * Script kinds; DataHelper saves ordinals, so reordering these constants changes stored rows.
 */
package com.briroria.mercury.models;

public enum JapaneseType {
    Hiragana,
    Katakana,
    Romaji
}
