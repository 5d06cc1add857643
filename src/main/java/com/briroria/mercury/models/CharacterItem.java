package com.briroria.mercury.models;

import java.io.Serializable;

/**
 * One line of data.txt: a kana in both scripts, its reading and its place in the table grid.
 * Serializable so it can travel as an intent extra; equal by value, so the copy that arrives is
 * found in DataHelper's list.
 */
public class CharacterItem implements Serializable {
    private String hiragana;
    private String katakana;
    private String romaji;
    private int index;

    public String getHiragana() {
        return hiragana;
    }

    public void setHiragana(String hiragana) {
        this.hiragana = hiragana;
    }

    public String getKatakana() {
        return katakana;
    }

    public void setKatakana(String katakana) {
        this.katakana = katakana;
    }

    public String getRomaji() {
        return romaji;
    }

    public void setRomaji(String romaji) {
        this.romaji = romaji;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CharacterItem)) return false;
        CharacterItem other = (CharacterItem) o;
        return index == other.index && hiragana.equals(other.hiragana)
                && katakana.equals(other.katakana) && romaji.equals(other.romaji);
    }

    @Override
    public int hashCode() {
        return (hiragana + katakana + romaji).hashCode() * 31 + index;
    }
}
