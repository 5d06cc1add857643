/*
 * Holds one character's learning record as read from and written back to the character table, and
 * updates it after each answer. answer increments the test count, moves the right and wrong
 * streaks, then recomputes remember, a score starting at 0.
 */
package com.briroria.mercury.models;

public class LearnCharacter {
    private int index;
    private String word;
    private String content;
    private JapaneseType type;
    private int learnStatus;
    private int totalTest;
    /**
     * answer keeps remember between 0 and 100 whenever it starts in that range.
     */
    private double remember;
    private int rightStreak;
    private int wrongStreak;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public JapaneseType getType() {
        return type;
    }

    public void setType(JapaneseType type) {
        this.type = type;
    }

    public int getLearnStatus() {
        return learnStatus;
    }

    public void setLearnStatus(int learnStatus) {
        this.learnStatus = learnStatus;
    }

    public int getTotalTest() {
        return totalTest;
    }

    public void setTotalTest(int totalTest) {
        this.totalTest = totalTest;
    }

    public double getRemember() {
        return remember;
    }

    public void setRemember(double remember) {
        this.remember = remember;
    }

    public int getRightStreak() {
        return rightStreak;
    }

    public void setRightStreak(int rightStreak) {
        this.rightStreak = rightStreak;
    }

    public int getWrongStreak() {
        return wrongStreak;
    }

    public void setWrongStreak(int wrongStreak) {
        this.wrongStreak = wrongStreak;
    }

    /**
     * The branch depends on totalTest after the increment, so the tenth answer still uses the
     * running mean and the eleventh is the first to use streaks.
     */
    public void answer(boolean isCorrect) {
        totalTest++;
        if (isCorrect) {
            wrongStreak = 0;
            rightStreak++;
        } else {
            wrongStreak++;
            rightStreak = 0;
        }
        double score = isCorrect ? 100 : 0;
        if (totalTest <= 10) {
            // Plain average over the first ten tests, streak-weighted afterwards
            remember = (remember * (totalTest - 1) + score) / totalTest;
        }
        else {
            if (isCorrect) {
                // The gain closes a part of the gap to 100 that grows with the streak: remember 80
                // with a right streak of 2 gives 80 + 2*20/10 = 84. A streak of 10 reaches 100
                // exactly, and min caps longer streaks there.
                double change = rightStreak * (100 - remember) / 10;
                remember = Math.min(100, remember + change);
            }
            else {
                // The loss scales with the streak and remember itself. Remember 60 with a wrong
                // streak of 3 gives 60 - 3*60/10 = 42, and the result is clamped at zero.
                double change = -wrongStreak * remember / 10;
                remember = Math.max(0, remember + change);
            }
        }
    }
}
