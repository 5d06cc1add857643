/*
 * Serializable summary of one test: correct and question counts, a percentage ratio derived from
 * them, and lists of wrong and all characters. The list getters return the fields themselves, so
 * callers fill them in place.
 */
package com.briroria.mercury.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TestResult implements Serializable {
    private int correctCount;
    private int questionCount;
    /**
     * Both lists start empty, never null.
     */
    private List<String> wrongList = new ArrayList<>();
    private double correctRatio;
    private List<String> allCharacters = new ArrayList<>();

    public int getCorrectCount() {
        return correctCount;
    }

    /**
     * Recomputes correctRatio as a percentage: 7 correct out of 10 gives 70.0. Double division
     * means a zero questionCount gives Infinity or NaN instead of an exception.
     */
    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
        correctRatio = correctCount * 100.0 / questionCount;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
        // Setting either count recomputes the ratio, so it is correct once both are set, in either
        // order, and it replaces any value given to setCorrectRatio.
        correctRatio = correctCount * 100.0 / questionCount;
    }

    public List<String> getWrongList() {
        return wrongList;
    }

    public double getCorrectRatio() {
        return correctRatio;
    }

    public void setCorrectRatio(double correctRatio) {
        this.correctRatio = correctRatio;
    }

    public List<String> getAllCharacters() {
        return allCharacters;
    }
}
